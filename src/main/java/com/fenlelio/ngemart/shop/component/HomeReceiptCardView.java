/*
 * Card view that shows the order date of a receipt. setData stores the data through the base card,
 * then looks up the date TextView and writes orderTime into it, formatted as day, short month name
 * and year. Clicks go to the card listener with position 0 and the stored receipt.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.Receipt.ReceiptBaseData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.SimpleDateFormat;

public class HomeReceiptCardView extends NgemartCardView<ReceiptBaseData> implements View.OnClickListener {

    TextView txtDesc;

    public HomeReceiptCardView(Context context) {
        super(context);
    }

    public HomeReceiptCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeReceiptCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(ReceiptBaseData dataToSet) {
        super.setData(dataToSet);
        // The view lookup runs again on every setData call and has to come before UpdateUI, which
        // writes into txtDesc.
        InitComponent();
        UpdateUI();
    }

    @Override
    public void onClick(View v) {
        cardListener.onCardClick(0,v,data);
    }

    private void InitComponent(){
        txtDesc = findViewById(R.id.card_home_receipt_tanggal);
    }

    private void UpdateUI(){
        // This constructor uses the default locale, so the short month name follows the device
        // language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        txtDesc.setText(sdf.format(data.orderTime));
    }
}
