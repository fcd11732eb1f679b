package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway.PaymentMethodParam;
import com.fenlelio.ngemart.shop.R;

import java.util.ArrayList;

/**
 * The methods list is handed to ArrayAdapter, which serves getItem and getCount from it.
 */
public class PaymentMethodListAdapter  extends ArrayAdapter<PaymentMethodParam> implements View.OnClickListener  {

    private ArrayList<PaymentMethodParam> mVariations;
    private RadioButton rbSelectedMethod;
    private int mSelectedPos;
    private boolean alreadySelected = false;
    private boolean newSelect = false;
    Integer listIndex = -1;

    public PaymentMethodListAdapter(Context context, ArrayList<PaymentMethodParam> methodsData) {
        super(context, 0, methodsData);
        rbSelectedMethod = null;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final PaymentMethodParam currentMethod = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_payment_method, parent, false);
        }

        // Lookup view for data population
        TextView tvMethod = (TextView) convertView.findViewById(R.id.tvPaymentMethod);
        RadioButton rbMethod = (RadioButton) convertView.findViewById(R.id.rbMethod);
        // The font is resolved on every getView call.
        tvMethod.setTypeface(ResourcesCompat.getFont(getContext(), R.font.roboto));

        // Populate the data into the template view using the data object
        tvMethod.setText(currentMethod.textPayment);

        // The first bound row is checked at first; the row whose button the activity checks on a
        // tap becomes the selection, kept when rows are bound again.
        if(alreadySelected==false){
            mSelectedPos = position;
            alreadySelected = true;
        }
        rbMethod.setOnCheckedChangeListener(null);
        rbMethod.setChecked(position == mSelectedPos);
        rbMethod.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) mSelectedPos = position;
        });

        // Return the completed view to render on screen
        return convertView;
    }
}
