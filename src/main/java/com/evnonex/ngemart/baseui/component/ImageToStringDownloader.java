/*
 * Background image fetch whose result goes to a handler on the UI thread after the download
 * finishes. doInBackground reads the whole response into memory and encodes it in Base64. Any
 * failure is logged and turned into null, and the connection is closed on both paths.
 */
package com.evnonex.ngemart.baseui.component;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image and hands it to the handler as a Base64 string on the UI thread; null when
 * the download fails.
 */
public class ImageToStringDownloader extends AsyncTask<String, Void, String> {

    public interface IDownloaderHandler {
        void PostExecuteDownloader(String base64Image);
    }

    private final IDownloaderHandler handler;

    public ImageToStringDownloader(IDownloaderHandler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only the first URL argument is used.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0)
                    out.write(buffer, 0, n);
                // DEFAULT encoding inserts line breaks, and Base64Image decodes with DEFAULT too.
                return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            Log.e("ImageToStringDownloader", "download", e);
            return null;
        } finally {
            // Runs on success and failure alike, after the stream is closed by the try block.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String base64Image) {
        // A null handler just drops the result.
        if (handler != null)
            handler.PostExecuteDownloader(base64Image);
    }
}
