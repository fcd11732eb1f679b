/*
 * Builds and updates the navigation drawer. This covers a header with the profile picture, name,
 * referral id, balance and last order, plus the drawer menu and its per-item counters. The
 * constructor takes everything from a ParameterSideMenu, finds the header views, attaches click
 * handlers that forward to a HeaderClick listener, and fills the header. setAnonymous can later
 * hide the personal parts of the header and swap which menu group is visible.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.Receipt.OrderHistoryData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.R;
import com.evnonex.ngemart.baseui.NgemartCommon;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SideMenuModule {

    /**
     * Each callback receives this module so the handler can update it, for example through
     * setProfile or SetUserBalance.
     */
    public interface HeaderClick {
        void OnClickProfile(SideMenuModule module, UserData userData);
        void OnClickLastOrder(SideMenuModule module, OrderHistoryData lastOrderData);
        void OnClickBalanceHistory(SideMenuModule module);
        void OnClickShare(SideMenuModule module);
    }

    /**
     * Holder for the constructor's arguments. orderHistoryData must be non-null, because
     * InitHeaderSideMenu reads its id.
     */
    public static class ParameterSideMenu {
        public Resources resources;
        public DrawerLayout drawerLayout;
        public NavigationView navigationView;
        public UserData userData;
        public String usersBalance;
        public CustomerAddressData customerAddressData;
        public OrderHistoryData orderHistoryData;
        public String referralId;
    }

    private HeaderClick headerClickListener;
    private final Resources resources;
    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;
    private View headerView;
    private ImageView imageProfile;
    /**
     * Holds the decoded profile image from setImageHeader until setProfile crops it to a circle.
     */
    private Bitmap bitmap;
    private TextView txtSideMenuHeaderName, txtSideMenuHeaderReferral, txtSideMenuHeaderBalance, txtSideMenuHeaderDescription, txtLastOrderTitle, txtLastOrderSubtitle;
    private ImageButton btnProfile, btnShare;
    private boolean isAnonymous;
    private LinearLayout llSaldo;
    private View lastOrderView;
    private boolean isAddressEllipsize = false;
    private boolean isPhoneLEllipsize = false;

    public boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * With anonymous set, the name, referral, balance, description, profile button and last-order
     * view are hidden, and grpAnonym replaces grpStandar. The share button, picture and balance
     * row are not toggled.
     */
    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;

        if(isAnonymous) {
            setVisibilityTextImageAndButtonComponent(View.GONE);
        } else {
            setVisibilityTextImageAndButtonComponent(View.VISIBLE);
        }
    }

    public SideMenuModule(ParameterSideMenu parameterSideMenu) {
        resources = parameterSideMenu.resources;
        drawerLayout = parameterSideMenu.drawerLayout;
        navigationView = parameterSideMenu.navigationView;
        InitNavigation();
        InitListSideMenu();
        InitHeaderSideMenu(parameterSideMenu.userData, parameterSideMenu.customerAddressData, parameterSideMenu.usersBalance, parameterSideMenu.orderHistoryData, parameterSideMenu.referralId);

        // Every menu tap marks the tapped item checked and closes the drawer. Returning false
        // leaves the selected state to the explicit setCheckedItem call.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            navigationView.setCheckedItem(menuItem.getItemId());
            menuItem.getItemId();
            drawerLayout.closeDrawers();
            return false;
        });
    }

    public void setHeaderClickListener(HeaderClick headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    private void InitNavigation() {
        navigationView.setItemIconTintList(null);
    }

    public Menu InitListSideMenu() {
        return navigationView.getMenu();
    }

    public void setMenuItemWithCounter(MenuItem menuItem, int count) {
        setMenuCounter(menuItem.getItemId(), count);
    }

    /**
     * The item must have an action view containing R.id.counterView. A positive count shows its
     * number, and zero clears the text and stays invisible. A negative count such as -1 clears the
     * text but still makes the view visible.
     */
    public void setMenuCounter(@IdRes int itemId, int count) {
        TextView view = (TextView) navigationView.getMenu().findItem(itemId).getActionView().findViewById(R.id.counterView);
        view.setText(count > 0 ? String.valueOf(count) : null);
        view.setVisibility(View.INVISIBLE);

        if(count != 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void InitHeaderSideMenu(UserData userData, CustomerAddressData customerAddressData, String balance, OrderHistoryData lastOrderData, String referralId) {
        // Uses the first header view. lastOrderView is found here because
        // initButtonOnClickListener attaches a handler to it.
        headerView = navigationView.getHeaderView(0);
        lastOrderView = headerView.findViewById(R.id.lastOrderView);
        initTextImageAndButtonComponent();
        initButtonOnClickListener(userData, lastOrderData);
        setProfile(userData, customerAddressData, referralId);
        SetUserBalance(balance);

        // A null or empty order id leaves the last-order texts as they are.
        if(!(lastOrderData.id == null || "".equals(lastOrderData.id))) {
            setLastOrder(lastOrderData.getOrderTimeInString(), lastOrderData.message);
        }
    }

    private void setVisibilityTextImageAndButtonComponent(int visibility) {
        txtSideMenuHeaderName.setVisibility(visibility);
        txtSideMenuHeaderReferral.setVisibility(visibility);
        txtSideMenuHeaderBalance.setVisibility(visibility);
        txtSideMenuHeaderDescription.setVisibility(visibility);
        btnProfile.setVisibility(visibility);
        lastOrderView.setVisibility(visibility);

        Menu drawerMenu = navigationView.getMenu();
        if(visibility == View.GONE) {
            drawerMenu.setGroupVisible(R.id.grpAnonym, true);
            drawerMenu.setGroupVisible(R.id.grpStandar, false);
        } else {
            drawerMenu.setGroupVisible(R.id.grpAnonym, false);
            drawerMenu.setGroupVisible(R.id.grpStandar, true);
        }
    }

    private void initTextImageAndButtonComponent() {
        imageProfile = (ImageView) headerView.findViewById(R.id.image_profile);
        txtSideMenuHeaderName = (TextView) headerView.findViewById(R.id.txtSideMenuHeaderName);
        txtSideMenuHeaderBalance = (TextView) headerView.findViewById(R.id.txtSideMenuHeaderBalance);
        txtSideMenuHeaderDescription = (TextView) headerView.findViewById(R.id.txtSideMenuHeaderDescription);
        txtSideMenuHeaderReferral = (TextView) headerView.findViewById(R.id.txtSideMenuHeaderReferral);
        btnProfile = (ImageButton) headerView.findViewById(R.id.btnProfile);
        btnShare = (ImageButton) headerView.findViewById(R.id.btnShare);
        txtLastOrderTitle = (TextView) headerView.findViewById(R.id.tv_title_order);
        txtLastOrderSubtitle = (TextView) headerView.findViewById(R.id.tv_subtitle_order);
        llSaldo = (LinearLayout) headerView.findViewById(R.id.llSaldo);
    }

    private void initButtonOnClickListener(UserData userData, OrderHistoryData lastOrderData) {
        SideMenuModule module = this;

        // The lambdas read headerClickListener at click time, so setHeaderClickListener may run
        // after construction but must run before any header click. userData and lastOrderData stay
        // as captured here, even if setProfile later shows other data.
        btnProfile.setOnClickListener((View) -> headerClickListener.OnClickProfile(module, userData));

        lastOrderView.setOnClickListener((View) -> headerClickListener.OnClickLastOrder(module, lastOrderData));

        btnShare.setOnClickListener((View) -> headerClickListener.OnClickShare(module));

        llSaldo.setOnClickListener((View) -> headerClickListener.OnClickBalanceHistory(module));
    }

    /**
     * Any exception, such as a null userData or bad Base64 text, is printed and swallowed, and the
     * remaining fields keep their previous text.
     */
    public void setProfile(UserData userData, CustomerAddressData address, String referralId) {

        try {
            setImageHeader(userData.profileImage);
            imageProfile.setImageBitmap(NgemartCommon.getCircleBitmap(bitmap));
            txtSideMenuHeaderName.setText(userData.fullName == null ? "-" : userData.fullName);
            txtSideMenuHeaderReferral.setText(referralId);
            txtSideMenuHeaderDescription.setText(R.string.sideMenu_Header_MyBalance);

        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    public void SetUserBalance(String balance) {
        if(balance == null || balance.equals("")) {
            // A null or empty balance shows the fixed "Rp. 0,-" text instead of a blank.
            txtSideMenuHeaderBalance.setText("Rp. 0,-");
        }
        else {
            txtSideMenuHeaderBalance.setText(balance);
        }
    }

    public void setLastOrder(String orderTime, String orderStatus) {
        txtLastOrderTitle.setText(orderTime);
        txtLastOrderSubtitle.setText(orderStatus);
    }

    /**
     * A null or empty string uses the ic_delivery drawable. Otherwise the text is Base64-decoded
     * with default flags and read as an image, and BitmapFactory returns null for bytes it cannot
     * read.
     */
    private void setImageHeader(String profileImage) {
        if(profileImage == null || profileImage.isEmpty()) {
            bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_delivery);
            return;
        }

        byte[] decodedString = Base64.decode(profileImage, Base64.DEFAULT);
        bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
