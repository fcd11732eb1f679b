/*
 * Registers a new account by email, full name and password. The fields are checked in that order,
 * and the first empty one gets an error and focus. Connectivity is checked next; then a progress
 * dialog opens and registration is handed to the sign-in component built in InitSignInComponent.
 * The component reports back through onRegistrationSuccess or onRegistrationError, which both
 * close the progress dialog; on success the user is told an activation email was sent, and OK
 * opens AuthActivity. Underlined links open the privacy policy dialog and the terms-of-use dialog.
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

import com.fenlelio.ngemart.manager.AboutManager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.component.PasswordEditText;
import com.evnonex.ngemart.libsignin.FirebaseUserData;
import com.evnonex.ngemart.libsignin.component.EmailAuthModule;
import com.evnonex.ngemart.libsignin.component.FirebaseModule;
import com.evnonex.ngemart.libsignin.component.ISignInComponent;
import com.evnonex.ngemart.libsignin.component.SignInComponent;
import com.evnonex.ngemart.libsignin.handler.IEmailRegistrationHandler;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends ShopActivity implements View.OnClickListener, IEmailRegistrationHandler {

    /**
     * Built once the views exist and used by DoRegisterNewEmail.
     */
    private ISignInComponent signInComponent;
    private PasswordEditText edPassword;
    private EditText edEmail,edUserName;

    //#region "Override"
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Order matters: the layout is set before views are looked up, and the sign-in
            // component is built last.
            SetView();
            InitComponent();
            InitSignInComponent();
        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        try{
            switch (view.getId()){
                case R.id.btnRegister:
                    RegisterNewEmail();
                    break;
                case R.id.tvPrivacyPolicy :
                    new PrivacyPolicy(this).CreateDialog();
                    break;
                case R.id.tvTermCondition :
                    showTermOfUse();
                    break;
            }

        }catch (Exception e){
            // A failure after RegisterNewEmail has opened the progress dialog would otherwise
            // leave that dialog showing.
            if (progressDialog != null){
                progressDialog.dismiss();
            }
            showErrorDialog(e);
        }
    }
    //#endregion

    //show Terms and Condition
    public Map<String,String> GetExtraHeaderForTermOfUse() throws Exception {
        // Both header values come from the REST configuration and are handed to TermsOfService
        // together with the URI.
        Map<String,String> headers = new HashMap<>();
        headers.put("principalId", new ManagerSetup().getRestConfig().GetPrincipalId());
        headers.put("appId", new ManagerSetup().getRestConfig().GetAppId());

        return headers;
    }

    private void showTermOfUse() throws Exception {
        // The URI comes from AboutManager and the headers from GetExtraHeaderForTermOfUse;
        // TermsOfService receives both.
        String uri = new AboutManager(getApplicationContext()).GetUriTermOfUse();
        Map<String,String> headers = GetExtraHeaderForTermOfUse();

        new TermsOfService(this).CreateDialog(uri,headers);
    }

    // email
    //#region "Override Interface"
    @Override
    public void onRegistrationError(Exception ex) {
        // Closes the progress dialog opened by RegisterNewEmail before reporting the error.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
        showErrorDialog(ex);
    }

    @Override
    public void onRegistrationSuccess(FirebaseUserData user) {
        if (progressDialog != null){
            progressDialog.dismiss();
        }

        // The email is read from the field when the callback runs, not when the form was
        // submitted; pressing OK opens AuthActivity.
        showInfoDialog("Aktivasi",
                "Email untuk aktivasi telah dikirim ke : \n"+edEmail.getText().toString()+"\nKlik OK untuk masuk",
                (dialog, which) -> {
                    startActivity(AuthActivity.class);
        });
    }

    //#endregion

    //#region "Private Method"
    private void InitComponent() {
        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        edEmail = findViewById(R.id.edEmail);
        edUserName = findViewById(R.id.edUserName);

        edPassword = findViewById(R.id.edPassword);
        ImageView hidePassword = findViewById(R.id.ivHidePassword);
        edPassword.setHideImage(hidePassword);

        //set underline
        TextView tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        // OR-ing in UNDERLINE_TEXT_FLAG underlines the link text while keeping the existing paint
        // flags.
        tvPrivacyPolicy.setPaintFlags(tvPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyPolicy.setOnClickListener(this);

        TextView tvTermCondition = findViewById(R.id.tvTermCondition);
        tvTermCondition.setPaintFlags(tvTermCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTermCondition.setOnClickListener(this);

        HideSoftInputKeyboard();

        // Each listener moves focus along email, name, password. Returning false lets the
        // keyboard's default action also run. The email field reacts to Done, the name field to
        // Next.
        edEmail.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                try{
                    edUserName.requestFocus();
                }catch (Exception e){
                    showErrorDialog(e);
                }
            }
            return false;
        });

        edUserName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT){
                try{
                    edPassword.requestFocus();
                }catch (Exception e){
                    showErrorDialog(e);
                }
            }
            return false;
        });

        edPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE){
                try{
                    HideSoftInputKeyboard();
                    // Done on the password field submits the form the same way the register button
                    // does.
                    RegisterNewEmail();
                }catch (Exception e){
                    showErrorDialog(e);
                }
            }
            return false;
        });
    }

    private void SetView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_register);
    }

    private void InitSignInComponent(){
        // Built only when none exists yet, so repeated calls reuse the first component.
        if (signInComponent == null) signInComponent = SignInComponent.builder()
                .init(getApplicationContext(), this)
                .firebaseModule(new FirebaseModule())
                .emailAuthModule(new EmailAuthModule(null)).build();
    }

    private void RegisterNewEmail (){
        // Checks stop at the first empty field: with email filled and name empty, only the name
        // field gets an error and focus. Input made only of whitespace counts as filled.
        if (edEmail.getText().toString().isEmpty()){
            edEmail.setError(getString(R.string.login_email_null_toast));
            edEmail.requestFocus();
        }
        else if (edUserName.getText().toString().isEmpty()){
            edUserName.setError(getString(R.string.login_fullname_null_toast));
            edUserName.requestFocus();
        }
        else if (edPassword.getText().toString().isEmpty()){
            edPassword.setError(getString(R.string.login_password_null_toast));
            edPassword.requestFocus();
        }
        else {
            // The progress dialog opens only when a network is available; without one, an info
            // dialog is shown and nothing is sent.
            if (IsNetworkConnected()){
                startProgressDialog(getString(R.string.login_progress_msg_register),0);
                DoRegisterNewEmail();
            }
            else {
                showInfoDialog(
                        getResources().getString(R.string.login_no_connection_available_title),
                        getResources().getString(R.string.login_no_connection_available_message)
                );
            }
        }
    }

    private void DoRegisterNewEmail() {
        // The values are captured at submit time, and the outcome arrives later through this
        // activity's IEmailRegistrationHandler callbacks.
        final String email = edEmail.getText().toString();
        final String pass = edPassword.getText().toString();
        final String fullname = edUserName.getText().toString();
        signInComponent.getEmail().register(email, pass, fullname,this);
    }

    //#endregion
}
