/*
 * Makes the user re-enter their current password before letting them choose a new one. onAttach
 * keeps the host ShopActivity, which supplies the context, the keyboard hiding, the background
 * thread runner, the error dialogs and the one progress dialog that every step opens and closes.
 * onCreateDialog builds a UserManager, a sign-in component whose email module gets this fragment,
 * and a view with a login panel and a change-password panel. A login password from btnLogin or the
 * keyboard's Done key is checked against the locally stored email. Only onSignInSuccess, after a
 * background LoginHandler run, hides the login panel and shows the change-password panel. There
 * the new password is checked and sent with updatePassword, and the outcome arrives in
 * onUpdatePasswordSuccess or onUpdatePasswordError.
 */
package com.fenlelio.ngemart.shop.fragment.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.manager.Handler.LoginHandler;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.PasswordEditText;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.libsignin.component.EmailAuthModule;
import com.evnonex.ngemart.libsignin.component.FirebaseModule;
import com.evnonex.ngemart.libsignin.component.ISignInComponent;
import com.evnonex.ngemart.libsignin.component.SignInComponent;
import com.evnonex.ngemart.libsignin.handler.IEmailUpdatePasswordHandler;
import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseUser;

public class ChangePasswordDialogFragment extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener, IEmailUpdatePasswordHandler, IProcessHandler {

    /**
     * Set in onAttach and used by nearly every method, so the fragment only works inside a
     * ShopActivity. Its progressDialog field is read to decide whether there is a progress dialog
     * to dismiss.
     */
    ShopActivity dialogListener;

    PasswordEditText edPassword;
    PasswordEditText edPasswordConfirm;
    /**
     * Kept so that both Cancel buttons in onClick can dismiss the dialog.
     */
    AlertDialog alertDialog;

    PasswordEditText edPasswordLogin;
    UserManager userManager;
    /**
     * The two panels of the flow: onSignInSuccess hides llLoginCurrentUser and slides
     * llChangePassword in.
     */
    LinearLayout llChangePassword,llLoginCurrentUser;

    /**
     * Built once by InitSignInComponent and reused by ReAuthenticate and DoUpdatePassword.
     */
    private ISignInComponent signInComponent;

    public static ChangePasswordDialogFragment newInstance() throws Exception{
        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that is not a ShopActivity fails here with a ClassCastException carrying a
        // message, not later at first use.
        try {
            this.dialogListener = (ShopActivity)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ChangePasswordDialogFragmentListener");
        }
        try {
            this.dialogListener = (ShopActivity)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LoginComponent.ILogin");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // The order matters: initComponent reads userManager for the email, so initObject runs
            // first. Both rely on dialogListener having been set in onAttach.
            initObject();
            InitSignInComponent();
            View view = initComponent();
            this.alertDialog = new  AlertDialog.Builder(getActivity()).setView(view).create();
            this.alertDialog.setOnShowListener(this);
            this.setCancelable(true);
            return this.alertDialog;
        } catch (Exception e) {
            // On any setup failure the host shows the error and the plain dialog from the
            // superclass is returned in place of the custom one.
            this.dialogListener.showErrorDialog(e);
            return super.onCreateDialog(savedInstanceState);
        }
    }

    private void InitSignInComponent() throws  Exception {
        // The null check keeps one component for the life of this fragment instance, even if the
        // dialog is created again.
        if (this.signInComponent == null) {
            this.signInComponent = SignInComponent.builder()
                    .init(this.dialogListener.getApplicationContext(),dialogListener)
                    .firebaseModule(new FirebaseModule())
                    .emailAuthModule(new EmailAuthModule(this))
                    .build();
        }
    }

    private void initObject() throws  Exception {
        this.userManager = new UserManager(this.dialogListener);
    }

    private View initComponent() throws Exception {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_password, null);

        TextView tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        // The same locally stored email is used again in onLoginClick for re-authentication, so
        // the user only types a password.
        tvEmail.setText(this.userManager.GetUserDataFromLocal().email);

        Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnCancelLogin = (Button) view.findViewById(R.id.btnCancelLogin);
        Button btnLogin = (Button) view.findViewById(R.id.btnLogin);

        // All four buttons share this fragment's onClick, which tells them apart by view id.
        btnLogin.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnCancelLogin.setOnClickListener(this);

