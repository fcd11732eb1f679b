/*
 * Shows the bundled privacy policy HTML in a large dialog that cannot be cancelled. The
 * constructor captures the host's display, and CreateDialog sizes the dialog from it, reads the
 * asset into a string and loads it into a WebView. Only the agree button closes the dialog. Read
 * failures are reported through the host's error dialog.
 */
package com.fenlelio.ngemart.shop.login;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class PrivacyPolicy {
    private Context context;
    private Display display;

    /**
     * The context must be a ShopActivity; any other context throws ClassCastException here.
     */
    public PrivacyPolicy(Context c){
        this.context = c;
        display = ((ShopActivity) context).getWindowManager().getDefaultDisplay();
    }

    public void CreateDialog(){
        Point point = new Point();
        display.getSize(point);
        // Example: a 1080x1920 display gives a 972x1824 dialog.
        int width = (int) (point.x * 0.9);
        int height = (int) (point.y * 0.95);

        final Dialog privacyPolicyDialog = new Dialog(this.context);
        privacyPolicyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyPolicyDialog.setContentView(R.layout.pop_up_terms_conditions_and_about);
        privacyPolicyDialog.getWindow().setLayout(width, height);

        Button btnAgree = (Button) privacyPolicyDialog.findViewById(R.id.btnAgree);
        final WebView webView = (WebView) privacyPolicyDialog.findViewById(R.id.webViewTerms);
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open("PolicyPrivacy.html");
            String text = ConvertStreamToString(is);
            is.close();
            // The HTML is passed inline as UTF-8, the same charset used to read it from the asset.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }catch (Exception e){
            ((ShopActivity) context).showErrorDialog(e);
        }

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WebView is destroyed before the dialog is dismissed, so it is released along
                // with the dialog.
                webView.destroy();
                privacyPolicyDialog.dismiss();
            }
        });

        // Because it is not cancelable, back presses and outside touches leave it open; the agree
        // button is the only way to close it.
        privacyPolicyDialog.setCancelable(false);
        privacyPolicyDialog.show();
    }

    /**
     * Copies the stream in 1024-char chunks decoded as UTF-8. A null stream gives an empty string,
     * and a read error is reported while whatever was copied so far is still returned. The caller
     * closes the stream.
     */
    private String ConvertStreamToString(InputStream is) {
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            }catch (Exception e){
                ((ShopActivity) context).showErrorDialog(e);
            }
            return writer.toString();
        }
        return "";
    }
}
