/*
 * Custom toolbar for the home screen that inflates its own layout and forwards taps on the menu
 * button, cart button and logo to one EventListener. Menu and cart taps go through ShowSideMenu
 * and ShowCartMenu, which notify the listener and then play a fade-in on the button; the logo tap
 * only notifies. It also manages the cart badge count with bounce and shrink animations, a badge
 * asterisk, a title, a promo label and a swinging promo icon.
 */
package com.fenlelio.ngemart.shop.component;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlelio.ngemart.shop.R;

public class ActionBarHomeMenuModule extends Toolbar {
    TextView tvCartBadgeNumber;
    TextView tvToolBarTitle;
    ImageButton btnHomeMenu;
    ImageButton btnCartMenu;
    ImageView imgLogo;
    TextView tvPromoToday;
    ImageView imgPromoSwing;

    /**
     * Swinging animation loaded once in InitComponent and reused by EnablePromoIcon.
     */
    private Animation animation;

    EventListener actionBarListener;
    RelativeLayout relativeLayoutCart;
    RelativeLayout relativeLayoutMenu;
    RelativeLayout rlLogo;

    /**
     * Only records which icon was set last. The click handlers do not check it, so taps reach
     * ShowSideMenu in both states.
     */
    private boolean isDisableMenu = false;

    /**
     * Every constructor inflates the layout before wiring listeners, because InitControlListener
     * needs the views that InitComponent finds.
     */
    public ActionBarHomeMenuModule(Context context) {
        super(context);

        InitComponent();
        InitControlListener();
    }

    public ActionBarHomeMenuModule(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        InitComponent();
        InitControlListener();
    }

    public ActionBarHomeMenuModule(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        InitComponent();
        InitControlListener();
    }

    public boolean getIsDisableMenu() {
        return isDisableMenu;
    }

    /**
     * Swaps the menu button's background to a back arrow; the listener stays the same.
     */
    public void DisableMenu() {
        Drawable backIconResId = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_white);
        btnHomeMenu.setBackground(backIconResId);

