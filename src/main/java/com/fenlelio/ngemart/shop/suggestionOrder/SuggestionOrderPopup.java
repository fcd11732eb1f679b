/*
 * Shows a dialog with an image and two buttons, and forwards each button tap to the host it is
 * attached to. onAttach requires the host context to implement ISuggestionOrderPopup and keeps it
 * as the listener, and onDetach clears it. onCreateDialog inflates the layout, looks up the views,
 * and then wires the click handlers. Each tap records an analytics event, calls the matching
 * listener method and dismisses the dialog.
 */
package com.fenlelio.ngemart.shop.suggestionOrder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopDialogFragment;

public class SuggestionOrderPopup extends ShopDialogFragment {

    private final String TAG = "SuggestionOrderPopUp";

    private Button btnSuggestionShow;
    private Button btnSuggestionHide;
    private ImageView ivSuggestionOrder;
    /**
     * Host callback that onAttach assigns and onDetach sets back to null.
     */
    private ISuggestionOrderPopup suggestionOrderPopupListner;

    public interface ISuggestionOrderPopup {
        void onButtonSuggestionOrderViewClick();
        void onButtonSuggestionOrderHideClick();
    }

    public static SuggestionOrderPopup newInstance() {
        return new SuggestionOrderPopup();
    }

    public SuggestionOrderPopup() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        try {
            final View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_suggestion_order_popup, null);

            // InitComponent must run first, because InitListener sets click handlers on the
            // buttons that it looks up.
            InitComponent(dialogLayout);
            InitListener();

            return new AlertDialog.Builder(getActivity())
                    .setView(dialogLayout)
                    .create();
        }
        catch (Exception except) {
            // On any failure the error is shown in a snackbar, and control falls through to return
            // null instead of a dialog.
            getFragmentActivity().showErrorSnackBar(except);
        }

        return null;
    }

    private void InitListener() {
        // The view button logs its event, notifies the host and then closes the dialog.
        btnSuggestionShow.setOnClickListener(view -> {
            NgLytic.trackContent(this, "click_open_suggestion_btn", TAG);

            suggestionOrderPopupListner.onButtonSuggestionOrderViewClick();
            this.dismiss();
        });
        
        // The hide button follows the same steps, but any exception from them is caught and shown
        // in a snackbar.
        btnSuggestionHide.setOnClickListener(view -> {
            try{
                NgLytic.trackContent(this, "click_hide_suggestion_btn", TAG);
                suggestionOrderPopupListner.onButtonSuggestionOrderHideClick();
                this.dismiss();
            }catch (Exception e){
                getFragmentActivity().showErrorSnackBar(e);
            }
        });
    }

    private void InitComponent(View dialogLayout) {
        ivSuggestionOrder = (ImageView)dialogLayout.findViewById(R.id.iv_suggestion_order);
        btnSuggestionShow = (Button)dialogLayout.findViewById(R.id.btn_view_suggestion);
        btnSuggestionHide = (Button)dialogLayout.findViewById(R.id.btn_suggestion_hide);
    }

    @Override
    public void onAttach(Context activity) {
        try {
            super.onAttach(activity);

            // If the host lacks the interface, the RuntimeException thrown here is caught below
            // and passed to ShowErrorDialog, and the listener stays null.
            if (!(activity instanceof SuggestionOrderPopup.ISuggestionOrderPopup))
                throw new RuntimeException(activity.toString() + " must implement ISuggestionOrderPopup");

            suggestionOrderPopupListner = (SuggestionOrderPopup.ISuggestionOrderPopup) activity;
            // Records an analytics event that uses the tag for both string arguments.
            NgLytic.trackContent(this, TAG, TAG);
        }
        catch (Exception except)
        {
            ShowErrorDialog(except);
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // Dropping the reference stops the fragment from holding on to its host after it
            // detaches.
            suggestionOrderPopupListner = null;
        }catch (Exception except){
            ShowErrorDialog(except);
        }
    }
}
