/*
 * Email and password sign-in screen with links to registration, password reset and the privacy
 * dialog. onSignInClick checks both fields and the network, then hands the credentials to the
 * email module of the sign-in component, which reports back through the IProcessHandler callbacks.
 * A successful sign-in runs LoginHandler inside a ThreadStart handler behind a progress dialog,
 * then opens SilentRegisterAddressActivity, tracking the result with NgLytic under the fixed Email
 * Login label; the handler's onFinish calls signOutAll. The keyboard Done action moves from the
 * email field to the password field, and from there it submits.
 */
package com.fenlelio.ngemart.shop.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.Handler.LoginHandler;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.SilentRegisterAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.PasswordEditText;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.libsignin.component.EmailAuthModule;
import com.evnonex.ngemart.libsignin.component.FirebaseModule;
import com.evnonex.ngemart.libsignin.component.ISignInComponent;
import com.evnonex.ngemart.libsignin.component.SignInComponent;
import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseUser;

public class AuthEmailActivity extends ShopActivity implements View.OnClickListener, IProcessHandler {
    /**
     * Built once in InitSignInComponent with the Firebase and email modules only; onSignInClick
     * reaches the email module through getEmail.
     */
    private ISignInComponent signInComponent;
    /**
     * Password field; InitComponent wires its visibility toggle image through setHideImage.
     */
    private PasswordEditText edPassword;
    private EditText edUserName;
    /**
     * Fixed label for every NgLytic.trackLogin call on this screen.
     */
    private String signinMethod = "Email Login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // setView must come first so InitComponent can find the views; a throw skips the
            // remaining steps and shows an error dialog.
            setView();
            InitComponent();
            InitSignInComponent();
        }
        catch (Exception e)
        {
            showErrorDialog(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onClick(View view) {
        try
        {
            // Routes by view id: btnSignin validates and submits, and the text ids open other
            // screens or the privacy dialog.
            switch (view.getId())
            {
                case R.id.btnSignin:
                    onSignInClick();
                    break;
                case R.id.tvDaftar:
                    this.startActivity(RegisterActivity.class);
                    break;
                case R.id.tvResetPassword:
                    this.startActivity(ResetPasswordActivity.class);
                    break;
                case R.id.tvTermCondition:
                    new PrivacyPolicy(this).CreateDialog();
                    break;
            }
        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onSignInSuccess(final FirebaseUser user, final String fcmToken) {
        try {

            final LoginHandler loginHandler = new LoginHandler(getApplicationContext(), getString(R.string.fcmSenderId));
            ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

                @Override
                public void onPrepare() throws Exception {
                    // Replaces a dialog opened by showProgressDialog instead of stacking a second
                    // one.
                    dismissProgressDialog();
                    startProgressDialog(getString(R.string.shop_login_signup_loading), 0);
                }

                @Override
                public Boolean onBackground() throws Exception {
                    // An exception from LoginHandler.start is thrown out of onBackground, not
                    // caught here.
                    loginHandler.start(user, fcmToken, "shop", true, true, true);
                    return true;
                }

                @Override
                public void onError(Exception ex) {

                    NgLytic.trackLogin(signinMethod, false);

                    try {
                        // A null message makes contains throw, and the catch below shows the
                        // generic error dialog for the original exception; a message containing
                        // Unauthorized gives the not-validated info dialog instead.
                        if (ex.getMessage().contains("Unauthorized")) {
                            showInfoDialog("Informasi", getString(R.string.user_has_not_been_validated));
                        } else {
                            showErrorDialog(ex);
                        }
                    }
                    catch (Exception e)
                    {
                        showErrorDialog(ex);
                    }
                }

                @Override
                public void onSuccess(Boolean response) throws Exception {
                    NgLytic.trackLogin(signinMethod, true);
                    // As on the Google and Facebook path: the signed-in user gets the workplace of
                    // the device's location before Home.
                    SilentRegisterAddressActivity.newInstanceSignedUser(AuthEmailActivity.this);
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                    signInComponent.signOutAll();
                }
            });
        } catch (Exception ex) {
            // Reached when building LoginHandler or starting the handler throws; it is tracked as
            // a failed email login.
            NgLytic.trackLogin(signinMethod, false);
            showErrorDialog(ex);
        }
    }

    @Override
    public void onSignInError(Exception e) {
        // Records the failure, closes any loading dialog and shows the error.
        NgLytic.trackLogin(signinMethod, false);
        dismissProgressDialog();
        showErrorDialog(e);
    }

    @Override
    public void showProgressDialog() {
        // Called by the sign-in component; onPrepare or onSignInError dismisses this dialog later.
        startProgressDialog(getString(R.string.shop_login_signup_loading), 0);
    }

    private void InitComponent() throws Exception
    {
        Button btnSignIn = (Button) findViewById(R.id.btnSignin);
        TextView btnRegister = (TextView)findViewById(R.id.tvDaftar);
        TextView btnPasswordReset = (TextView)findViewById(R.id.tvResetPassword);
        ImageView ivHidePassword = (ImageView) findViewById(R.id.ivHidePassword);
        edPassword = (PasswordEditText) findViewById(R.id.edPassword);
        edUserName = (EditText) findViewById(R.id.edUserName);


        // Done on the email field moves focus to the password field; returning false leaves the
        // event unconsumed, so default editor action handling still runs.
        edUserName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try
                {
                    edPassword.requestFocus();
                }
                catch (Exception ex)
                {
                    showErrorDialog(ex);
                }
            }

            return false;
        });

        // Done on the password field hides the keyboard and submits through the same validation as
        // the sign-in button.
        edPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try
                {
                    HideSoftInputKeyboard();
                    onSignInClick();
                }
                catch (Exception ex)
                {
                    showErrorDialog(ex);
                }
            }

            return false;
        });
        edPassword.setHideImage(ivHidePassword);

        btnSignIn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnPasswordReset.setOnClickListener(this);
        // The OR keeps the existing paint flags and adds underlining to the two text links.
        btnRegister.setPaintFlags(btnRegister.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnPasswordReset.setPaintFlags(btnPasswordReset.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        HideSoftInputKeyboard();
    }

    private void InitSignInComponent() throws Exception {
        // The null check keeps a second call from rebuilding; only the Firebase and email modules
        // are registered here.
        if (signInComponent == null) {
            signInComponent = SignInComponent.builder()
                    .init(getApplicationContext(), this)
                    .firebaseModule(new FirebaseModule())
                    .emailAuthModule(new EmailAuthModule(this))
                    .build();
        }
    }


    private void setView()
    {
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_auth_email);
    }

    private void onSignInClick() throws Exception
    {
        String email;
        String password;

        // Checks run in order and stop at the first failure, so with both fields empty only the
        // email field shows an error. Text is not trimmed, so a value of only spaces passes.
        if (edUserName.getText().toString().isEmpty())
        {
            edUserName.setError(getString(R.string.login_email_null_toast));
            edUserName.requestFocus();
            return;
        }

        if (edPassword.getText().toString().isEmpty())
        {
            edPassword.setError(getString(R.string.login_password_null_toast));
            edPassword.requestFocus();
            return;
        }

        // The network is checked only after both fields pass, and the values are read from the
        // fields again here.
        if (IsNetworkConnected())
        {
            email = edUserName.getText().toString();
            password = edPassword.getText().toString();
            signInComponent.getEmail().authenticate(email, password);
        }
        else
        {
            showInfoDialog(
                    getResources().getString(R.string.login_no_connection_available_title),
                    getResources().getString(R.string.login_no_connection_available_message)
            );
        }
    }
}
