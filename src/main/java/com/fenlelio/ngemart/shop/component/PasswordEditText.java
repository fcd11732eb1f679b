/*
 * An edit text that switches between masked and plain text when a companion image is clicked, and
 * swaps that image's icon to match. setHideImage must run first to attach the image and register
 * this view as its click listener.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopActivity;

public class PasswordEditText extends AppCompatEditText implements View.OnClickListener {
    ImageView ivHidePassword;

    Context context;

    public PasswordEditText(Context context) {
        super(context);
        this.context = context;
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setHideImage(ImageView image){
        ivHidePassword = image;
        ivHidePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            if(this.getTransformationMethod() != null &&
                    this.getTransformationMethod().getClass() == PasswordTransformationMethod.class){
                ivHidePassword.setImageResource(R.drawable.ic_view_120);
                this.setTransformationMethod(null);
            }
            else {
                ivHidePassword.setImageResource(R.drawable.ic_hide_120);
                this.setTransformationMethod(new PasswordTransformationMethod());
            }
            // Puts the cursor after the last character once the transformation changes.
            this.setSelection(this.length());

        }
        catch (Exception ex) {
            ((ShopActivity) context).showErrorSnackBar(ex);
        }
    }
}
