package com.fenlelio.ngemart.libgen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Images travel and are stored as Base64 text of PNG/JPEG/WEBP bytes.
 */
public class Base64Util {
    public static String ConvertBitmapToString(Bitmap bitmap) throws Exception {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /** Null for null, empty or undecodable text. */
    public static Bitmap ConvertStringToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The first image, or the default one when the first gives none. */
    public static Bitmap ConvertStringToBitmap(String base64, String defaultBase64) {
        Bitmap bitmap = ConvertStringToBitmap(base64);
        return bitmap != null ? bitmap : ConvertStringToBitmap(defaultBase64);
    }

    /** Scaled so that the longer side is maxSize, keeping the aspect ratio. */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSize;
            height = Math.max(1, Math.round(maxSize / ratio));
        } else {
            height = maxSize;
            width = Math.max(1, Math.round(maxSize * ratio));
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
