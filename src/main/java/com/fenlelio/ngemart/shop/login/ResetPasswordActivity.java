/*
 * Lets a user request a password-reset email for an address typed into one field. onCreate builds
 * the sign-in component and then wires the views. The reset button and the keyboard Done action
 * both lead to OnResetPassword, which validates the field, checks connectivity, starts a progress
 * dialog and hands the address to the email module, passing this activity as the result handler.
 * The two handler methods dismiss that dialog and then show either the error or a confirmation
 * whose button opens AuthActivity.
 */
package com.fenlelio.ngemart.shop.login;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.libsignin.component.EmailAuthModule;
import com.evnonex.ngemart.libsignin.component.FirebaseModule;
import com.evnonex.ngemart.libsignin.component.ISignInComponent;
import com.evnonex.ngemart.libsignin.component.SignInComponent;
import com.evnonex.ngemart.libsignin.handler.IEmailResetPasswordHandler;

public class ResetPasswordActivity extends ShopActivity implements View.OnClickListener, IEmailResetPasswordHandler {

    private EditText edEmailReset;
    private ISignInComponent signInComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup, including layout inflation or building the sign-in
        // component, is shown in an error dialog instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            setContentView(R.layout.activity_login_reset_password);

            // Built before the views are wired, so signInComponent is set by the time either
            // trigger can reach DoResetPassword.
            InitSignInComponent();
            InitComponent();
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the reset button is dispatched here; clicks from any other id fall through and
            // do nothing.
            switch (view.getId()) {
                case R.id.btnResetPassword:
                    OnResetPassword();
                    break;
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    @Override
    public void onResetPasswordError(Exception ex) {
        // Dismisses the dialog started in OnResetPassword before the error is shown; the null
        // check covers a callback when no dialog was created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        showErrorDialog(ex);
    }

    @Override
    public void onResetPasswordSuccess(String email) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The message uses the field's current text, and tapping the dialog's button starts
        // AuthActivity.
        showInfoDialog("Reset Password", "Email telah dikirim ke : \n" + edEmailReset.getText().toString(), (dialog, which) -> {
            startActivity(AuthActivity.class);
        });
    }

    //#region Init
    private void InitComponent() throws Exception {
        // login fields
        edEmailReset = findViewById(R.id.edEmailReset);

        Button btnResetPassword = findViewById(R.id.btnResetPassword);
        btnResetPassword.setOnClickListener(this);

        HideSoftInputKeyboard();

        // Returning false leaves the editor's default Done handling in place after the reset has
        // been triggered.
        edEmailReset.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    HideSoftInputKeyboard();
                    OnResetPassword();
                } catch (Exception ex) {
                    showErrorDialog(ex);
                }
            }

            return false;
        });
    }

    private void InitSignInComponent() throws Exception {
        // Builds the component only once per activity instance; init receives the application
        // context and this activity as the handler.
        if (signInComponent == null) {
            signInComponent = SignInComponent
                    .builder()
                    .init(getApplicationContext(), this)
                    .firebaseModule(new FirebaseModule())
                    .emailAuthModule(new EmailAuthModule(null))
                    .build();
        }
    }
    //#endregion

    private void OnResetPassword() {
        // An empty field gets an inline error and focus, and the method stops before any
        // connectivity check or progress dialog.
        if (edEmailReset.getText().toString().isEmpty()) {
            edEmailReset.setError(getString(R.string.login_email_null_toast));
            edEmailReset.requestFocus();
            return;
        }

        // Check internet connection
        if (!IsNetworkConnected()) {
            showInfoDialog(getResources().getString(R.string.no_connection_available_title), getResources().getString(R.string.login_no_connection_available_message));
        } else {
            // The progress dialog stays up until onResetPasswordSuccess or onResetPasswordError
            // dismisses it.
            startProgressDialog(getString(R.string.login_progress_msg_reset_password), 0);
            DoResetPassword();
        }
    }

    /**
     * Reads the address from the field again and sends it to the email module; the outcome arrives
     * through this activity's IEmailResetPasswordHandler methods.
     */
    private void DoResetPassword() {
        // Check internet connection
        if (!IsNetworkConnected()) {
            showInfoDialog(getResources().getString(R.string.login_no_connection_available_title), getResources().getString(R.string.login_no_connection_available_message));
        } else {
            String email = edEmailReset.getText().toString();
            signInComponent.getEmail().resetPassword(email, this);
        }
    }

}
