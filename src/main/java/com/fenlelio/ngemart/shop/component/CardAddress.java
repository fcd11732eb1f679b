/*
 * Card view that shows one customer address and lets the user make it the default through its
 * radio button. setData fills the name, address, area and optional building, and checks the radio
 * when the address id equals the status's default id. A tap notifies the card listener, marks the
 * card default and saves the choice in an AsyncTask. It also resets the home product id list when
 * the new default lies in a different workplace from the previous one.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UserProfileManager;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.UserProfileData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.fragment.profile.ProfileFragment.CustomerAddressStatus;
import com.evnonex.ngemart.baseui.AsyncTaskResult;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.Date;

public class CardAddress extends NgemartCardView<CustomerAddressStatus> {

    private RadioButton rbDefaultAddress;
    private UserProfileManager userProfileManager;

    public CardAddress(Context context) {
        super(context);
    }

    public CardAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardAddress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(CustomerAddressStatus data) {
        try {
            // Created first so that the save task started by a later tap has a manager to use.
            userProfileManager = new UserProfileManager(getCardContext());

            super.setData(data);

            TextView tvCustomerName         = (TextView) findViewById(R.id.txt_custName);
            TextView tvCustomerAddress      = (TextView) findViewById(R.id.txt_custAddress);
            TextView tvCustomerBuilding     = (TextView) findViewById(R.id.txt_custBuilding);
            TextView tvCustomerArea         = (TextView) findViewById(R.id.txt_custArea);

            tvCustomerName.setText(data.customerAddressData.custName);
            tvCustomerAddress.setText(data.customerAddressData.custAddress);
            tvCustomerArea.setText(data.customerAddressData.custKelurahan + " - " + data.customerAddressData.custPostalCode);

            // An empty building string hides its row instead of showing a blank line.
            if (!data.customerAddressData.custBuilding.equals("")) {
                tvCustomerBuilding.setText(data.customerAddressData.custBuilding);
            } else {
                tvCustomerBuilding.setVisibility(View.GONE);
            }

            rbDefaultAddress = (RadioButton) findViewById(R.id.iv_default_address);

            // Only ever sets the flag to true; a card whose id differs keeps whatever
            // isDefaultAddress value the status object already holds.
            if (data.customerAddressData.custId.equals(data.defaultAddress)) {
                data.isDefaultAddress = true;
                rbDefaultAddress.setChecked(true);
            }else{
                rbDefaultAddress.setChecked(false);
            }

            rbDefaultAddress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try
                    {
                        // Reads the previous default before anything changes, so the workplace
                        // comparison below sees the old address rather than the newly chosen one.
                        UserProfileData userProfileData = new UserProfileManager(getCardContext()).GetDefaultUserProfile();
                        String defaultCustId = userProfileData.defaultCustomerId;

                        CustomerAddressManager customerAddressManager = new CustomerAddressManager(getCardContext());
                        CustomerAddressData addressDataBefore = customerAddressManager.getCustomerAddressDataLocally(defaultCustId);

                        // Tells the listener first, passing position 0 regardless of the card's
                        // place in a list.
                        cardListener.onCardClick(0, view, data);

                        SetDefaultAddress();

                        // jika default address menjadi workplace yang berbeda, maka kosongkan product id cache
                        if (!addressDataBefore.custWorkplaceId.equals(data.customerAddressData.custWorkplaceId)){
                            HomeActivity.ResetProductIdList(getCardActivity());
                        }
                    }
                    catch (Exception ex)
                    {
                        getCardActivity().showErrorDialog(ex);
                    }

                }
            });

        }
        catch (Exception e) {
            ShowError(e);
        }
    }

    /**
     * Returns the customer address id, the value that setData compares with the default id.
     */
    public String GetDataId() {
        return data.customerAddressData.custId;
    }

    /**
     * Does nothing when the card is already default, so repeated taps start at most one save per
     * change of state.
     */
    private void SetDefaultAddress() {
        if (!data.isDefaultAddress) {
            data.isDefaultAddress = true;

            rbDefaultAddress.setChecked(true);

            SaveDefaultAddressThread threadHandler = new SaveDefaultAddressThread();
            threadHandler.execute(data);
        }
    }

    /**
     * Only unchecks the card and clears its flag; nothing is saved.
     */
    public void UnSetDefaultAddress() {
        if (data.isDefaultAddress) {
            data.isDefaultAddress = false;

            rbDefaultAddress.setChecked(false);
        }
    }

    /**
     * Runs the profile update off the UI thread and carries any exception back in the result
     * object instead of throwing it.
     */
    private class SaveDefaultAddressThread extends AsyncTask<CustomerAddressStatus, Integer, AsyncTaskResult<UserProfileData>> {

        AsyncTaskResult<UserProfileData> result = new AsyncTaskResult<>();

        @Override
        protected AsyncTaskResult<UserProfileData> doInBackground(CustomerAddressStatus... params) {

            CustomerAddressStatus customerAddressData = params[0];
            UserProfileData userProfileData;

            try {

                // With no address attached, the task returns the result untouched.
                if (customerAddressData.customerAddressData != null) {

                    userProfileData = userProfileManager.GetDefaultUserProfile();
                    // Stamps the profile with the current time and points its default customer id
                    // at this address, then sends the update and saves the same profile locally.
                    userProfileData.updated = new Date();

                    userProfileData.defaultCustomerId = customerAddressData.customerAddressData.custId;

                    userProfileManager.UpdateUserProfile(userProfileData);

                    // save to local data
                    userProfileManager.SaveDefaultUserProfileLocally(userProfileData);

                    result.data = userProfileData;
                }

            } catch (Exception error) {
                result.isError = true;
                result.exception = error;
            }

            return result;
        }

        @Override
        protected void onPostExecute(AsyncTaskResult<UserProfileData> taskResult) {
            // Errors are shown on the UI thread. Success needs no action because the radio was
            // already checked before the task started.
            if (taskResult.isError) {
                ShowError(taskResult.exception);
            }
        }
    }
}
