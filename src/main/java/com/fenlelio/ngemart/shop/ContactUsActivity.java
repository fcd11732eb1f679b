/*
 * Shows the shop's contact details (phone, email, website, WhatsApp) and lets each one start a
 * call, email, browser or WhatsApp chat. onCreate sets up the toolbar and views, then loads the
 * stored contact data; after that load succeeds a network load follows, and each non-null result
 * clears the fields and writes them again. The WhatsApp number is normalised when data arrives and
 * kept in a field for the click handler.
 */
package com.fenlelio.ngemart.shop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AboutManager;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.evnonex.ngemart.baseui.NgemartActivity;

public class ContactUsActivity extends ShopActivity implements View.OnClickListener {

    private ProgressBar progressBarContactUs;
    private TextView tvInfoTel, tvInfoEmail, tvInfoWebsite, tvInfoWhatsApp;
    /**
     * Screen name passed to NgLytic; the thread handlers declare their own logging TAG.
     */
    private final String TAG = "ContactUs";
    /**
     * Number used for the WhatsApp chat, stored with a leading 0 replaced by 62; it stays null
     * until a usable number is loaded.
     */
    private String whatsAppContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup errors are shown in a dialog instead of ending the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_contact_us);
            InitToolbar();
            InitComponent();
            GetAboutDataLocallyThread();
            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception err) {
            showErrorDialog(err);
        }
    }

    private void InitComponent() {
        progressBarContactUs = (ProgressBar) findViewById(R.id.progressBarContactUs);
        tvInfoTel = (TextView) findViewById(R.id.tvInfoTelepon);
        tvInfoEmail = (TextView) findViewById(R.id.tvInfoEmail);
        tvInfoWebsite = (TextView) findViewById(R.id.tvInfoWebsite);
        tvInfoWhatsApp = (TextView) findViewById(R.id.tvInfoWhatsApp);
        InitOnClickListener();
        ClearUI();
    }

    /**
     * WhatsApp is left out here because it only gets a listener once SetData finds a usable
     * number.
     */
    private void InitOnClickListener() {
        tvInfoTel.setOnClickListener(this);
        tvInfoEmail.setOnClickListener(this);
        tvInfoWebsite.setOnClickListener(this);
    }

    private void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.contactUsToolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.contactUs_title));
    }

    private void ClearUI() {
        tvInfoTel.setText("");
        tvInfoEmail.setText("");
        tvInfoWebsite.setText("");
        tvInfoWhatsApp.setText("");
    }

    /**
     * Null data leaves the fields as they were.
     */
    private void SetDataToUI(AboutData AboutData) {
        if (AboutData != null) {
            SetData(AboutData);
        }
    }

    private void SetData(AboutData AboutData) {
        tvInfoTel.setText(AboutData.customerService);
        tvInfoEmail.setText(AboutData.email);
        tvInfoWebsite.setText(AboutData.website);
        tvInfoWhatsApp.setText(AboutData.whatsapp);

        // A null value, "-" or an empty string means no number and no click listener. Otherwise
        // the string has at least one character, so substring(0,1) cannot fail, and for example
        // "08123" becomes "628123".
        if (AboutData.whatsapp != null && !AboutData.whatsapp.equals("-") && !AboutData.whatsapp.equals("")) {
            whatsAppContact = AboutData.whatsapp;

            // Replace a leading local "0" with the country code 62
            if (whatsAppContact.substring(0,1).equals("0")) {
                whatsAppContact = "62" + whatsAppContact.substring(1);
            }

            tvInfoWhatsApp.setOnClickListener(this);
        }
    }

    /**
     * Network load, started only after the local load succeeds. Unlike the about screen, it shows
     * the progress bar during its own run.
     */
    private void GetAboutDataThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<AboutData>() {
            String TAG = "ContactUsActivity";

            @Override
            public void onPrepare() {
                Log.i(TAG, "GetAboutDataThread: onPrepare... ");
                progressBarContactUs.setVisibility(View.VISIBLE);
            }

            @Override
            public AboutData onBackground() throws Exception {
                Log.i(TAG, "GetAboutDataThread: onBackGround... ");
                return new AboutManager(getApplicationContext()).GetAboutNgemartData();
            }

            @Override
            public void onError(Exception err) {
                showErrorDialog(err);
            }

            @Override
            public void onSuccess(AboutData AboutData) {
                Log.i(TAG, "GetAboutDataThread: onSuccess... ");
                if (AboutData != null) {
                    // Clearing first means that fields missing from the network data show empty
                    // instead of keeping local values; whatsAppContact is not reset by this.
                    ClearUI();
                    SetDataToUI(AboutData);
                }
            }

            @Override
            public void onFinish() {
                progressBarContactUs.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the stored data first for a quick display. Its onSuccess starts the network load even
     * when the local result is null, but not after an error.
     */
    private void GetAboutDataLocallyThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<AboutData>() {
            String TAG = "ContactUsActivity";

            @Override
            public void onPrepare() {
                Log.i(TAG, "GetAboutDataThread: onPrepare... ");
                progressBarContactUs.setVisibility(View.VISIBLE);
            }

            @Override
            public AboutData onBackground() throws Exception {
                Log.i(TAG, "GetAboutDataThread: onBackGround... ");
                return new AboutManager(getApplicationContext()).GetAboutNgemartDataLocally();
            }

            @Override
            public void onError(Exception err) {
                showErrorDialog(err);
            }

            @Override
            public void onSuccess(AboutData AboutData) {
                Log.i(TAG, "GetAboutDataThread: onSuccess... ");
                if (AboutData != null) {
                    ClearUI();
                    SetDataToUI(AboutData);
                }
                GetAboutDataThread();
            }

            @Override
            public void onFinish() {
                progressBarContactUs.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // No try block here, unlike the about screen, because none of these actions throw checked
        // exceptions.
        switch (v.getId()) {
            case R.id.tvInfoTelepon:
                LogButtonClickEvent("ContactUs_btnCall_Click");
                RequestCallPhonePermission();
                break;

            case R.id.tvInfoEmail:
                LogButtonClickEvent("ContactUs_btnEmail_Click");
                LaunchEmail();
                break;

            case R.id.tvInfoWebsite:
                LogButtonClickEvent("ContactUs_btnWebsite_Click");
                LaunchBrowser();
                break;

            case R.id.tvInfoWhatsApp:
                LogButtonClickEvent("ContactUs_btnWhatsApp_Click");
                LaunchWhatsapp();
                break;

            default:
                break;
        }
    }

    private void LaunchWhatsapp() {
        if(isWhatsAppInstalled()) {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatsAppContact)+"@s.whatsapp.net");
            startActivity(sendIntent);
        }
        else {
            Toast.makeText(this, "WhatsApp not installed in this device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false when the package lookup throws NameNotFoundException.
     */
    private boolean isWhatsAppInstalled() {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void OnPermissionCallPhoneGranted(){
        try {
            Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvInfoTel.getText().toString()));
            startActivity(call);
        } catch (SecurityException e) {
            showErrorDialog(e);
        }
    }

    private void LaunchEmail() {
        // Uses the displayed address as the only recipient, and the rfc822 type steers the chooser
        // toward email apps.
        String email = tvInfoEmail.getText().toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.about_choose_default_email_apps)));
    }

    private void LaunchBrowser() {
        String website = tvInfoWebsite.getText().toString();

        Uri webpage;
        if (website.contains("http://") & website.contains("www.") & website.contains("www")) {
            webpage = Uri.parse(website);
        } else {
            String webPageParse = "http://www." + website.replace("http://", "").replace("www.", "").replace("www", "");
            webpage = Uri.parse(webPageParse);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

}
