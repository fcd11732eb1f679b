// Stand-in for Google Maps' SupportMapFragment: a support fragment holding one GoogleMap stand-in.
// Its view is an empty frame: no tiles are drawn, and a drag on it comes from the host (drag).
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** The callback runs on the main thread, after the caller has returned. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * The user drags the map until its centre is at target (the host's part: the empty frame takes
     * no touches); the map then calls its camera listeners as after a drag.
     */
    public void drag(LatLng target) {
        map.drag(target);
    }
}
