/*
 * Shows an error message with a refresh button for a failed home screen. The failure arrives in
 * the fragment arguments as JSON under "fragmentName" and is decoded in onStart into
 * HomeErrorData, whose exception message fills the text view. Pressing refresh logs a click event
 * and, only when the internet is available, passes the decoded data back to the host through
 * IRefreshHomeFragment.
 */
package com.fenlelio.ngemart.shop.fragment.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.base.ShopFragment;

public class HomeRefreshFragment extends ShopFragment {

    /**
     * Argument key whose value is the JSON form of HomeErrorData rather than a fragment name.
     */
    final String FRAGMENT_PARAM = "fragmentName";
    private final String TAG = "HomeRefresh";

    Button btnRefresh;
    TextView tvMessage;

    GsonMapper jsonMapper;
    HomeError.HomeErrorData homeErrorData;

    IRefreshHomeFragment refreshHomeFragmentListener;

    public HomeRefreshFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_refresh_home_category, container, false);
        InitComponent(view);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentActivity().LogButtonClickEvent(TAG + "_BtnRefreshError_Click");
                HandleRefreshEvent();
            }
        });

        return view;
    }

    private void InitComponent(View view) {
        btnRefresh = (Button) view.findViewById(R.id.btn_refresh);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
    }

    /**
     * Decoding runs on every start, so the message is reset from the arguments each time; without
     * arguments homeErrorData stays null and the message is not set.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Error data passed in the fragment arguments as JSON
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String fragmentName = bundle.getString(FRAGMENT_PARAM);
            jsonMapper = new GsonMapper();
            homeErrorData =  jsonMapper.read(fragmentName, HomeError.HomeErrorData.class);

            tvMessage.setText(homeErrorData.exception.getMessage());
        }
    }

    /**
     * A host that does not implement IRefreshHomeFragment gets a snackbar instead of a crash, and
     * the listener stays null.
     */
    @Override
    public void onAttach(final Context context) {
        try {
            super.onAttach(context);
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            if (context instanceof IRefreshHomeFragment)

                refreshHomeFragmentListener = (IRefreshHomeFragment) context;
            else
                throw new Exception("Context must be IRefreshHomeFragment");
        } catch (Exception e) {
            getFragmentActivity().showErrorSnackBar(e);
        }
    }

    /**
     * With no connection the tap does nothing here; otherwise the host receives the same error
     * data decoded in onStart.
     */
    @Override
    public void HandleRefreshEvent()
    {
        if (getFragmentActivity().isInternetAvailable()) {
            refreshHomeFragmentListener.OnRefresh(homeErrorData);
        }
    }

    /**
     * Implemented by the host activity, which receives the decoded error data when the user
     * retries.
     */
    public interface IRefreshHomeFragment {
        void OnRefresh(HomeError.HomeErrorData homeErrorData);
    }
}
