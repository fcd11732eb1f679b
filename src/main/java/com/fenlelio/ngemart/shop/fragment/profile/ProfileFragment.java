/*
 * Shows the signed-in user's profile (name, email, phone, picture) with a card for each of their
 * customer addresses, and saves edits to the name, phone and default address. onCreate builds the
 * managers, onCreateView binds the views, and each onStart runs a local load that chains into a
 * remote refresh. Edits come back from ProfileDialogFragment through onButtonSavePress, which
 * calls UpdateUI, which calls UpdateProfileThread, which also starts
 * UpdateUserDefaultAddressThread. The background tasks and UI callbacks share the fields
 * customerAddressStatusList, defaultCustomerAddress and profileImage. RefreshProfileData must run
 * before FillProfileComponent, because FillProfileComponent reads the rebuilt list.
 */
package com.fenlelio.ngemart.shop.fragment.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.UserProfileManager;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.manager.interfaces.data.UserProfileData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.address.AddNewAddressActivity;
import com.fenlelio.ngemart.shop.base.ShopFragment;
import com.fenlelio.ngemart.shop.component.CardAddress;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.evnonex.ngemart.baseui.NgemartCommon;
import com.evnonex.ngemart.baseui.component.NgemartCardView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProfileFragment extends ShopFragment implements View.OnClickListener, ProfileDialogFragment.IProfileDialogFragment {

    /**
     * The local load hides the scroll view and shows this progress bar while it runs, then swaps
     * them back in onFinish.
     */
    private ProgressBar progressBar;
    private ScrollView container;
    private ImageView imgProfile;
    private TextView tvProfileEmail;
    private EditText txtProfileName;
    private EditText txtProfilePhoneNumber;
    private Button btnAddNewAddress;

    /**
     * These flags tell ProfileDialogFragment which field it edits and come back as the flag in
     * onButtonSavePress, where any value other than PROFILE_NAME is handled as a phone edit.
     */
    private static final int PROFILE_NAME = 0;
    private static final int PROFILE_PHONE = 1;

    private LinearLayout llAddressContainer;

    private UserManager userManager;
    private UserProfileManager userProfileManager;
    private CustomerAddressManager customerAddressManager;

    /**
     * Intent extra key under which a tapped card passes its address to AddNewAddressActivity.
     */
    private final String CUSTOMER_ADDRESS = "CustomerAddress";
    private final String TAG = "ProfileFragment";
    /**
     * Id of the default address, shared between background tasks; it stays empty until the remote
     * refresh or a save sets it.
     */
    private String defaultCustomerAddress = "";
    /**
     * Captured from local user data during the local load and written back through
     * SaveProfileImage in RefreshProfileData.
     */
    private String profileImage = "";
    /**
     * Holds the card views currently in llAddressContainer, so a default-icon click can reach the
     * other cards; it is cleared and refilled with the container.
     */
    private List<CardAddress> cardAddressList = new ArrayList<>();
    /**
     * Null until RefreshProfileData first runs, yet FillProfileComponent,
     * FindDefaultCustomerAddress, onButtonSavePress and the save callback all dereference it, so
     * they rely on a load having finished.
     */
    private List<CustomerAddressStatus> customerAddressStatusList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // Managers must exist before onCreateView, because InitComponent calls
            // userManager.GetProvider.
            InitObject();
        }catch (Exception e){
            getFragmentActivity().showErrorDialog(e);
        }
    }

    private void InitObject() throws Exception{
        userManager = new UserManager(getContext());
        customerAddressManager = new CustomerAddressManager(getContext());
        userProfileManager = new UserProfileManager(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is returned even when binding fails, after the error has been shown in
        // a dialog.
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        try {
            InitComponent(view);
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
        return view;
    }

    @Override
    public void onStart() {
        try{
            super.onStart();
            // Runs on every start, so coming back from AddNewAddressActivity reloads the addresses
            // and profile.
            GetProfileDataLocallyThread();
        }catch (Exception e){
            getFragmentActivity().showErrorDialog(e);
        }
    }

    private void GetProfileDataLocallyThread() {
        getFragmentActivity().ThreadStart(new NgemartActivity.ThreadHandler<UserData>() {
            @Override
            public void onPrepare() throws Exception {
                progressBar.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }

            @Override
            public UserData onBackground() throws Exception {
                // The local user record is read twice: once here to keep the image string for
                // RefreshProfileData, and again for the return value.
                profileImage = userManager.GetUserDataFromLocal().profileImage;
                return userManager.GetUserDataFromLocal();
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                getFragmentActivity().showErrorDialog(e);
            }

            @Override
            public void onSuccess(UserData userData) throws Exception {
                // The status list is rebuilt before filling the views, because
                // FillProfileComponent decides between showing cards and clearing the container
                // from its size.
                RefreshProfileData();
                FillProfileComponent(userData);
                // The remote refresh is chained from success only, so it never starts if the local
                // read throws.
                GetProfileDataFromThread();
            }

            @Override
            public void onFinish() {
                progressBar.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });
    }

    private void GetProfileDataFromThread(){
        getFragmentActivity().ThreadStart2(new NgemartActivity.ThreadHandler2<UserData>(getFragmentActivity()) {

            @Override
            public UserData onBackground() throws Exception {
                // Fetches the address list before the default is read, so the default lookup and
                // the later local list come from the fresh fetch.
                customerAddressManager.FetchCustomerAddressDataList();
                // The id kept here is stored as the profile's default; a save in
                // UpdateProfileThread replaces it with the saved profile's default id first.
                defaultCustomerAddress = customerAddressManager.GetDefaultCustomerAddress();
                // Saved before returning so that MappingToCustomerAddressStatus, run from
                // onSuccess through RefreshProfileData, reads the new default id through
                // GetDefaultUserProfile.
                SaveUserProfileLocally(defaultCustomerAddress);
                return userManager.Get();
            }

            @Override
            public void onSuccess(UserData userData) throws Exception {
                super.onSuccess(userData);
                RefreshProfileData();
                FillProfileComponent(userData);
            }
        });

    }

    private void SaveUserProfileLocally(String defaultCustomerId) throws Exception{
        // Builds a new profile holding only the local full name, the given default id and the
        // current time; any other fields keep their defaults.
        UserProfileData userProfileData = new UserProfileData();
        userProfileData.name = userManager.GetUserDataFromLocal().fullName;
        userProfileData.defaultCustomerId = defaultCustomerId;
        userProfileData.updated = new Date();

        userProfileManager.SaveDefaultUserProfileLocally(userProfileData);
    }

    private void RefreshProfileData() throws Exception{
        userManager.SaveProfileImage(profileImage);
        // Rebuilds the status list from the locally stored addresses, not from the remote fetch
        // result directly.
        customerAddressStatusList = MappingToCustomerAddressStatus(
                customerAddressManager.getCustomerAddressDataListLocally());
    }

    private void UpdateProfileThread(final UserProfileData userProfileData,
                                     final String phoneNumber) {
        ThreadStart(new NgemartActivity.ThreadHandler<Boolean>() {
            // Holds the default id stored before this save, read in the background and compared in
            // onSuccess.
            String lastDefaultCustId;

            @Override
            public void onPrepare() throws Exception {
                getFragmentActivity().showAlertToast("Perubahan data di proses...");
            }

            @Override
            public Boolean onBackground() throws Exception {
                // This starts a separate task and does not wait for it. It updates the address
                // named by userProfileData.defaultCustomerId, kept in defaultCustomerAddress.
                defaultCustomerAddress = userProfileData.defaultCustomerId;
                UpdateUserDefaultAddressThread(phoneNumber);
                // The profile update and the local user write run in order on this task, while the
                // address phone update runs alongside them.
                userProfileManager.UpdateUserProfile(userProfileData);
                UpdateLocalUserData(userProfileData, phoneNumber);
                userManager.Get();
                // Read before SaveDefaultUserProfileLocally writes the edited profile, so that
                // onSuccess can compare against the id stored ahead of this save's local write.
                lastDefaultCustId = userProfileManager.GetDefaultUserProfile().defaultCustomerId;
                userProfileManager.SaveDefaultUserProfileLocally(userProfileData);
                return true;
            }

            @Override
            public void onError(Exception e) {
                getFragmentActivity().showErrorDialog(e);
            }

            @Override
            public void onSuccess(Boolean aBoolean) throws Exception {
                // Without a default id there is nothing to match, so the phone copy and the
                // workplace check are skipped.
                if (userProfileData.defaultCustomerId == null ||
                        userProfileData.defaultCustomerId.equals(""))
                    return;

                String defaultCustId = userProfileData.defaultCustomerId;

                CustomerAddressData newDefaultCustAddrData = null;
                // Puts the new phone on the in-memory status of the default address, so the cards
                // hold it without a reload; the first matching custId wins.
                for (CustomerAddressStatus customerAddressStatus : customerAddressStatusList) {
                    if (customerAddressStatus.customerAddressData.custId.equals(defaultCustId)) {
                        customerAddressStatus.customerAddressData.custPhone = phoneNumber;
                        newDefaultCustAddrData = customerAddressStatus.customerAddressData;
                        break;
                    }
                }

                // Reset the product list when the default address moves to another workplace
                for (CustomerAddressStatus customerAddressStatus : customerAddressStatusList) {
                    // For example, if the previous default A has workplace W1 and the new default
                    // B has W2, the product id list is reset; if both share W1, or A is no longer
                    // in the list, nothing happens.
                    if (newDefaultCustAddrData != null &&
                            customerAddressStatus.customerAddressData.custId.equals(lastDefaultCustId)) {
                        if (!newDefaultCustAddrData.custWorkplaceId.equals(customerAddressStatus.customerAddressData.custWorkplaceId)) {
                            ClearProductIdList();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void ClearProductIdList() throws Exception{
        // Delegates to HomeActivity, passing the hosting activity.
        HomeActivity.ResetProductIdList(getFragmentActivity());
    }

    private void UpdateUserDefaultAddressThread(final String phoneNumber) {
        // The field defaultCustomerAddress is read when the task runs, not when it is started, so
        // it relies on the caller setting the field first.
        ThreadStart2(new NgemartActivity.ThreadHandler2<CustomerAddressData>(getFragmentActivity()) {
            @Override
            public CustomerAddressData onBackground() throws Exception {
                // Prefers the locally stored address and falls back to GetCustomerAddressDataById
                // when the local lookup returns null; either way the phone is replaced before
                // SaveCustomerAddress.
                CustomerAddressData customerAddressData = customerAddressManager
                        .getCustomerAddressDataLocally(defaultCustomerAddress);
                if (customerAddressData != null) {
                    customerAddressData.custPhone = phoneNumber;
                } else {
                    customerAddressData =  customerAddressManager.GetCustomerAddressDataById(defaultCustomerAddress);
                    customerAddressData.custPhone = phoneNumber;
                }
                customerAddressManager.SaveCustomerAddress(customerAddressData);
                return customerAddressData;
            }

            @Override
            public void onSuccess(CustomerAddressData customerAddressData) throws Exception {
                super.onSuccess(customerAddressData);
                // After the save succeeds, the same record is also written to local storage so
                // later local reads see the new phone.
                customerAddressManager.SaveCustomerAddressToLocal(customerAddressData);
            }
        });
    }

    private void UpdateLocalUserData(UserProfileData userProfileData,
                                 String phoneNumber) throws Exception{
        // Changes only fullName and phoneNumber on the local record and keeps its other fields.
        UserData userData = userManager.GetUserDataFromLocal();
        userData.fullName = userProfileData.name;
        userData.phoneNumber = phoneNumber;

        userManager.SaveUserDataToLocal(userData);
    }

    public CustomerAddressData FindDefaultCustomerAddress() {
        // Returns the first status whose isDefaultAddress is true, or null when none is;
        // MappingToCustomerAddressStatus creates every status with that flag set to false.
        for (CustomerAddressStatus customerAddressStatus : customerAddressStatusList) {
            if (customerAddressStatus.isDefaultAddress) {
                return customerAddressStatus.customerAddressData;
            }
        }
        return null;
    }

    public void FillProfileComponent(UserData user) throws Exception {
        txtProfileName.setText(user.fullName);
        tvProfileEmail.setText(user.email);
        txtProfilePhoneNumber.setText(user.phoneNumber);

        // The decoded image is cropped to a circle before display.
        Bitmap profileImageBmp = SetImageProfileToBitmap(user.profileImage);
        imgProfile.setImageBitmap(NgemartCommon.getCircleBitmap(profileImageBmp));

        if (customerAddressStatusList.size() > 0) {
            InitCardAddressList();
        } else {
            // With no addresses, the container is emptied so cards from an earlier fill do not
            // remain.
            llAddressContainer.removeAllViews();
        }
    }

    private Bitmap SetImageProfileToBitmap(String profileImageStr) {
        Bitmap profileImg;

        // A null or empty string falls back to the bundled no-profile drawable; otherwise the
        // string is decoded as Base64 and the bytes as a bitmap.
        if (profileImageStr != null && !profileImageStr.isEmpty()) {
            byte[] encodeByte = Base64.decode(profileImageStr, Base64.DEFAULT);
            profileImg = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } else {
            profileImg = BitmapFactory.decodeResource(getResources(), R.drawable.noprofilepicture);
        }

        return profileImg;
    }

    private void InitCardAddressList() {
        // The container and the card list are emptied together so they stay in step before each
        // status gets a new card.
        if (llAddressContainer.getChildCount() > 0)
            llAddressContainer.removeAllViews();
        cardAddressList.clear();

        for (final CustomerAddressStatus custAddress : customerAddressStatusList) {
            CardAddress cardAddress = (CardAddress) View.inflate(getContext(),
                    R.layout.card_profile_address, null);
            cardAddress.setData(custAddress);
            cardAddress.setCardListener(new NgemartCardView.CardListener() {
                @Override
                public void onCardClick(int i, View view, Object o) {
                    // Tapping the card body opens the address editor with that address; tapping
                    // the default icon clears the default mark on every other card and copies the
                    // chosen address's phone into the phone field, without saving anything.
                    switch (view.getId()){
                        case R.id.card_profile_address:
                            Intent intent = new Intent(getContext(), AddNewAddressActivity.class);
                            intent.putExtra(CUSTOMER_ADDRESS, custAddress.customerAddressData);
                            startActivity(intent);
                            break;
                        case R.id.iv_default_address:
                            for (CardAddress cardAddress : cardAddressList) {
                                // Cards are matched by GetDataId against the clicked status's
                                // custId, so the clicked card keeps its mark.
                                if (!cardAddress.GetDataId().equals(((CustomerAddressStatus) o).customerAddressData.custId))
                                    cardAddress.UnSetDefaultAddress();
                            }

                            CustomerAddressStatus customerAddressStatus = ((CustomerAddressStatus) o);
                            txtProfilePhoneNumber.setText(customerAddressStatus.customerAddressData.custPhone);

                            break;
                    }
                }
            });
            cardAddressList.add(cardAddress);
            llAddressContainer.addView(cardAddress);
        }
    }

    private void InitComponent(View view) throws Exception {
        container = (ScrollView) view.findViewById(R.id.scrollView);
        imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
        tvProfileEmail = (TextView) view.findViewById(R.id.tvProfileEmail);
        txtProfilePhoneNumber = (EditText) view.findViewById(R.id.tvProfilePhoneNumber);
        btnAddNewAddress = (Button) view.findViewById(R.id.btnAddNewAddress);
        txtProfileName = (EditText) view.findViewById(R.id.txtName);
        llAddressContainer = (LinearLayout) view.findViewById(R.id.ll_profile_card_container);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarProfile);
        Button btnChangePassword = (Button) view.findViewById(R.id.btnChangePassword);

        // The change-password button is shown and wired only when the provider string is
        // "password"; for any other provider it is hidden.
        if (userManager.GetProvider().equals("password")) {
            btnChangePassword.setOnClickListener(this);
            btnChangePassword.setVisibility(View.VISIBLE);
        }
        else
            btnChangePassword.setVisibility(View.GONE);

        InitOnClickListener();
    }

    private void InitOnClickListener() {
        btnAddNewAddress.setOnClickListener(this);
        txtProfileName.setOnClickListener(this);
        txtProfilePhoneNumber.setOnClickListener(this);
    }

    private List<CustomerAddressStatus> MappingToCustomerAddressStatus(
            List<CustomerAddressData> customerAddressDataList) throws Exception{
        // Wraps each address in a status with both flags false. When the stored profile has a
        // non-empty default id, that same id is copied into every entry's defaultAddress. A
        // missing profile is treated as an empty one.
        List<CustomerAddressStatus> customerAddressStatusList = new ArrayList<>();
        UserProfileData userProfileData = new UserProfileData();
        userProfileData = userProfileManager.GetDefaultUserProfile();

        if (userProfileData == null) {
            userProfileData = new UserProfileData();
        }

        for (CustomerAddressData custAddr : customerAddressDataList) {
            CustomerAddressStatus customerAddressStatus = new CustomerAddressStatus();
            customerAddressStatus.customerAddressData = custAddr;
            customerAddressStatus.isChecked = false;
            customerAddressStatus.isDefaultAddress = false;

            if (userProfileData.defaultCustomerId != null &&
                    !userProfileData.defaultCustomerId.equals("")) {
                customerAddressStatus.defaultAddress = userProfileData.defaultCustomerId;
            }

            customerAddressStatusList.add(customerAddressStatus);
        }

        return customerAddressStatusList;
    }

    private Boolean ValidateInputData() {
        // Only an empty name fails; it shows a toast and returns false.
        if (txtProfileName.getText().toString().equals("")) {
            getFragmentActivity()
                    .showAlertToast(getResources().getString(R.string.profile_empty_name));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnAddNewAddress:
                    // Logs the click under the tag prefix before opening the editor for a new
                    // address.
                    getFragmentActivity().LogButtonClickEvent(TAG + "btnAddAddress_Click");
                    Intent intent = new Intent(getContext(),
                            AddNewAddressActivity.class);
                    startActivity(intent);
                    break;
                case R.id.txtName:
                    DialogFragment nameDialogFragment =
                            ProfileDialogFragment.newInstance(PROFILE_NAME,
                                    txtProfileName.getText().toString());
                    // Setting this fragment as the target with request code 300 is how the dialog
                    // finds this fragment to call onButtonSavePress.
                    nameDialogFragment.setTargetFragment(this, 300);
                    nameDialogFragment.show(getFragmentActivity()
                            .getSupportFragmentManager(), "dialog");
                    break;
                case R.id.tvProfilePhoneNumber:
                    DialogFragment phoneDialogFragment =
                            ProfileDialogFragment.newInstance(PROFILE_PHONE,
                                    txtProfilePhoneNumber.getText().toString());
                    phoneDialogFragment.setTargetFragment(this, 300);
                    phoneDialogFragment.show(getFragmentActivity()
                            .getSupportFragmentManager(), "dialog");
                    break;
                case R.id.btnChangePassword:
                    // The change-password dialog needs no target, since it reports nothing back to
                    // this fragment.
                    ChangePasswordDialogFragment.newInstance()
                            .show(getFragmentActivity()
                            .getSupportFragmentManager(), "dialog");
                    break;
            }
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    private void UpdateUI(UserProfileData userProfileData,
                                String phoneNumber,
                                boolean is_profile_phone) {
        // The save task is only started here, so the field is updated right away, before the save
        // has finished or even if it fails.
        UpdateProfileThread(userProfileData, phoneNumber);

        if (is_profile_phone) {
            txtProfilePhoneNumber.setText(phoneNumber);
        } else {
            txtProfileName.setText(userProfileData.name);
        }
    }

    @Override
    public void onButtonSavePress(int flag, String inputData) {
        try {
            UserProfileData userProfileData = userProfileManager.GetDefaultUserProfile();
            // When no status is flagged as default, the first address is used; with addresses [X,
            // Y] and no flag, X becomes the default sent with the save. With no addresses, only
            // the info dialog is shown.
            CustomerAddressData custDefaultAddr = FindDefaultCustomerAddress();

            if (custDefaultAddr == null && customerAddressStatusList.size() > 0) {
                custDefaultAddr = customerAddressStatusList.get(0).customerAddressData;
            }

            if (flag == PROFILE_NAME) {
                if (custDefaultAddr != null) {
                    // A name edit sends the phone currently in the field with it, so both are
                    // written to the local user record.
                    userProfileData.name = inputData;
                    userProfileData.defaultCustomerId = custDefaultAddr.custId;
                    userProfileData.updated = new Date();

                    UpdateUI(userProfileData, txtProfilePhoneNumber.getText().toString(), false);

                } else {
                    getFragmentActivity().showInfoDialog(
                            getResources().getString(R.string.profile_info),
                            getResources().getString(R.string.profile_message_nothing_default_address));
                }
            } else {
                if (custDefaultAddr != null) {
                    // A phone edit keeps the stored profile name and sends only the new phone and
                    // default id.
                    userProfileData.defaultCustomerId = custDefaultAddr.custId;
                    userProfileData.updated = new Date();

                    UpdateUI(userProfileData, inputData, true);

                } else {
                    getFragmentActivity().showInfoDialog(
                            getResources().getString(R.string.profile_info),
                            getResources().getString(R.string.profile_message_nothing_default_address));
                }
            }
        } catch (Exception e) {
            getFragmentActivity().showErrorDialog(e);
        }
    }

    /**
     * Pairs an address with its UI flags and the profile's default id for CardAddress; getContract
     * returns null.
     */
    public static class CustomerAddressStatus extends Data {
        public CustomerAddressData customerAddressData;
        public boolean isDefaultAddress;
        public boolean isChecked;
        public String defaultAddress;

        @Override
        public Contract getContract() throws Exception {
            return null;
        }
    }
}
