/*
 * Shows the shop's about screen, with description, contact details, address, app name and build
 * version, and turns the contact fields into actions. onCreate builds the manager and views, then
 * starts a load from local storage; only when that load succeeds does it start a second load from
 * the network, and each result that is not null is written over the UI by SetDataToUI. Clicks on
 * the underlined fields go through onClick to open a browser, an email chooser, a phone call after
 * the base class asks for permission, the terms dialog, or a WhatsApp chat. The WhatsApp number is
 * normalised and stored when data arrives and read later when the field is tapped.
 */
package com.fenlelio.ngemart.shop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.Common;
import com.fenlelio.ngemart.libgen.NgLytic;
import com.fenlelio.ngemart.manager.AboutManager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.PaymentGatewayManager;
import com.fenlelio.ngemart.manager.interfaces.data.AboutData;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.login.TermsOfService;
import com.evnonex.ngemart.baseui.NgemartActivity;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends ShopActivity implements View.OnClickListener {

    /**
     * Default display, taken in InitComponent.
     */
    private Display display;
    private LinearLayout llContainer;
    private TextView tvAbout, tvEmail, tvCustomerServicePhone, tvWebsite, tvAddress, tvTermAndCondition, tvAppName, tvWhatsApp;
    private Toolbar toolbar;
    private AboutManager aboutManager;
    private ProgressBar progressBarAbout;
    private ImageView imageLogo;

    /**
     * Screen name passed to NgLytic for content tracking; the thread handlers declare their own
     * TAG for logging, which hides this one.
     */
    private final String TAG = "About";
    /**
     * Number used for the WhatsApp chat, normalised to start with 62 instead of a leading 0; set
     * only when the loaded value is usable, so it stays null until then.
     */
    private String whatsAppContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup, including the manager constructor, is shown as an error dialog
        // and does not crash the activity.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about);
            InitObject();
            InitAll();
            // Starts with the locally stored data so the screen fills without waiting for the
            // network; the network refresh is chained from this load's onSuccess.
            GetAboutDataLocallyThread();
            NgLytic.trackContent(this, TAG, TAG);
        } catch (Exception err) {
            showErrorDialog(err);
        }
    }

    /**
     * Must run before GetAboutDataLocallyThread, because both load threads and the terms link read
     * aboutManager.
     */
    private void InitObject() throws Exception {
        aboutManager = new AboutManager(getApplicationContext());
    }

    private void InitAll() {
        SetStatusBarColor();
        InitComponent();
        SetTextVisibleToClickable();
        SetOnclickComponent();
    }

    /**
     * Views are cleared here so no layout placeholder text shows before data arrives; the app name
     * stays hidden until a load returns data.
     */
    private void InitComponent() {
        display = getWindowManager().getDefaultDisplay();
        llContainer = (LinearLayout) findViewById(R.id.llContainer);
        tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvCustomerServicePhone = (TextView) findViewById(R.id.tvCustumerServiceTelp);
        tvWebsite = (TextView) findViewById(R.id.tvWebsite);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTermAndCondition = (TextView) findViewById(R.id.tvTermAndCondition);
        tvWhatsApp = (TextView) findViewById(R.id.tvWhatsApp);
        toolbar = (Toolbar) findViewById(R.id.aboutNgemartToolBar);
        progressBarAbout = (ProgressBar) findViewById(R.id.progressBarAbout);
        tvAppName = (TextView) findViewById(R.id.tvAppName);
        tvAppName.setVisibility(View.GONE);
        imageLogo = (ImageView) findViewById(R.id.imgLogo);
        ClearUI();
    }

    private void SetStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_status_bar));
        }
    }

    /**
     * Underlines the fields that respond to taps; WhatsApp is underlined later, and only when a
     * usable number is loaded.
     */
    private void SetTextVisibleToClickable() {
        tvTermAndCondition.setPaintFlags(tvTermAndCondition.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvCustomerServicePhone.setPaintFlags(tvWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvEmail.setPaintFlags(tvWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvWebsite.setPaintFlags(tvWebsite.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void SetOnclickComponent() {
        tvTermAndCondition.setOnClickListener(this);
        tvCustomerServicePhone.setOnClickListener(this);
        tvEmail.setOnClickListener(this);
        tvWebsite.setOnClickListener(this);
    }

    /**
     * Network refresh, started only from the local load's onSuccess. Its onPrepare and onFinish
     * are empty, so it runs without the progress bar, and its result simply overwrites what the
     * local load displayed.
     */
    private void GetAboutDataThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<AboutData>() {
            String TAG = "ProductDetailActivity";

            @Override
            public void onPrepare() {
            }

            @Override
            public AboutData onBackground() throws Exception {
                Log.i(TAG, "GetAboutDataThread: onBackGround... ");
                return aboutManager.GetAboutNgemartData();
            }

            @Override
            public void onError(Exception err) {
                showErrorDialog(err);
            }

            @Override
            public void onSuccess(AboutData AboutData) {
                Log.i(TAG, "GetAboutDataThread: onSuccess... ");
                if (AboutData != null) {
                    SetDataToUI(AboutData);
                    tvAppName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Hides the content and shows the progress bar while the local data is read. On success it
     * fills the UI and then starts the network refresh, so a failed local read means no network
     * fetch either.
     */
    private void GetAboutDataLocallyThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<AboutData>() {
            String TAG = "ProductDetailActivity";

            @Override
            public void onPrepare() {
                Log.i(TAG, "GetAboutDataThread: onPrepare... ");
                progressBarAbout.setVisibility(View.VISIBLE);
                llContainer.setVisibility(View.GONE);
            }

            @Override
            public AboutData onBackground() throws Exception {
                Log.i(TAG, "GetAboutDataThread: onBackGround... ");
                new PaymentGatewayManager(getApplicationContext());
                return aboutManager.GetAboutNgemartDataLocally();
            }

            @Override
            public void onError(Exception err) {
                // The progress bar is hidden here as well as in onFinish, so it is gone before the
                // error dialog appears.
                progressBarAbout.setVisibility(View.GONE);
                showErrorDialog(err);
            }

            @Override
            public void onSuccess(AboutData aboutData) {
                Log.i(TAG, "GetAboutDataThread: onSuccess... ");
                if (aboutData != null) {
                    SetDataToUI(aboutData);
                    tvAppName.setVisibility(View.VISIBLE);
                }
                // Runs even when local data is null, so the screen can still fill from the
                // network.
                GetAboutDataThread();
            }

            @Override
            public void onFinish() {
                // Shows the content even if nothing was loaded, leaving the fields that ClearUI
                // emptied.
                progressBarAbout.setVisibility(View.GONE);
                llContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void ClearUI() {
        tvAbout.setText("");
        tvEmail.setText("");
        tvCustomerServicePhone.setText("");
        tvWebsite.setText("");
        tvAddress.setText("");
        tvWhatsApp.setText("");
    }

    /**
     * Called once per successful load, so on a full run it runs twice and the network values
     * replace the local ones field by field. The toolbar title is also set from here.
     */
    private void SetDataToUI(AboutData AboutData) {
        SetAppsVersion();

        tvAbout.setText(AboutData.aboutNgemart);
        tvEmail.setText(AboutData.email);
        tvCustomerServicePhone.setText(AboutData.customerService);
        tvWebsite.setText(AboutData.website);

        // The address is rendered as HTML, so markup in headquarterAddress shows as formatting.
        tvAddress.setText(Html.fromHtml(AboutData.headquarterAddress));
        tvWhatsApp.setText(AboutData.whatsapp);
        // A null value, "-" or an empty string means there is no number, and the field then gets
        // no click listener. Only in that case is substring(0,1) safe, because the string has at
        // least one character.
        if (AboutData.whatsapp != null && (!AboutData.whatsapp.equals("-") && !AboutData.whatsapp.equals(""))) {
            whatsAppContact = AboutData.whatsapp;

            // Replace a leading local "0" with the country code 62
            if (whatsAppContact.substring(0,1).equals("0")) {
                // For example "08123456" becomes "628123456".
                whatsAppContact = "62" + whatsAppContact.substring(1);
            }

            tvWhatsApp.setPaintFlags(tvWhatsApp.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            tvWhatsApp.setOnClickListener(this);
        }

        if (!AboutData.appName.isEmpty()) {
            String appsName = getString(R.string.about_ngemart) + " " + AboutData.appName;
            tvAppName.setText(appsName);
        } else {
            tvAppName.setText("");
        }
    }

    /**
     * Title is the build-version label followed by versionName, prefixed with "DEBUG " for
     * debuggable builds; setSupportActionBar must come before getSupportActionBar, which otherwise
     * returns nothing to set.
     */
    private void SetAppsVersion() {
        Common.ApplicationVersion applicationVersion = Common.GetVersionInfo(this);
        String appVersion = getResources().getString(R.string.about_apps_build_version) + applicationVersion.versionName;

        setSupportActionBar(toolbar);
        if (applicationVersion.isDebugAble){
            getSupportActionBar().setTitle("DEBUG "+appVersion);
        } else {
            getSupportActionBar().setTitle(appVersion);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds the principalId and appId headers that the terms dialog sends with its request, read
     * from a fresh ManagerSetup REST config on each call. Any exception it throws ends up in
     * onClick's catch.
     */
    public Map<String,String> GetExtraHeaderForTermOfUse() throws Exception {
        Map<String,String> map = new HashMap<String,String>();
        map.put("principalId", new ManagerSetup().getRestConfig().GetPrincipalId());
        map.put("appId", new ManagerSetup().getRestConfig().GetAppId());
        return map;
    }

    @Override
    public void onClick(View view) {
        // Failures from any action, such as reading the terms link or the config headers, are
        // shown as a snack bar rather than a dialog.
        try {
            switch (view.getId()) {
                case R.id.tvWebsite:
                    LogButtonClickEvent("About_Website_Click");
                    LaunchBrowser();
                    break;

                case R.id.tvEmail:
                    LogButtonClickEvent("About_Email_Click");
                    LaunchEmail();
                    break;

                case R.id.tvCustumerServiceTelp:
                    LogButtonClickEvent("About_CallCustomer_Click");
                    // The call itself is placed in OnPermissionCallPhoneGranted, which this
                    // permission request leads to once it is granted.
                    RequestCallPhonePermission();
                    break;

                case R.id.tvTermAndCondition:
                    LogButtonClickEvent("About_ShowTerm_Click");
                    String link = aboutManager.GetUriTermOfUse();
                    Map<String,String> extraHeader = GetExtraHeaderForTermOfUse();
                    TermsOfService customDialog = new TermsOfService(this);
                    customDialog.CreateDialog(link, extraHeader);
                    break;

                case R.id.tvWhatsApp:
                    LogButtonClickEvent("About_Whatsapp_Click");
                    LaunchWhatsapp();
                    break;

                default:
                    break;
            }
        } catch (Exception err) {
            showErrorSnackBar(err);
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
     * Package lookup throws NameNotFoundException when WhatsApp is absent, which is turned into
     * false.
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
            Intent call = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + tvCustomerServicePhone.getText().toString()));
            startActivity(call);
        } catch (SecurityException e) {
            showErrorDialog(e);
        }
    }

    private void LaunchBrowser() {
        String website = tvWebsite.getText().toString();

        Uri webpage;
        if(website.contains("http://") & website.contains("www.") & website.contains("www")){
            webpage = Uri.parse(website);
        }else{
            String webPageParse = "http://www."+website.replace("http://","").replace("www.","").replace("www","");
            webpage = Uri.parse(webPageParse);
        }

        Intent intentToWebLink = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intentToWebLink);
    }

    /**
     * The rfc822 type limits the chooser mostly to email apps, and the displayed address is used
     * as the recipient.
     */
    private void LaunchEmail() {
        String email = tvEmail.getText().toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.about_choose_default_email_apps)));
    }

}
