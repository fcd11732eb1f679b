/*
 * Sign-in screen offering Google and Facebook sign-in, plus routes to email sign-in, registration,
 * password reset and the privacy dialog. Each provider button records a method label and clears a
 * try-status preference, then hands off to the sign-in component, whose result comes back through
 * onActivityResult and then the IProcessHandler callbacks. On success, LoginHandler runs inside a
 * ThreadStart handler behind a progress dialog, the result is tracked with NgLytic,
 * SilentRegisterAddressActivity opens, and the handler's onFinish calls signOutAll. Back presses
 * either leave normally for a first-time user or need a second press within two seconds to reach
 * the home screen.
 */
package com.fenlelio.ngemart.shop.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.Config.FileConfigReader;
import com.fenlelio.ngemart.manager.Handler.LoginHandler;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.SilentRegisterAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.util.MIUIUtils;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.libsignin.component.FacebookModule;
import com.evnonex.ngemart.libsignin.component.FirebaseModule;
import com.evnonex.ngemart.libsignin.component.GoogleModule;
import com.evnonex.ngemart.libsignin.component.ISignInComponent;
import com.evnonex.ngemart.libsignin.component.SignInComponent;
import com.evnonex.ngemart.libsignin.handler.IProcessHandler;
import com.google.firebase.auth.FirebaseUser;

public class AuthActivity extends ShopActivity implements View.OnClickListener, IProcessHandler {
    /**
     * Name of the private SharedPreferences file holding the try-status flag; LOGIN_TRY_STATUS is
     * the boolean key inside it.
     */
    static final String LOGIN_TRY_STATUS_TITLE = "login try status title";
    static final String LOGIN_TRY_STATUS = "login try status";

    /**
     * Holds this activity so the anonymous ThreadHandler can pass it to
     * SilentRegisterAddressActivity, where a plain this would mean the handler.
     */
    private ShopActivity activity;
    /**
     * Built once in InitSignInComponent with this activity as IProcessHandler; every provider
     * button and activity result goes through it.
     */
    private ISignInComponent signInComponent;
    /**
     * True for the two seconds after a first back press; a second press while it is set goes to
     * the home screen.
     */
    boolean doubleBackToExitPressedOnce;
    /**
     * Label sent with each NgLytic.trackLogin call; DoGoogleSignIn or DoFacebookSignIn sets it
     * before sign-in starts.
     */
    private String signinMethod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            doubleBackToExitPressedOnce = false;
            activity = this;

            // setView must run before InitComponent, which looks up buttons in the inflated
            // layout; a throw at any step skips the later ones and shows an error dialog.
            setView();
            InitComponent();
            InitSignInComponent();
            VerifyDeviceOperatingSystem();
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
    protected void OnPermissionStorageDenied()
    {
        try
        {
            super.OnPermissionStorageDenied();
        }
        catch (Exception e)
        {
            showErrorDialog(e);
        }
    }

    @Override
    protected void OnPermissionStorageGranted()
    {
        try
        {
            super.OnPermissionStorageGranted();
            // Runs after the base class has handled the grant; a failure in either call ends in
            // the error dialog.
            FileConfigReader.setHostApiFromFile(this);
        }
        catch (Exception e)
        {
            showErrorDialog(e);
        }
    }


