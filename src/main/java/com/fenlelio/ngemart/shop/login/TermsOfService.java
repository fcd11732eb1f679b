/*
 * Shows a web page in a near-full-screen dialog that cannot be cancelled, with an agree button
 * that appears once the page finishes loading. The constructor casts the context to ShopActivity
 * to read the default display, so the context must be such an activity. CreateDialog sizes the
 * dialog from that display, loads the url with the given headers, and the button destroys the
 * WebView and closes the dialog. The helper methods turn a bundled HTML asset into a string and
 * report any failure through the activity's error dialog.
 */
package com.fenlelio.ngemart.shop.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;

public class TermsOfService {

    private Context context;
    Display display;

    public TermsOfService(Context context) {
        this.context = context;
        // A context that is not a ShopActivity throws ClassCastException here.
        display = ((ShopActivity)context).getWindowManager().getDefaultDisplay();
    }

    public void CreateDialog(final String url, final Map<String, String> headers) {
        Point size = new Point();
        display.getSize(size);

        // Each side is 95% of the display, truncated; a 1080x1920 display gives a 1026x1824
        // dialog.
        int screenWidth = (int) (size.x * 0.95);
        int screenHeight = (int) (size.y * 0.95);

        final Dialog openWebViewDialog = new Dialog(context);
        openWebViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openWebViewDialog.setContentView(R.layout.pop_up_terms_conditions_and_about);
        openWebViewDialog.getWindow().setLayout(screenWidth, screenHeight);

        final Button btnAgree = openWebViewDialog.findViewById(R.id.btnAgree);
        final WebView webView = openWebViewDialog.findViewById(R.id.webViewTerms);

        // Kept hidden until onPageFinished, so with setCancelable(false) the dialog can only be
        // closed after a page load completes.
        btnAgree.setVisibility(View.GONE);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                btnAgree.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        webView.loadUrl(url, headers);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WebView is destroyed before the dialog is dismissed because the dialog is
                // not reused.
                webView.destroy();
                openWebViewDialog.dismiss();
            }
        });

        // Blocks the calling thread for 500 ms before the dialog is shown.
        SetWaitingThread();

        openWebViewDialog.setCancelable(false);
        openWebViewDialog.show();
    }

    /**
     * Returns an empty string if the asset cannot be opened or read, after the error dialog has
     * been shown.
     */
    private String GetStringFormatFromHtml() {
        String html = "";

        try {
            AssetManager assetManager = context.getAssets();

            InputStream ims = assetManager.open("TermOfUsingNgemart.html");

            html = StreamToString(ims);

            ims.close();

        } catch (Exception ex) {
            ((ShopActivity) context).showErrorDialog(ex);
        }

        return html;

    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks; a null stream yields "", and a read failure
     * returns whatever was read before it. The caller closes the stream.
     */
    private String StreamToString(InputStream is) {

        if (is != null) {

            Writer writer = new StringWriter();

            char[] buffer = new char[1024];

            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;

                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }

            } catch (Exception ex) {
                ((ShopActivity)context).showErrorDialog(ex);
            }

            return writer.toString();

        }
        else
            return "";
    }

    /**
     * An interruption during the sleep is reported through the error dialog.
     */
    private void SetWaitingThread() {
        try {
            Thread.sleep(500);
        } catch (Exception ex) {
            ((ShopActivity)context).showErrorDialog(ex);
        }
    }
}
