/*
 * Row card for one product in a return order. setData looks up its views and fills in the name,
 * ordered quantity with price, and delivered and return quantities, then decodes an optional
 * Base64 photo. The checkbox shows whether the item is marked for return and reports clicks to
 * cardListener with the row position supplied through setData(data, position).
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.ReturnOrderData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.text.NumberFormat;

public class CardReturnOrder extends NgemartCardView<ReturnOrderData> {

    /**
     * Stays -1 unless setData(data, position) was used; the checkbox click reports this value.
     */
    int position = -1;

    TextView txt_product_name, txt_order_qty_price, txt_delivered_qty, txt_return_qty;
    ImageView img_product_photo;
    CheckBox item_checkbox;

    public CardReturnOrder(Context context) {
        super(context);
    }

    public CardReturnOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardReturnOrder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(ReturnOrderData data, int position) {
        this.position = position;
        setData(data);
    }

    @Override
    public void setData(final ReturnOrderData data) {
        super.setData(data);
        InitComponent();

        item_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardListener.onCardClick(position, v, data);
            }
        });

        txt_product_name.setText(data.productName);
        // For example, productQty 3 and productPrice 12500 give "3 x Rp 12,500" under a locale
        // that groups with commas.
        txt_order_qty_price.setText(data.productQty + " x Rp " + NumberFormat.getNumberInstance().format(data.productPrice));
        txt_delivered_qty.setText(data.deliveredQty.toString());
        txt_return_qty.setText(data.returnQty.toString());

        // Only rows with a delivered quantity above zero can be ticked, and they are checked when
        // returnFlag is "Y". Otherwise the box is disabled and its checked state is left as it
        // was.
        if (data.deliveredQty > 0) {
            item_checkbox.setEnabled(true);
            if (data.returnFlag.equals("Y")) {
                item_checkbox.setChecked(true);
            } else {
                item_checkbox.setChecked(false);
            }
        } else {
            item_checkbox.setEnabled(false);
        }

        // A null or empty photo leaves the ImageView as it was.
        if (data.productPhoto != null && !"".equals(data.productPhoto)) {
            byte[] imgByte = Base64.decode(data.productPhoto, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
            img_product_photo.setImageBitmap(bitmap);
        }
    }

    /**
     * Runs on every bind, before setData uses any of these fields.
     */
    private void InitComponent() {
        txt_product_name = (TextView) findViewById(R.id.tvProductName);
        txt_order_qty_price = (TextView) findViewById(R.id.tvProductPrice);
        txt_delivered_qty = (TextView) findViewById(R.id.txt_delivered_qty);
        txt_return_qty = (TextView) findViewById(R.id.txt_return_qty);
        img_product_photo = (ImageView) findViewById(R.id.imgProductPhoto);
        item_checkbox = (CheckBox) findViewById(R.id.item_radioBtn);
    }

}