        this.edPassword = (PasswordEditText) view.findViewById(R.id.edPassword);
        final ImageView ivHidePassword = (ImageView) view.findViewById(R.id.ivHidePassword);

        this.edPassword.setHideImage(ivHidePassword);

        this.edPasswordLogin = (PasswordEditText) view.findViewById(R.id.edPasswordLogin);
        final ImageView ivHidePasswordLogin = (ImageView) view.findViewById(R.id.ivHidePasswordLogin);

        this.edPasswordLogin.setHideImage(ivHidePasswordLogin);


        this.edPasswordConfirm = (PasswordEditText) view.findViewById(R.id.edPasswordConfirm);
        final ImageView ivHidePasswordConfirm = (ImageView) view.findViewById(R.id.ivHidePasswordConfirm);

        this.edPasswordConfirm.setHideImage(ivHidePasswordConfirm);

        this.llChangePassword = (LinearLayout) view.findViewById(R.id.llChangePassword);
        this.llLoginCurrentUser = (LinearLayout) view.findViewById(R.id.llLoginCurrentUser);

        // Done on the login field acts like btnLogin. Returning false leaves the event unconsumed,
        // so the keyboard's own Done handling still runs.
        this.edPasswordLogin.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                try {
                    dialogListener.HideSoftInputKeyboard();
                    onLoginClick();
                } catch (Exception e) {
                    dialogListener.showErrorDialog(e);
                }
            }

            return false;
        });
        // Done on the new-password field only moves focus to the confirmation field. It does not
        // submit.
        this.edPassword.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                try {
                    dialogListener.HideSoftInputKeyboard();
                    edPasswordConfirm.requestFocus();
                } catch (Exception e) {
                    dialogListener.showErrorDialog(e);
                }
            }

            return false;
        });
        // Done on the confirmation field submits, the same as btnConfirm.
        this.edPasswordConfirm.setOnEditorActionListener((textView, id, keyEvent) -> {
            if (id == EditorInfo.IME_ACTION_DONE) {
                try {
                    dialogListener.HideSoftInputKeyboard();
                    onChangePasswordClick();
                } catch (Exception e) {
                    dialogListener.showErrorDialog(e);
                }
            }

            return false;
        });
        this.dialogListener.HideSoftInputKeyboard();

        return view;
    }

    private void onChangePasswordClick() {
        try {
            String passwordConfirm = this.edPasswordConfirm.getText().toString();
            String password = this.edPassword.getText().toString();

            // Checks run in order: empty first, then mismatch. With "abc" and "abd" the error
            // lands on the confirmation field. With both fields empty only the empty check fires,
            // on the first field.
            if (password.isEmpty()) {
                this.edPassword.setError(this.getString(R.string.login_password_null_toast));
                Toast.makeText(this.dialogListener,this.getString(R.string.login_password_null_toast),Toast.LENGTH_SHORT).show();
                this.edPassword.requestFocus();
                return;
            }
            if (!password.equals(passwordConfirm)) {
                this.edPasswordConfirm.setError(this.getString(R.string.login_password_confirm_different));
                Toast.makeText(this.dialogListener,this.getString(R.string.login_password_confirm_different),Toast.LENGTH_SHORT).show();
                this.edPasswordConfirm.requestFocus();
                return;
            }

            // The progress dialog opens before the update request. onUpdatePasswordSuccess,
            // onUpdatePasswordError or the catch below closes it.
            this.dialogListener.startProgressDialog(this.getString(R.string.msg_process_common), 0);
            this.DoUpdatePassword(password);

        } catch (Exception e) {
            // The null check avoids dismissing a progress dialog that was never started, for
            // example when the failure came before startProgressDialog.
            if (this.dialogListener.progressDialog != null) {
                this.dialogListener.dismissProgressDialog();
            }
            this.dialogListener.showErrorDialog(e);
        }
    }

    /**
     * Throws to its callers, the Done listener and onClick, which both report the error through
     * the host.
     */
    private void onLoginClick() throws Exception{
        String password = this.edPasswordLogin.getText().toString();
        if (password.isEmpty()) {
            this.edPasswordLogin.setError(this.getString(R.string.login_password_null_toast));
            Toast.makeText(this.dialogListener,this.getString(R.string.login_password_null_toast),Toast.LENGTH_SHORT).show();
            this.edPasswordLogin.requestFocus();
            return;
        }
        // No result is taken from this call. The dialog moves on only when onSignInSuccess runs,
        // and onSignInError leaves the user on the login panel.
        this.ReAuthenticate(this.userManager.GetUserDataFromLocal().email,password);
    }

    private void ReAuthenticate(String email, String password) throws Exception{
        this.signInComponent.getEmail().authenticate(email,password);
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

    }

    private void DoUpdatePassword(String newPassword) throws Exception {
        // Passes this fragment as the handler, so the outcome comes back through
        // onUpdatePasswordSuccess or onUpdatePasswordError.
        this.signInComponent.getEmail().updatePassword(newPassword,this);
    }

    @Override
    public void onClick(View view) {
        try {
            // btnCancel and btnCancelLogin fall through to the same dismiss, so leaving from
            // either panel ends the whole dialog.
            switch (view.getId()) {
                case R.id.btnConfirm:
                    this.onChangePasswordClick();
                    break;
                case R.id.btnCancel:
                case R.id.btnCancelLogin:
                    this.alertDialog.dismiss();
                    break;
                case R.id.btnLogin:
                    this.onLoginClick();
                    break;
            }
        }
        catch (Exception e) {
            // Same clean-up as in onChangePasswordClick: close any open progress dialog, then show
            // the error.
            if (this.dialogListener.progressDialog != null) {
                this.dialogListener.dismissProgressDialog();
            }
            this.dialogListener.showErrorDialog(e);
        }
    }

    @Override
    public void onUpdatePasswordError(Exception e) {
        if (this.dialogListener.progressDialog != null) {
            this.dialogListener.dismissProgressDialog();
        }
        this.dialogListener.showErrorDialog(e);
    }

    @Override
    public void onUpdatePasswordSuccess() {
        if (this.dialogListener.progressDialog != null) {
            this.dialogListener.dismissProgressDialog();
        }
        this.dialogListener.showInformationToast(this.getString(R.string.msg_change_password_success));
    }

    @Override
    public void onSignInSuccess(final FirebaseUser firebaseUser, String firebaseToken) {
        try {
            final LoginHandler loginHandler = new LoginHandler(this.dialogListener.getApplicationContext(),this.getString(R.string.fcmSenderId));
            this.dialogListener.ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

                @Override
                public void onPrepare() throws Exception {
                    // Dismissing and starting again is how the progress text changes from the
                    // generic message to the user-verification message.
                    dialogListener.dismissProgressDialog();
                    dialogListener.startProgressDialog(getString(R.string.shop_loading_user_verification), 0);
                }

                @Override
                public Boolean onBackground() throws Exception {
                    // Always returns true, so a failure reaches onError only as a thrown
                    // exception, never as a false result.
                    loginHandler.start(firebaseUser, firebaseToken, "shop", true, true, true);
                    return true;
                }

                @Override
                public void onError(Exception e) {
                    try {
                        if (dialogListener.progressDialog != null) {
                            dialogListener.dismissProgressDialog();
                        }
                    } catch (Exception ee) {
                        // a failure while closing the progress dialog must not hide the original error
                    }
                    dialogListener.showErrorDialog(e);
                }

                @Override
                public void onSuccess(Boolean aBoolean) throws Exception {
                    if (dialogListener.progressDialog != null) {
                        dialogListener.dismissProgressDialog();
                    }
                    // The login panel goes away before the change-password panel is animated in
                    // with right_in, so only one panel shows at a time.
                    llLoginCurrentUser.setVisibility(View.GONE);
                    llChangePassword.startAnimation(AnimationUtils.loadAnimation(dialogListener,R.anim.right_in));
                    llChangePassword.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    dialogListener.dismissProgressDialog();
                }
            });

        } catch (Exception e) {
            this.dialogListener.showErrorDialog(e);
        }
    }

    @Override
    public void onSignInError(Exception e) {
        if (this.dialogListener.progressDialog != null) {
            this.dialogListener.dismissProgressDialog();
        }
        this.dialogListener.showErrorDialog(e);
    }

    @Override
    public void showProgressDialog() {
        this.dialogListener.startProgressDialog(this.getString(R.string.msg_process_common), 0);
    }
}
