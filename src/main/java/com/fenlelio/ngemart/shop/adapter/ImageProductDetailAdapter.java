/*
 * Shows each bitmap in a list as one zoomable page of a ViewPager. instantiateItem inflates a
 * page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * matches that key by identity, and destroyItem removes the same view.
 */
package com.fenlelio.ngemart.shop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.component.CustomTouchImageView;

import java.util.List;

public class ImageProductDetailAdapter extends PagerAdapter implements View.OnTouchListener {
    private Context context;
    private List<Bitmap> bitmapList;
    private LayoutInflater inflater;

    public ImageProductDetailAdapter(Context context, List<Bitmap> bitmapList) {
        this.context = context;
        this.bitmapList = bitmapList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return bitmapList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.product_detail_sliding_image, container, false);
        CustomTouchImageView imageView = (CustomTouchImageView) view.findViewById(R.id.imageProductDetail);
        // position must lie within 0..getCount()-1, because bitmapList.get throws otherwise.
        imageView.setImageBitmap(bitmapList.get(position));
        // Passes 3 as the largest zoom; FIT_CENTER fits the whole bitmap inside the view and keeps
        // its aspect ratio.
        imageView.setMaxZoom(3f);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // PagerAdapter expects instantiateItem to add the view itself, and destroyItem undoes
        // this.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }

}