    @Override
    public void onClick(View view) {
        try
        {
            // Routes by view id, and ids without a case do nothing; the three screen changes use
            // the startActivity overload that takes a class.
            switch (view.getId())
            {
                case R.id.btnFacebookLogin:
                    DoFacebookSignIn();
                    break;
                case R.id.btnGoogleSignIn:
                    DoGoogleSignIn();
                    break;
                case R.id.btnSignin:
                    this.startActivity(AuthEmailActivity.class);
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
        try
        {
            // A first-time user gets the default back behaviour; anyone else must press twice
            // within two seconds.
            if (new UserManager(getApplicationContext()).IsUsedForTheFirstTime())
            {
                super.onBackPressed();
            }
            else
            {
                DoubleClickBackPressedToExit();
            }
        }
        catch (Exception e)
        {
            showErrorDialog(e);
        }
    }

    @Override
    public void onSignInSuccess(final FirebaseUser user, final String fcmToken) {
        try {

            final LoginHandler loginHandler = new LoginHandler(getApplicationContext(), getString(R.string.fcmSenderId));
            ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {

                @Override
                public void onPrepare() throws Exception {
                    // Dismissing first replaces a dialog that showProgressDialog may already have
                    // opened, instead of stacking a second one.
                    dismissProgressDialog();
                    startProgressDialog(getString(R.string.shop_login_signup_loading), 0);
                }

                @Override
                public Boolean onBackground() throws Exception {
                    // Any exception from LoginHandler.start is thrown out of onBackground rather
                    // than caught here.
                    loginHandler.start(user, fcmToken, "shop", true, true, true);
                    return true;
                }

                @Override
                public void onError(Exception ex) {

                    NgLytic.trackLogin(signinMethod, false);

                    try {
                        // A null message makes contains throw, and the catch below then shows the
                        // original exception; a message containing Unauthorized gives the
                        // not-validated info dialog, and any other message gives the generic error
                        // dialog.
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
                    SilentRegisterAddressActivity.newInstanceSignedUser(activity);
                }

                @Override
                public void onFinish() {
                    dismissProgressDialog();
                    signInComponent.signOutAll();
                }
            });
        } catch (Exception ex) {
            // Reached when building LoginHandler or starting the handler throws; it is tracked as
            // a failed login, as on the callback path.
            NgLytic.trackLogin(signinMethod, false);
            showErrorDialog(ex);
        }
    }

    @Override
    public void onSignInError(Exception e) {
        // Records the failure under the current signinMethod, closes any loading dialog and shows
        // the error.
        NgLytic.trackLogin(signinMethod, false);
        dismissProgressDialog();
        showErrorDialog(e);
    }

    @Override
    public void showProgressDialog() {
        startProgressDialog(getString(R.string.shop_login_signup_loading), 0);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Read before branching, since only a non-OK result consults it.
        boolean loginTryStatus = GetLoginTryStatusPreference();

        // With RESULT_OK the data goes to the module whose request code matches; any other request
        // code is ignored.
        if (resultCode == RESULT_OK) {
            try {
                // 9001: Google sign-in request, 64206: Facebook sign-in request
                if (requestCode == GoogleModule.RC_SIGN_IN)
                    this.signInComponent.getGoogle().onActivityResult(requestCode, resultCode, data);
                else if (requestCode == FacebookModule.RC_SIGN_IN)
                    this.signInComponent.getFacebook().onActivityResult(requestCode, resultCode, data);
            } catch (Exception ex) {
                showErrorDialog(ex);
            }
        }
        else if (loginTryStatus)
        {
            showErrorDialog("Gagal Login ", new Exception("Result code : " + resultCode));
        }
    }

    private void DoGoogleSignIn()
    {
        // Set before the network check, so even an offline attempt changes the label used by later
        // tracking calls.
        signinMethod = "Google Login";

        if (IsNetworkConnected())
        {
            // Clears the try-status flag before handing off, so a non-OK result from this attempt
            // stays silent unless the flag is set true again.
            WriteLoginTryStatusPreference(false);
            this.signInComponent.getGoogle().signIn();
        }
        else
        {
            showInfoDialog(
                    getResources().getString(R.string.login_no_connection_available_title),
                    getResources().getString(R.string.login_no_connection_available_message)
            );
        }
    }

    private void DoFacebookSignIn()
    {
        // Same order as the Google path: label first, then the network check, then the flag and
        // the provider sign-in.
        signinMethod = "Facebook Login";

        if (IsNetworkConnected())
        {
            WriteLoginTryStatusPreference(false);
            this.signInComponent.getFacebook().signIn();
        }
        else
        {
            showInfoDialog(
                    getResources().getString(R.string.login_no_connection_available_title),
                    getResources().getString(R.string.login_no_connection_available_message)
            );
        }
    }

    private void InitSignInComponent() throws Exception {
        // The null check keeps repeated calls from rebuilding; the component gets the application
        // context and this activity as IProcessHandler, with Google (client id from resources),
        // Firebase and Facebook modules.
        if (signInComponent == null) {
            signInComponent = SignInComponent.builder()
                    .init(getApplicationContext(), this)
                    .googleModule(new GoogleModule(this, getString(R.string.googleClientId)))
                    .firebaseModule(new FirebaseModule())
                    .facebookModule(new FacebookModule(this))
                    .build();
        }
    }

    private void VerifyDeviceOperatingSystem()
    {
        // The version code is parsed only when the first check passes; a non-numeric value throws
        // NumberFormatException, which onCreate catches. Example: a code of 10 shows the info
        // dialog, while 7 does not.
        if(MIUIUtils.isMIUI() && Integer.valueOf(MIUIUtils.getMIUIVersionCode()) >= 8)
        {
            showInfoDialog("Info", getString(R.string.login_info_xiaomi_device));
        }
    }

    private void InitComponent() throws Exception
    {
        // Only these three buttons get this activity as their click listener here.
        Button googleSignIn = (Button) findViewById(R.id.btnGoogleSignIn);
        Button facebookSignIn = (Button)findViewById(R.id.btnFacebookLogin);
        Button btnEmailSignIn = (Button)findViewById(R.id.btnSignin);

        facebookSignIn.setOnClickListener(this);
        googleSignIn.setOnClickListener(this);
        btnEmailSignIn.setOnClickListener(this);
    }

    private void setView()
    {
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_auth);
    }

    private void DoubleClickBackPressedToExit()
    {
        if (doubleBackToExitPressedOnce) {
            // Launches the home screen with FLAG_ACTIVITY_CLEAR_TOP; this activity is not finished
            // here.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        // Reached only on a first press, so the toast shows once per window.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.sideMenu_doublePressBackToExit), Toast.LENGTH_SHORT).show();

        // After 2000 ms the flag clears, so a press 1.5 s after the first goes home while one at
        // 2.5 s only shows the toast again. Handler() binds to the calling thread's looper, here
        // the UI thread.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    private boolean GetLoginTryStatusPreference()
    {
        // The preference file is private; the value defaults to false when the key is absent.
        SharedPreferences sharedPref = getBaseContext().getSharedPreferences(LOGIN_TRY_STATUS_TITLE, MODE_PRIVATE);
        boolean status =sharedPref.getBoolean(LOGIN_TRY_STATUS, false);

        return status;
    }

    private void WriteLoginTryStatusPreference(boolean status)
    {
        SharedPreferences.Editor sharedPrefEditor = getBaseContext().getSharedPreferences(LOGIN_TRY_STATUS_TITLE, MODE_PRIVATE).edit();
        // remove then putBoolean on the same editor leaves the key holding status; apply updates
        // memory at once and writes to disk asynchronously.
        sharedPrefEditor.remove(LOGIN_TRY_STATUS);
        sharedPrefEditor.putBoolean(LOGIN_TRY_STATUS, status);
        sharedPrefEditor.apply();
    }
}
