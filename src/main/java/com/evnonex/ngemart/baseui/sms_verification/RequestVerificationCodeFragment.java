/*
 * Collects a phone number and asks the shared verification library to send an SMS code to it,
 * after rewriting the number into Indonesian international form. The host activity must implement
 * ICodeVerificationRequest, and onAttach enforces this. The library reports back through the
 * IVerificationProcess callbacks, which this fragment forwards to the host as success or error. In
 * onCreateView the library component is built first, then the view is inflated and the click
 * handler attached, and finally the field is filled from the fragment arguments.
 */
package com.evnonex.ngemart.baseui.sms_verification;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenlelio.ngemart.libgen.sms_verification.components.FirebaseModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.GoogleFirebaseModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.PhoneAuthModule;
import com.fenlelio.ngemart.libgen.sms_verification.components.PhoneVerificationComponent;
import com.fenlelio.ngemart.libgen.sms_verification.handlers.IVerificationProcess;
import com.evnonex.ngemart.baseui.NgemartFragment;
import com.evnonex.ngemart.baseui.R;
import com.evnonex.ngemart.baseui.sms_verification.verification_handler.ICodeVerificationRequest;

public class RequestVerificationCodeFragment extends NgemartFragment  implements IVerificationProcess {

    /**
     * These are bundle keys; VerificationCodeFragment reads VERIFICATION_TOKEN and
     * REQUESTED_PHONE_NUMBER with these same names.
     */
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String REQUESTED_PHONE_NUMBER = "requestedPhoneNumber";
    public static final String VERIFICATION_TOKEN = "verificationToken";

    private ICodeVerificationRequest codeVerificationListener;
    private View view;
    private String phoneNumber;
    private Button btnSendPhoneNumber;
    public EditText txtPhoneNumber;
    private PhoneVerificationComponent verificationComponent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ICodeVerificationRequest) {
            codeVerificationListener = (ICodeVerificationRequest)context;
        } else {
            // Attaching fails at once when the host cannot receive the results, rather than
            // failing later when a callback fires.
            throw new RuntimeException(context.toString() + " must implement ICodeVerificationRequest");
        }
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The component is built before the view so that the click handler always has a provider
        // to call.
        initPhoneVerificationComponent();
        initComponent(inflater, container);
        setPhoneNumberFromBundle(getArguments());
        return view;
    }

    private void setPhoneNumberFromBundle(Bundle bundle) {
        if (bundle != null) {
            phoneNumber = bundle.getString(PHONE_NUMBER);
        } else {
            phoneNumber = "";
        }
        txtPhoneNumber.setText(phoneNumber);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initComponent(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_phone_verification_request, container, false);
        btnSendPhoneNumber = (Button) view.findViewById(R.id.btnSendPhoneNumber);
        txtPhoneNumber = (EditText) view.findViewById(R.id.txtPhoneNumber);

        setComponentHandler();
    }

    private void initPhoneVerificationComponent() {
        // The component is built once per fragment instance and kept across later onCreateView
        // calls.
        if (verificationComponent == null) {
            verificationComponent = PhoneVerificationComponent.builder()
                    .init(getFragmentActivity())
                    .firebaseModule(new FirebaseModule())
                    .phoneAuthModule(new PhoneAuthModule(this))
                    .googleFirebaseModule(new GoogleFirebaseModule(this))
                    .build();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setComponentHandler() {
        // Exceptions thrown while the request is being built are shown in the activity's error
        // dialog and do not crash the app.
        btnSendPhoneNumber.setOnClickListener(v -> {
            try {
                if (validatePhoneNumber()) {
                    requestVerificationCode();
                }
            } catch (Exception ex) {
                getFragmentActivity().showErrorDialog(ex);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void requestVerificationCode() {
        // Validation only checks the untrimmed text, so input made only of spaces reaches this
        // point as "" and substring throws; that exception is handled by the click handler's catch
        // block.
        String number = txtPhoneNumber.getText().toString().trim();
        String firstCharacter = number.substring(0, 1);
        if (firstCharacter.equals("0")) {
            // A leading trunk zero is dropped before the country code is added, for example
            // "08123456789" becomes "8123456789".
            number = "" + number.substring(1);
        }
        // The remaining digits are formatted with the "ID" region rules and prefixed with "+62 ",
        // giving the international number that is sent to the provider.
        number = "+62 "+PhoneNumberUtils.formatNumber(number, "ID");
        verificationComponent.getPhoneProvider().requestVerificationCode(number);
    }

    private boolean validatePhoneNumber() {
        // Only an empty field is rejected, and the error is shown inline on the field; length and
        // digits are not checked.
        if (TextUtils.isEmpty(txtPhoneNumber.getText().toString())) {
            txtPhoneNumber.setError(getResources().getString(R.string.error_phone_number_cannot_null));
            return false;
        }
        return true;
    }

    @Override
    public void onProcessSucceed(String verificationId) {
        // The verification ID is handed to the host, which decides how to reach the code-entry
        // step.
        if (codeVerificationListener != null) {
            codeVerificationListener.onRequestSuccess(verificationId);
        }
    }

    @Override
    public void onProcessFailed(Exception ex) {
        if (codeVerificationListener != null) {
            codeVerificationListener.onRequestError(ex);
        }
    }
}
