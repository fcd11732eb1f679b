/*
 * Asks a new user for an optional referral code before moving on to coverage-area setup. The
 * continue path looks the code up on a background thread through ReferralManager. A match is
 * saved, and the referrer's name and email are shown in ReferralDialogFragment, whose positive
 * click calls back into onDialogPossitiveClick. The skip path saves an empty code and goes on
 * directly, asking for confirmation first when text was typed. Both paths end in
 * CoverageAreaActivity.newInstanceFirstTimeApp.
 */
package com.fenlelio.ngemart.shop.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.CoverageAreaActivity;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

public class ReferralActivity extends ShopActivity
        implements View.OnClickListener,ReferralDialogFragment.IReferralDialogListener{

    /**
     * btnLanjutkan continues with the typed code; btnLewati skips it.
     */
    private Button btnLanjutkan,btnLewati;
    private EditText edReferredBy;
    private ReferralManager referralManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called outside the try so the base activity is created even if the setup below fails.
        super.onCreate(savedInstanceState);
        try{
            // The layout must be set before initComponent looks up its views.
            setView();
            initObject();
            initComponent();
        }catch (Exception e){
            showErrorDialog(e);
        }
    }

    @Override
    public void onBackPressed(){
        // back navigation is disabled on this screen
    }

    private void setView(){
        // Full-screen window flags are set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_referral);
    }

    private void initObject() throws Exception {
        referralManager = new ReferralManager(getApplicationContext());
    }

    private void initComponent() throws Exception {
        btnLanjutkan = (Button) findViewById(R.id.btnLanjutkan);
        btnLewati = (Button) findViewById(R.id.btnLewati);

        btnLanjutkan.setOnClickListener(this);
        btnLewati.setOnClickListener(this);

        edReferredBy = (EditText) findViewById(R.id.edReferredBy);
        // The keyboard's Done key submits only when text is present. Returning true consumes the
        // action; returning false lets default handling run.
        edReferredBy.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try{
                        if(v.getText().length() > 0){
                            btnLanjutkan_OnClick();
                        }
                    }catch (Exception e){
                        showErrorDialog(e);
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

        edReferredBy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The continue button stays INVISIBLE, keeping its space, while the field is
                // empty, so continue is offered only for a non-empty code.
                if(s.length() > 0){
                    btnLanjutkan.setVisibility(View.VISIBLE);
                }else{
                    btnLanjutkan.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnLewati:
                    // Skipping discards any typed text, so the user must confirm first; an empty
                    // field skips at once.
                    if(!edReferredBy.getText().toString().isEmpty()) {
                        showAskDialog(
                                getString(R.string.dialog_title_confirmation),
                                getString(R.string.referral_dlg_skip),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try{
                                            btnLewati_OnClick();
                                        }catch (Exception e) {
                                            showErrorDialog(e);
                                        }
                                    }
                                }, null);
                    }else {
                        btnLewati_OnClick();
                    }
                    break;
                case R.id.btnLanjutkan:
                    btnLanjutkan_OnClick();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            showErrorDialog(e);
        }
    }

    private void btnLewati_OnClick() throws Exception {
        // An empty string records that no referral code was given.
        referralManager.SaveRefByFromPrefs("");
        CoverageAreaActivity.newInstanceFirstTimeApp(this);
    }

    private void btnLanjutkan_OnClick() throws Exception {
        // onPrepare opens the progress dialog that onFinish closes. The lookup runs in
        // onBackground, and its result or exception reaches onSuccess or onError.
        ThreadStart(new NgemartActivity.ThreadHandler<UserData>() {
            @Override
            public void onPrepare() throws Exception {
                startProgressDialog("Sedang memproses data",0);
            }

            @Override
            public UserData onBackground() throws Exception {
                return referralManager.Find(edReferredBy.getText().toString());
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(UserData result) throws Exception {
                // A null result means no user has that code; nothing is saved and the user stays
                // on this screen.
                if (result == null){
                    showInfoDialog("Konfirmasi", "Kode referral tidak ada");
                }
                else {
                    // The code is saved only after a user is found, and moving on waits for the
                    // dialog's positive button.
                    referralManager.SaveRefByFromPrefs(edReferredBy.getText().toString());
                    ReferralDialogFragment.newInstance(result.fullName, result.email).show(getSupportFragmentManager(),"dialog");
                }
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }


    @Override
    public void onDialogPossitiveClick() {
        CoverageAreaActivity.newInstanceFirstTimeApp(this);
    }
}
