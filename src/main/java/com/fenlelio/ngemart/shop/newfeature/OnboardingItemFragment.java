/*
 * Renders one onboarding page from a BannerImageData passed as a serializable argument: its text,
 * an optional text color, an optional Base64-decoded image, and a background color. Any failure
 * while binding, such as a null field or a color string that cannot be parsed, is reported through
 * the activity's error dialog, and the partly bound view is still returned.
 */
package com.fenlelio.ngemart.shop.newfeature;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.evnonex.ngemart.baseui.component.Base64Image;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link OnboardingItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnboardingItemFragment extends ShopFragment {

    private static final String ARG_PARAM = "ARG_PARAM";

    private BannerImageData bannerImageData;


    public static OnboardingItemFragment newInstance(BannerImageData bannerImageData) {
        OnboardingItemFragment fragment = new OnboardingItemFragment();
        Bundle args = new Bundle();
        // putSerializable stores the object itself, so BannerImageData must be Serializable.
        args.putSerializable(ARG_PARAM, bannerImageData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            bannerImageData = (BannerImageData) getArguments().getSerializable(ARG_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_onboarding_newfeature_item, container, false);

        // Every bind step is inside this try, so one bad field stops the remaining steps but does
        // not stop the view from being returned.
        try {
            TextView tvOnboarding = view.findViewById(R.id.tvOnboarding);
            ImageView ivOnboarding = view.findViewById(R.id.ivOnboarding);
            ConstraintLayout layoutContainer = view.findViewById(R.id.layout_container);

            tvOnboarding.setText(bannerImageData.bannerText);

            // textColor is stored without the leading hash, which is added here; for example
            // "FF0000" is parsed as "#FF0000".
            if (!bannerImageData.textColor.isEmpty())
                tvOnboarding.setTextColor(Color.parseColor("#" + bannerImageData.textColor));

            if (!bannerImageData.image.isEmpty()) {
                Bitmap bitmap = (new Base64Image(getFragmentActivity())).ToBitmap(bannerImageData.image);

                int imgWidth = bitmap.getWidth();
                int imgHeight = bitmap.getHeight();

                // Images wider or taller than 1000 px go through getResizedBitmap with 1000 as its
                // argument. For example, a 2000x800 image is resized, and a 900x900 image is shown
                // as decoded.
                if(imgWidth > 1000 || imgHeight > 1000) {
                    ivOnboarding.setImageBitmap(Base64Util.getResizedBitmap(bitmap,1000));
                }else {
                    ivOnboarding.setImageBitmap(bitmap);
                }
            }

            // Unlike textColor, backgroundColor is parsed as stored, so it must already be in a
            // form parseColor accepts, such as a string starting with "#".
            layoutContainer.setBackgroundColor(Color.parseColor(bannerImageData.backgroundColor));
        }catch (Exception ex) {
            getFragmentActivity().showErrorDialog(ex);
        }

        return view;
    }

}
