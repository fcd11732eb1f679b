/*
 * Shows a dialog that edits one profile field, either the name or the phone, chosen by an update
 * code. newInstance stores the code and the current value in the fragment arguments. onCreate
 * reads them back and treats the target fragment as the listener. onCreateDialog inflates the
 * layout, wires the views, then fills them for the chosen field. The save button, or Done on the
 * visible field, sends the code and the typed text to the target fragment's onButtonSavePress and
 * then dismisses the dialog.
 */
package com.fenlelio.ngemart.shop.fragment.profile;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopDialogFragment;

public class ProfileDialogFragment extends ShopDialogFragment {
    
    /**
     * Keys under which newInstance stores, and onCreate reads, the two arguments.
     */
    private static final String UPDATE_CODE = "updateCode";

    private static final String PROFILE_DATA = "profileData";

    /**
     * Only PROFILE_NAME is tested for. Any other code, for example 5, is handled as a phone update
     * by FillComponent and by the save paths.
     */
    private static final int PROFILE_NAME = 0;

    private static final int PROFILE_PHONE = 1;
    
    private ImageView ivProfile;
    
    private Button btnSave;
    
    private EditText editProfileName;
    
    private EditText editProfilePhone;
    
    private TextView tvEditProfileTitle;
    
    IProfileDialogFragment profileDialogListener;
    
    /**
     * The current value of the field, put into the edit box so the user edits it rather than
     * retyping it.
     */
    private String profileData;

    private int updateCode;

    /**
     * Callers should also set a target fragment that implements IProfileDialogFragment, because
     * onCreate and the save button read the listener from getTargetFragment.
     */
    public static ProfileDialogFragment newInstance(int updateCode, String profileData) throws Exception {
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        
        Bundle args = new Bundle();
        args.putInt(UPDATE_CODE, updateCode);
        args.putString(PROFILE_DATA, profileData);
        fragment.setArguments(args);

        fragment.setArguments(args);
        
        return fragment;
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their Java defaults: updateCode 0 selects name mode
        // and profileData stays null.
        if (getArguments() != null) {
            profileData = getArguments().getString(PROFILE_DATA);
            updateCode = getArguments().getInt(UPDATE_CODE);
        }
        try {
            // A target fragment of the wrong type is rethrown as a ClassCastException with a
            // message naming the interface it must implement.
            profileDialogListener = (IProfileDialogFragment) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement IProfileDialogFragment interface");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_update_profile, null);
            // InitComponent must run first, because FillComponent writes into the views it looks
            // up.
            InitComponent(view);
            FillComponent();
            
            return new AlertDialog.Builder(getActivity())
                    .setView(view)
                    .create();
        } catch (Exception e) {
            ShowErrorDialog(e);
            return null;
        }
    }

    private void FillComponent() {
        // Name mode shows only the name field and a user icon. Phone mode shows only the phone
        // field and a phone icon. Both prefill the field with profileData.
        if (updateCode == PROFILE_NAME) {
            tvEditProfileTitle.setText(getResources().getString(R.string.profile_update_name));
            editProfileName.setVisibility(View.VISIBLE);
            editProfilePhone.setVisibility(View.GONE);

            editProfileName.setText(profileData);

            // getDrawable with a theme argument exists only from API 21, so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user, null));
            } else {
                ivProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_user));
            }
        } else {
            tvEditProfileTitle.setText(getResources().getString(R.string.profile_update_phone));
            editProfileName.setVisibility(View.GONE);
            editProfilePhone.setVisibility(View.VISIBLE);

            editProfilePhone.setText(profileData);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_black_24dp, null));
            } else {
                ivProfile.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_black_24dp));
            }
        }
    }

    private void InitComponent(View view) {
        ivProfile = (ImageView) view.findViewById(R.id.img_profile);
        btnSave = (Button) view.findViewById(R.id.btn_save_profile);
        editProfileName = (EditText) view.findViewById(R.id.et_profile_name);
        editProfilePhone = (EditText) view.findViewById(R.id.et_profile_phone);
        tvEditProfileTitle = (TextView) view.findViewById(R.id.tv_profile_title);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target fragment is read again at click time and the value from onCreate is
                // overwritten. The save goes to whichever fragment is the target at that moment.
                profileDialogListener = (IProfileDialogFragment) getTargetFragment();
                // Sends the text of the field that FillComponent made visible. The text is passed
                // as typed, without trimming or checks.
                if (updateCode == PROFILE_NAME) {
                    profileDialogListener.onButtonSavePress(updateCode, editProfileName.getText().toString());
                } else {
                    profileDialogListener.onButtonSavePress(updateCode, editProfilePhone.getText().toString());
                }

                // The dialog closes right after the callback, whatever the listener does with the
                // value.
                dismiss();
            }
        });

        editProfileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done saves and dismisses, and returning true consumes the event. Any other
                // action returns false and is left to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    profileDialogListener.onButtonSavePress(updateCode, editProfileName.getText().toString());
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        editProfilePhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    profileDialogListener.onButtonSavePress(updateCode, editProfilePhone.getText().toString());
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Implemented by the target fragment. It gets back the same updateCode given to newInstance,
     * so one listener can serve both name and phone edits.
     */
    public interface IProfileDialogFragment {
        void onButtonSavePress(int updateCode, String data);
    }
}
