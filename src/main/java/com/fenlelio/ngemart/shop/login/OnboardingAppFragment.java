/*
 * Shows one onboarding banner page. newInstance packs a banner, its page index and the page count
 * into arguments, and onCreate reads them back. onCreateView then decodes the banner's Base64
 * image, paints the container with the banner's background colour and shows the hide button on the
 * last page only. Tapping that button marks banners hidden through BannerImageManager and opens
 * ReferralActivity. Exceptions during creation are reported through the host's error snackbar
 * instead of being thrown.
 */
package com.fenlelio.ngemart.shop.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenlelio.ngemart.libgen.Base64Util;
import com.fenlelio.ngemart.manager.BannerImageManager;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;

/**
 * A simple {@link Fragment} subclass.*/
public class OnboardingAppFragment extends ShopFragment{
    /**
     * Created in initObject each time the view is built, and used only when the hide button is
     * clicked.
     */
    private BannerImageManager bannerImageManager;
    private BannerImageData bannerImageData;
    /**
     * Page index and total page count, used only to tell whether this is the last page.
     */
    private int position,itemCount;

    private ImageView ivBannerImage;
    private Button btnHideBannerImage;
    private RelativeLayout rlBannerContainer;

    public OnboardingAppFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys written here must match those read in onCreate. The position must be
     * zero-based, because onCreateView compares it with itemCount - 1.
     */
    public static OnboardingAppFragment newInstance(BannerImageData item,int position,int itemCount){
        OnboardingAppFragment fragment = new OnboardingAppFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bannerImage",item);
        bundle.putInt("position",position);
        bundle.putInt("itemCount",itemCount);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // Without arguments, getArguments() is null and the exception goes to the catch, which
            // leaves bannerImageData null.
            bannerImageData = (BannerImageData) getArguments().getSerializable("bannerImage");
            position = getArguments().getInt("position");
            itemCount = getArguments().getInt("itemCount");
        }catch (Exception e){
            getFragmentActivity().showErrorSnackBar(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        try{
            View view = inflater.inflate(R.layout.fragment_onboarding_app, container, false);

            // initObject runs first so the manager exists before any click reaches the listener
            // wired in initComponent.
            initObject();
            initComponent(view);

            Bitmap bitmap = GetBitmap(bannerImageData.image);

            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            // Example: a 1200x800 image goes through Base64Util.getResizedBitmap with 1000 as its
            // argument, while an 800x600 image is set as decoded.
            if (bmpWidth > 1000 || bmpHeight > 1000){
                Bitmap resizedBmp = Base64Util.getResizedBitmap(bitmap,1000);
                ivBannerImage.setImageBitmap(resizedBmp);
            }else{
                ivBannerImage.setImageBitmap(bitmap);
            }

            // parseColor accepts forms such as #RRGGBB; an unrecognised string throws
            // IllegalArgumentException, which the catch below handles.
            rlBannerContainer.setBackgroundColor(Color.parseColor(bannerImageData.backgroundColor));

            // With itemCount 3, only position 2 shows the button; every other page hides it with
            // GONE, so it takes no space.
            if(position == (itemCount - 1)){
                btnHideBannerImage.setVisibility(View.VISIBLE);
            }else{
                btnHideBannerImage.setVisibility(View.GONE);
            }

            return view;
        }catch (Exception e){
            getFragmentActivity().showErrorSnackBar(e);
        }
        // Reached only after an exception, so the fragment then has no view.
        return null;
    }

    private void initObject() throws Exception {
        bannerImageManager = new BannerImageManager(getFragmentContext());
    }

    private void initComponent(View view){
        ivBannerImage = (ImageView)view.findViewById(R.id.iv_banner_image);
        btnHideBannerImage = (Button)view.findViewById(R.id.btn_unshow_banner_image);
        rlBannerContainer = (RelativeLayout)view.findViewById(R.id.rl_banner_container);

        btnHideBannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerImageManager.setHidenBannerImage();
                Intent intent = new Intent(getFragmentContext(),ReferralActivity.class);
                getFragmentActivity().startActivity(intent);
            }
        });
    }

    /**
     * An empty string falls back to the bundled default image; any other string is Base64-decoded
     * and then decoded as an image.
     */
    private Bitmap GetBitmap(String base64) throws Exception {
        if (base64.isEmpty()) {
            return ((BitmapDrawable) getResources().getDrawable(R.drawable.default_image)).getBitmap();
        } else {
            byte[] imageAsBytes = ConvertString64ToBytes(base64);
            return ConvertByteToBitmap(imageAsBytes);
        }
    }

    private Bitmap ConvertByteToBitmap(byte[] bytes) throws Exception {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private byte[] ConvertString64ToBytes(String base64) throws Exception {
        return Base64.decode(base64, Base64.DEFAULT);
    }

}