        isDisableMenu = true;
    }

    public void EnableMenu() {
        Drawable backIconResId = ContextCompat.getDrawable(getContext(), R.drawable.ic_menu_white);
        btnHomeMenu.setBackground(backIconResId);

        isDisableMenu = false;
    }

    /**
     * Passing 0 leaves the text untouched and, if the badge is visible, shrinks and hides it.
     */
    public void clearBadge() {
        setCartBadgeNumber(0);
    }

    public void setActionBarListener(EventListener event){
        actionBarListener = event;
    }

    private void InitComponent() {

        inflate(getContext(), R.layout.toolbar_shop_homemenu, this);

        tvCartBadgeNumber   = (TextView) findViewById(R.id.tvCartCount);
        tvToolBarTitle      = (TextView) findViewById(R.id.tvToolBarTitle);
        btnCartMenu         = (ImageButton) findViewById(R.id.btnCartMenu);
        btnHomeMenu         = (ImageButton) findViewById(R.id.btnHomeMenu);
        relativeLayoutCart  = (RelativeLayout) findViewById(R.id.relativeLayoutCart);
        relativeLayoutMenu  = (RelativeLayout) findViewById(R.id.relativeLayoutMenu);
        imgLogo             = (ImageView) findViewById(R.id.imageView4);
        imgLogo.setVisibility(View.VISIBLE);

        tvPromoToday        = (TextView)findViewById(R.id.tv_promoToday);
        imgPromoSwing       = (ImageView)findViewById(R.id.imagePromoSwing);

        // Hides the badge at startup through the same path as later clears, so the shrink
        // animation plays if the layout leaves the badge visible.
        clearBadge();

        animation = AnimationUtils.loadAnimation(getContext(), R.anim.swinging);

        rlLogo = (RelativeLayout)findViewById(R.id.rl_root_logo);
    }

    private void InitControlListener() {
        btnCartMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCartMenu();
            }
        });

        rlLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo tap is ignored when no listener is set.
                if(actionBarListener != null)
                    actionBarListener.onClickLogo();
            }
        });

        relativeLayoutCart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCartMenu();
            }
        });

        btnHomeMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSideMenu();
            }
        });

        relativeLayoutMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSideMenu();
            }
        });
    }

    public void ShowSideMenu() {
        if (actionBarListener != null){
            actionBarListener.onClickButtonMenu();
        }

        // A fresh fade-in is loaded on every call, separate from the swinging animation field.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        btnHomeMenu.startAnimation(animation);
    }

    public void ShowCartMenu() {
        if (actionBarListener != null){
            actionBarListener.onClickButtonCart();
        }

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        btnCartMenu.startAnimation(animation);
    }

    /**
     * Looks the asterisk view up on each call rather than caching it.
     */
    public void SetBadgeAsterisk(boolean visible) {

        ImageView ivAsterisk = (ImageView) findViewById(R.id.ivAsterisk);
        if( visible ) {
            ivAsterisk.setVisibility(View.VISIBLE);
        }
        else {
            ivAsterisk.setVisibility(View.GONE);
        }

    }

    /**
     * Only shows and fills the badge for positive numbers; zero or a negative number leaves it as
     * it is, and setCartBadgeNumber does the hiding. Values below 99 show as digits, so 98 shows
     * 98, while 99 or 150 show the max_counter string.
     */
    private void SetBadgeNumber(int number, TextView tvBadge) {

        if(tvBadge == null){
            return;
        }
        if (number > 0) {
            tvBadge.setVisibility(View.VISIBLE);
            if (number < 99)
                tvBadge.setText(String.valueOf(number));
            else
                tvBadge.setText(R.string.max_counter);
        }
    }

    /**
     * A positive number bounces the badge on every call, even when the count is unchanged. With
     * amplitude 0.2 and frequency 20, the interpolator below settles close to the end value within
     * one unit of animation time.
     */
    public void setCartBadgeNumber(int number){
        SetBadgeNumber(number, tvCartBadgeNumber);

        if(number > 0){
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);

            // Use bounce interpolator with amplitude 0.2 and frequency 20
            BounceInterpolator interpolator = new BounceInterpolator(0.2, 20);
            animation.setInterpolator(interpolator);

            tvCartBadgeNumber.startAnimation(animation);
        }
        else if(tvCartBadgeNumber.getVisibility() != View.GONE ){
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
            tvCartBadgeNumber.startAnimation(animation);
            tvCartBadgeNumber.setVisibility(View.GONE);
        }
    }

    public void DisableLogo(){
        imgLogo.setVisibility(View.GONE);
    }

    /**
     * An empty title leaves the previous title and its visibility unchanged.
     */
    public void SetTitleText(String title){
        if(title.length() > 0){
            tvToolBarTitle.setVisibility(View.VISIBLE);
            tvToolBarTitle.setTypeface(null, Typeface.BOLD);
            tvToolBarTitle.setText(title);
        }
    }

    /**
     * A null name is ignored and the current text is kept.
     */
    public void SetPromoName(String peTxt) {
        if(peTxt != null){
            tvPromoToday.setText(peTxt);
        }
    }

    public void EnablePromoIcon(){
        imgPromoSwing.setVisibility(View.VISIBLE);
        imgPromoSwing.startAnimation(animation);
    }

    /**
     * INVISIBLE keeps the icon's space in the layout, unlike GONE.
     */
    public void DisablePromoIcon(){
        imgPromoSwing.setVisibility(View.INVISIBLE);
        imgPromoSwing.clearAnimation();
    }

    /**
     * Callbacks for the toolbar's three tap targets; each is only invoked when a listener has been
     * set.
     */
    public interface EventListener{
        void onClickButtonMenu();
        void onClickButtonCart();
        void onClickLogo();
    }
}
