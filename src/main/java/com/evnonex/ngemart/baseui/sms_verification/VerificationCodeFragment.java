package com.evnonex.ngemart.baseui.sms_verification;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.sms_verification.components.FirebaseModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.GoogleFirebaseModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.PhoneAuthModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.PhoneVerificationComponent;
import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.evnonex.ngemart.baseui.NgemartFragment;
import com.evnonex.ngemart.baseui.R;
import com.evnonex.ngemart.baseui.sms_verification.verification_handler.ICodeVerification;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

/**
 * Lets the user type the SMS code sent to a phone number and checks it with Firebase phone
 * authentication. The verification token and the number come from the fragment arguments under
 * RequestVerificationCodeFragment's keys. The number is shown in the prompt text. On click, the
 * code and the token are validated, and a PhoneAuthCredential built from them is passed to the
 * library's Firebase provider. The library reports back through the IVerificationProcess
 * callbacks, which reach the host activity as ICodeVerification.onCodeValidated or onError.
 */
public class VerificationCodeFragment extends NgemartFragment implements IVerificationProcess {

    private ICodeVerification codeVerificationListener;

    private View view;
    private EditText txtVerificationCode;
    private Button btnVerifyCode;
    private TextView tvCustomText;
    private PhoneVerificationComponent verificationComponent;
    private String verificationToken;
    private String requestedPhoneNumber;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ICodeVerification) {
            codeVerificationListener = (ICodeVerification)context;
        } else {
            // The callbacks below call the listener without a null check, so a host that does not
            // implement the interface is rejected here.
            throw new RuntimeException(context.toString() + " must implement ICodeVerification");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // If there are no arguments, both fields stay null; the click handler then reports a
        // missing token.
        if (bundle != null) {
            verificationToken = bundle.getString(RequestVerificationCodeFragment.VERIFICATION_TOKEN);
            requestedPhoneNumber = bundle.getString(RequestVerificationCodeFragment.REQUESTED_PHONE_NUMBER);
        }
        initPhoneVerificationComponent();
        initComponent(inflater, container);
        setDataToUi();
        return view;
    }

    @Override
    public void onProcessSucceed(String idToken) {
        // The token the library returns is not used; the host is only told that the code was
        // accepted.
        codeVerificationListener.onCodeValidated();
    }

    @Override
    public void onProcessFailed(Exception ex) {
        // Any failure from the library is replaced with one localized "code not valid" message,
        // and the original exception is not passed on.
        String message = getResources().getString(R.string.error_verification_code_not_valid);
        Exception verificationCodeException = new Exception(message);
        codeVerificationListener.onError(verificationCodeException);
    }

    private void initComponent(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_verification_code, container, false);
        txtVerificationCode = (EditText) view.findViewById(R.id.txtVerificationCode);
        btnVerifyCode = (Button) view.findViewById(R.id.btnVerifyCode);
        tvCustomText = (TextView) view.findViewById(R.id.tvCustomText);
        initComponentHandler();
    }

    private void setDataToUi() {
        // Java string concatenation renders a missing phone number as the text "null" in this
        // prompt.
        String requestPhoneText = getResources().getString(R.string.label_input_verification_code) + " " + requestedPhoneNumber;
        tvCustomText.setText(requestPhoneText);
    }

    private void initPhoneVerificationComponent() {
        // The component is built only once and is kept if the view is created again; this fragment
        // receives the library's results.
        if (verificationComponent == null) {
            verificationComponent = PhoneVerificationComponent.builder()
                    .init(getFragmentActivity())
                    .firebaseModule(new FirebaseModule())
                    .phoneAuthModule(new PhoneAuthModule(this))
                    .googleFirebaseModule(new GoogleFirebaseModule(this))
                    .build();
        }
    }

    private void initComponentHandler() {
        btnVerifyCode.setOnClickListener(v -> {
            try {
                boolean validVerificationCode = validateCode();
                // The token check runs only when a code has been typed, so an empty field gives
                // just the inline error and not a host error as well.
                boolean validVerificationToken = validVerificationCode && validateToken();
                if (validVerificationCode && validVerificationToken) {
                    verifyNotificationCode();
                }
            } catch (Exception ex) {
                // Exceptions thrown while the credential is built or submitted are shown in the
                // activity's error dialog.
                getFragmentActivity().showErrorDialog(ex);
            }
        });
    }

    private boolean validateCode() {
        // Only emptiness is checked; the code's length and format are left to Firebase.
        if (TextUtils.isEmpty(txtVerificationCode.getText().toString())) {
            txtVerificationCode.setError(getResources().getString(R.string.error_verification_code_cannot_empty));
            return false;
        }
        return true;
    }

    private boolean validateToken() {
        // A null token means no verification ID was passed in, so the code cannot be matched to
        // any request.
        if (verificationToken == null) {
            Exception e = new Exception(getResources().getString(R.string.error_verification_code_null));
            // Unlike an empty code, this error goes to the host activity, not to the input field.
            codeVerificationListener.onError(e);
            return false;
        }
        return true;
    }

    private void verifyNotificationCode() {
        String verificationCode = txtVerificationCode.getText().toString().trim();
        // The credential pairs the verification ID from the request step with the code the user
        // typed; Firebase accepts it only when the two match.
        PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationToken, verificationCode);
        // The authentication runs in the library, and its outcome arrives later through
        // onProcessSucceed or onProcessFailed.
        verificationComponent.getGoogleFirebaseProvider().authenticate(phoneAuthCredential);
    }
}
