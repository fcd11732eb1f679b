/*
 * Small card showing how many items exist beyond those already previewed, as a "+n" badge capped
 * at "9+". The one-argument setData forwards to the two-argument form with the inherited
 * containerName, so both entry points set the same text.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

public class CardProductHistoryPreviewMore extends NgemartCardView<Integer> {

    public CardProductHistoryPreviewMore(Context context) {
        super(context);
    }

    public CardProductHistoryPreviewMore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CardProductHistoryPreviewMore(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setData(Integer data) {
        super.setData(data);
        setData(data, containerName);
    }

    @Override
    public void setData(Integer data, String productGroup) {
        super.setData(data, productGroup);
        TextView txtNumberMore = (TextView) findViewById(R.id.txt_number_more);
        // Counts below 9 show as "+n", so 3 becomes "+3". A count of 9 or more shows "9+".
        if (data < 9)
            txtNumberMore.setText("+" + data.toString());
        else
            txtNumberMore.setText("9+");
    }

}
