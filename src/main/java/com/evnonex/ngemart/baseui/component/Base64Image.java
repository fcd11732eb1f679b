package com.evnonex.ngemart.baseui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Turns a Base64 image string into a Bitmap; null when the text is empty or no image.
 */
public class Base64Image {

    private final Context context;

    public Base64Image(Context context) {
        this.context = context;
    }

    public Bitmap ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty())
            return null;
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
