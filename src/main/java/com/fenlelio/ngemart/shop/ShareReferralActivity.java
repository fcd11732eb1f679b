/*
 * Shows the user's referral code and a description of the referral bonus, and shares a text with
 * both store links and the code through the system share chooser. onCreate creates the managers,
 * binds the views and toolbar, then starts a background load through ThreadStart. The background
 * step stores the bonus texts, bonus value and store links in fields. It then returns referral
 * data, taken from the local copy when one exists. onSuccess writes the code and formatted
 * description to the views, and share() formats its message from the same fields, so its text
 * depends on that load having filled them.
 */
package com.fenlelio.ngemart.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.ProjectManager;
import com.fenlelio.ngemart.manager.ReferralBonusManager;
import com.fenlelio.ngemart.manager.ReferralManager;
import com.fenlelio.ngemart.manager.interfaces.data.ReferralData;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.text.MessageFormat;

public class ShareReferralActivity extends ShopActivity implements View.OnClickListener {

    /**
     * Passed as both name arguments of NgLytic.trackContent when the screen is created.
     */
    private final String TAG = "Share_Referral";
    /**
     * MIME type of the shared text, set on the share intent.
     */
    private static final String PLAIN_TEXT_TYPE = "text/plain";

    private Button btnShare;
    private TextView tvReferralCode;
    private TextView tvDescription;

    private ReferralManager referralManager;
    private ReferralBonusManager referralBonusManager;
    private ProjectManager projectManager;

    /**
     * These fields are written in onBackground and read in onSuccess and share(); until the load
     * finishes they hold null or 0.
     */
    private String referralBonusShareDescription;
    private String referralBonusDescription;
    private String referralId;
    private double referralBonusValue;
    private String playStoreLink;
    private String appStoreLink;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_share_referral);
            // Managers must exist before initData, whose background step calls them, and views
            // must be bound before onSuccess writes to them.
            initObject();
            initComponent();
            initData();
            NgLytic.trackContent(this,TAG, TAG);
        } catch (Exception ex) {
            // Any failure during setup is shown in a dialog instead of ending the activity.
            showErrorDialog(ex);
        }
    }

    private void initData() throws Exception {
        ThreadStart(new NgemartActivity.ThreadHandler<ReferralData>() {
            @Override
            public void onPrepare() throws Exception {
                // The progress dialog stays up for the whole load and is dismissed in onFinish,
                // which runs on both success and error.
                startProgressDialog(getString(R.string.prg_referral_checking), 0);
            }

            @Override
            public ReferralData onBackground() throws Exception {
                referralBonusShareDescription = referralBonusManager.GetReferralBonusShareDescription();
                referralBonusDescription = referralBonusManager.GetReferralBonusDescription();
                referralBonusValue = referralBonusManager.GetReferralBonusValue();
                playStoreLink = projectManager.getPlayStoreLink();
                appStoreLink = projectManager.getAppStoreLink();

                // A local copy is preferred; referralManager.Get() is called only when GetLocally
                // returns null.
                ReferralData referralData = referralManager.GetLocally();
                if (referralData == null){
                    referralData = referralManager.Get();
                }

                return referralData;
            }

            @Override
            public void onError(Exception ex) {
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(ReferralData data) throws Exception {
                // Kept in a field because share() needs the code as well.
                referralId = data.referralId;
                tvReferralCode.setText(data.referralId);

                // The description is a MessageFormat pattern whose {0} receives the bonus value,
                // formatted by Common.GetNumberWithoutFractionFormat("Rp").
                String referralDescription = MessageFormat.format(referralBonusDescription,
                        Common.GetNumberWithoutFractionFormat("Rp").format(referralBonusValue));
                tvDescription.setText(referralDescription);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    private void initObject() throws Exception {
        referralManager = new ReferralManager(this);
        referralBonusManager = new ReferralBonusManager(this);
        projectManager = new ProjectManager(this);
    }

    private void initComponent() throws Exception {
        tvReferralCode = findViewById(R.id.tvReferralCode);
        tvDescription = findViewById(R.id.tvDescription);
        btnShare = findViewById(R.id.btnShare);

        btnShare.setOnClickListener(this);

        InitToolbar();
    }

    private void InitToolbar() throws Exception {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.share_toolbar);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        // setSupportActionBar just ran, so the action bar exists and the up arrow can be shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void share() throws Exception {
        // Argument order fixes the placeholders of the share pattern: {0} Play Store link, {1} App
        // Store link, {2} referral code, {3} formatted bonus value.
        String referralDescription = MessageFormat.format(referralBonusShareDescription,
                playStoreLink,
                appStoreLink,
                referralId,
                Common.GetNumberWithoutFractionFormat("Rp").format(referralBonusValue));

        ShareCompat.IntentBuilder.from(this)
                .setType(PLAIN_TEXT_TYPE)
                .setChooserTitle(R.string.share_referral_chooser_title)
                .setSubject(this.getString(R.string.share_referral_subject))
                .setText(referralDescription)
                .startChooser();
    }

    @Override
    public void onClick(View v) {
        try {
            // btnShare is the only view registered with this listener; other ids fall through.
            switch (v.getId()) {
                case R.id.btnShare:
                    share();
                    break;
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

}
