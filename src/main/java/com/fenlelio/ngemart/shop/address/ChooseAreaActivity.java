/*
 * Lets the user pick a delivery point by dragging a map or searching for an address, then turns
 * that point into a shop area and either returns it to the caller or opens the home screen. A
 * device location fix or a chosen suggestion moves the map camera. Each settled point is sent to
 * FetchAddressIntentService, whose reply through AddressResultReceiver fills the shared
 * mapsAddressInfo and starts a background postal-code lookup that updates the address panel. Typed
 * text is debounced and sent to a suggestion lookup that feeds the autocomplete list. Confirming
 * runs FetchAreaFromThread and then OnSelectedArea, which sign in, save locally and navigate;
 * mapsAddressInfo, lastLocation and selectedArea are shared by all these callbacks.
 */
package com.fenlelio.ngemart.shop.address;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlelio.ngemart.libgen.GsonMapper;
import com.fenlelio.ngemart.manager.AreaManager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.CustomerAddressManager;
import com.fenlelio.ngemart.manager.ExtendedMapManager;
import com.fenlelio.ngemart.manager.SuggestionAddressManager;
import com.fenlelio.ngemart.manager.TokenLocalManager;
import com.fenlelio.ngemart.manager.UserManager;
import com.fenlelio.ngemart.manager.interfaces.data.AddressData;
import com.fenlelio.ngemart.manager.interfaces.data.AreaData;
import com.fenlelio.ngemart.manager.interfaces.data.CustomerAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.ExtendedPostalCodeData;
import com.fenlelio.ngemart.manager.interfaces.data.MapsAddressInfo;
import com.fenlelio.ngemart.manager.interfaces.data.SuggestionAddressData;
import com.fenlelio.ngemart.manager.interfaces.data.UserAreaData;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;
import com.fenlelio.ngemart.shop.HomeActivity;
import com.fenlelio.ngemart.shop.R;
import com.fenlelio.ngemart.shop.adapter.SuggestionAddressAutoCompleteAdapter;
import com.fenlelio.ngemart.shop.base.ShopActivity;
import com.fenlelio.ngemart.shop.service.FetchAddressIntentService;
import com.fenlelio.ngemart.shop.util.AppUtils;
import com.evnonex.ngemart.baseui.NgemartActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own map-ready, click, dropdown-item and key listener, so each handler below
 * branches on the source view or key code.
 */
public class ChooseAreaActivity
        extends ShopActivity
        implements OnMapReadyCallback, View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener {
    /**
     * Intent extra key; when true, a confirmed covered area goes back to the caller through
     * setResult instead of opening HomeActivity, and the extra customer-address save in
     * OnSelectedArea is skipped.
     */
    public static final String IS_USED_AREA_RESULT = "IS_USED_AREA_RESULT";
    /**
     * Request code used by newInstanceChooseArea; the caller gets it back with the result, so it
     * must match whatever the caller checks.
     */
    public static final int AREA_RESULT_REQUEST_CODE = 9999;
    private static final String TAG = "ChooseArea";
    /**
     * Request code passed with the Play services resolution dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Preferences file and key that hold the JSON of the confirmed MapsAddressInfo, written by
     * SetSelectedMapsAddressInfo.
     */
    private static final String PREFS_NAME = "Maps_address_Settings";
    private static final String USER_HAS_SELECTED_ADDRESS = "user_has_selected_address";
    /**
     * Extra key for the "subcity-postalCode" text handed to NoAvailableAreaActivity.
     */
    private static final String AREA_SEARCH = "areaSearch";
    /**
     * Language and country set as the process-wide default locale in onCreate, so later work that
     * relies on Locale.getDefault() uses them.
     */
    final String LANGUAGE_CODE = "in";
    final String COUNTRY_CODE = "ID";
    private final String TAG2 = "ChooseArea";
    /**
     * Receives address results from FetchAddressIntentService; created once in InitComponent and
     * put into every service intent.
     */
    private AddressResultReceiver resultReceiver;
    /**
     * Most recent chosen point: a device fix, the camera center at idle, or the confirmed
     * coordinates; kept across recreation and used as the coordinates of generated customer
     * addresses.
     */
    private Location lastLocation;
    private CameraPosition mCameraPosition;
    /**
     * Latest device position; DisplayAddressOutputThread falls back to it when mapsAddressInfo has
     * no coordinates yet.
     */
    private LatLng currentLatLong;
    /**
     * Camera target taken at the last idle event while an area is known.
     */
    private LatLng centerLatLong;
    /**
     * Covers the map while the area lookup runs so the point cannot be changed by touch.
     */
    private View mapOverlay;
    private TextView tvAddressName;
    /**
     * "subcity-postalCode" key of the last resolved point; it stays null until the first address
     * is shown, and while null the camera listeners skip geocoding and show the no-address panel
     * instead.
     */
    private String selectedArea;
    /**
     * Set true when an address lookup starts and back to false only in its onSuccess, so onFinish
     * can tell a failed lookup and show the no-address panel.
     */
    private boolean newLocationIsUnvailable;
    /**
     * Address being built for the current point: coordinates come from location and camera
     * callbacks, parts from AddressResultReceiver, gaps from the extended lookups;
     * FetchAreaFromThread sends and serializes it.
     */
    private MapsAddressInfo mapsAddressInfo;
    private LinearLayout fullAddressContainer, noAddressContainer, lookupProgressContainer;
    private GoogleMap map;
    private SuggestionAddressAutoCompleteAdapter suggestionAdapter;
    /**
     * Last suggestion result; onItemClick indexes its locationList with the clicked dropdown
     * position, so it must be replaced together with the adapter lists.
     */
    private AddressData addressData;
    /**
     * Backing lists handed to the suggestion adapter; they are cleared and refilled in place and
     * never reassigned, so the adapter keeps seeing the same lists.
     */
    private final List<String> suggestionAddressList = new ArrayList<>();
    private final List<String> publicNameList = new ArrayList<>();
    private ImageButton BtnClearTv;
    private LocationCallback mLocationCallback;
    private FusedLocationProviderClient mFusedLocationClient;
    private AutoCompleteTextView tvAddressSuggestion;
    private Button btnNextStepProcess;
    /**
     * Main-thread handler used only for the typing debounce, which allows removing every pending
     * callback before each repost.
     */
    private final Handler mHandler = new Handler();
    private Context context;

    /**
     * Read from the REST config in onCreate; used both to sign in anonymously and to store the
     * token that sign-in returns.
     */
    String appId = "";

    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    /**
     * Alternates the two tap behaviors of the search field; starting true makes the first tap move
     * the cursor to the end and the second select all, and so on.
     */
    private boolean alreadyClicked = true;

    /**
     * Set from the IS_USED_AREA_RESULT extra in GetDataFromIntent.
     */
    private boolean isUsedResult = false;

    public static final String IS_USED_FOT_THE_FIRST_TIME = "IS_USED_FOT_THE_FIRST_TIME";
    /**
     * Taken from UserManager in onCreate; when true, a confirmed selection signs in anonymously
     * and creates an anonymous customer instead of saving a customer address.
     */
    private boolean isUsedForTheFirstTime = false;

    /**
     * Opens the screen without expecting a result and marks the intent with the first-time extra.
     */
    public static void newInstanceFirstTimeApp(ShopActivity activity) {
        Intent intent = new Intent(activity, ChooseAreaActivity.class);
        intent.putExtra(IS_USED_FOT_THE_FIRST_TIME, true);
        activity.startActivity(intent);
    }

    /**
     * Opens the screen for a result; a covered selection then comes back as JSON strings under
     * "area_data_extra" and "maps_address_info_extra".
     */
    public static void newInstanceChooseArea(ShopActivity activity) {
        Intent intent = new Intent(activity, ChooseAreaActivity.class);
        intent.putExtra(IS_USED_AREA_RESULT, true);
        activity.startActivityForResult(intent, AREA_RESULT_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any setup failure becomes an error snackbar, so the screen can stay open with only part
        // of its setup done.
        try {
            super.onCreate(savedInstanceState);

            // Restores the last point and camera after recreation; onMapReady later recenters on
            // the restored location instead of asking for a new fix.
            if (savedInstanceState != null) {
                lastLocation = savedInstanceState.getParcelable(KEY_LOCATION);
                mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
            }

            setContentView(R.layout.activity_choose_area);

            UserManager userManager = new UserManager(getApplicationContext());
            isUsedForTheFirstTime = userManager.IsUsedForTheFirstTime();

            ManagerSetup managerSetup = new ManagerSetup();
            appId = managerSetup.getRestConfig().GetAppId();

            // Changes the default locale for the whole process, not only this screen.
            Locale.setDefault(new Locale(LANGUAGE_CODE, COUNTRY_CODE));

            context = this;

            mapsAddressInfo = new MapsAddressInfo();

            // Intent extras are read first, then InitComponent finds the views; the text watcher
            // and adapter must come after it because both use tvAddressSuggestion.
            GetDataFromIntent();

            InitComponent();

            AddTextChangeListener();

            InitAutoComplete();

        } catch (Exception e) {
            showErrorSnackBar(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved only once the map exists, so a recreation before the map is ready starts again
        // from the device location.
        if (map != null) {
            outState.putParcelable(KEY_CAMERA_POSITION, map.getCameraPosition());
            outState.putParcelable(KEY_LOCATION, lastLocation);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * With no extras isUsedResult stays false, which sends a confirmed covered area to
     * HomeActivity.
     */
    private void GetDataFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isUsedResult = bundle.getBoolean(IS_USED_AREA_RESULT);
        }
    }

    private void InitComponent() throws Exception {

        InitToolBar();

        // The callback must exist before requestLocationUpdates can register it.
        createLocationCallback();

        //init Map
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later; until then map is null and changeMap only shows an error
        // snackbar.
        mapFragment.getMapAsync(this);

        // The handler is created on the main thread, so onReceiveResult runs there and may touch
        // views directly.
        resultReceiver = new AddressResultReceiver(new Handler());

        fullAddressContainer = findViewById(R.id.fullAddressContainer);
        lookupProgressContainer = findViewById(R.id.lookupProgressContainer);
        noAddressContainer = findViewById(R.id.noAddressContainer);

        // All three bottom panels start hidden; the camera and lookup callbacks reveal them as
        // results arrive.
        fullAddressContainer.setVisibility(View.GONE);
        lookupProgressContainer.setVisibility(View.GONE);
        noAddressContainer.setVisibility(View.GONE);

        tvAddressName = findViewById(R.id.tvFullAddress);
        mapOverlay = findViewById(R.id.mapOverlay);

        BtnClearTv = findViewById(R.id.imgBtnClearTv);
        BtnClearTv.setVisibility(View.GONE);
        BtnClearTv.setOnClickListener(this);

        tvAddressSuggestion = findViewById(R.id.tvAddressSuggestion);
        tvAddressSuggestion.setOnItemClickListener(this);
        tvAddressSuggestion.setOnKeyListener(this);
        tvAddressSuggestion.setOnClickListener(this);

        btnNextStepProcess = findViewById(R.id.btnNextStepProcess);
        btnNextStepProcess.setOnClickListener(this);
        // Next starts unclickable; setVisibilityOfFullAddressContainer enables it, and every new
        // address result disables it again until the panel is refreshed.
        btnNextStepProcess.setClickable(false);

        // Fallback coordinates so the postal-code lookup has a point before any device fix
        // arrives.
        currentLatLong = new LatLng(-6.370829899999999, 106.686211);

        // Only warns the user; setup continues whether or not Play services and location are
        // available.
        IsGooglePlayServiceInstalled();

    }

    private void InitToolBar() {
        Toolbar chooseAreaToolbar = findViewById(R.id.choose_area_toolbar);
        setSupportActionBar(chooseAreaToolbar);

        // setSupportActionBar was just called, so the action bar is present here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_choose_delivery_area));
    }

    private void InitAutoComplete() {
        suggestionAdapter = new SuggestionAddressAutoCompleteAdapter(
                getApplicationContext(),
                R.layout.row_address_suggestion,
                suggestionAddressList,
                publicNameList);

        // A threshold of 1 lets the dropdown open after one character, while new suggestions are
        // fetched only after the debounce and at least 3 characters.
        tvAddressSuggestion.setThreshold(1);
        tvAddressSuggestion.setAdapter(suggestionAdapter);
        // The dropdown opens under the search card with a 10-pixel gap instead of under the text
        // field itself.
        tvAddressSuggestion.setDropDownAnchor(R.id.cvSearchCustomAddress);
        tvAddressSuggestion.setDropDownVerticalOffset(10);
        tvAddressSuggestion.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_text_title_light));
    }

    /**
     * With Play services present but location off, a dialog offers the system location settings,
     * and Cancel just closes it; without Play services only a toast is shown.
     */
    private void IsGooglePlayServiceInstalled() {
        if (checkPlayServices()) {
            if (!AppUtils.isLocationEnabled(context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Location not enabled!");
                builder.setPositiveButton("Open location settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } else {
            Toast.makeText(context, "Device Anda tidak mendukung pencarian lokasi", Toast.LENGTH_SHORT).show();
        }
    }

    private void createLocationCallback() {
        // Each fix updates currentLatLong and recenters the map through changeMap, which also
        // geocodes the point; results without a location are ignored.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                try {
                    super.onLocationResult(locationResult);
                    Location location = locationResult.getLastLocation();

                    if (location != null) {
                        currentLatLong = new LatLng(location.getLatitude(), location.getLongitude());
                        changeMap(location);
                    }
                } catch (Exception ex) {
                    showErrorSnackBar(ex);
                }
            }
        };
    }

    /**
     * Runs the suggestion lookup off the UI thread with the maps API key; onSuccess refreshes the
     * dropdown lists.
     */
    private void FetchSuggestionAddressThread(final String searchAddressText) {
        ThreadStart2(new NgemartActivity.ThreadHandler2<AddressData>(this) {
            @Override
            public AddressData onBackground() throws Exception {
                SuggestionAddressManager suggestionAddressManager = new SuggestionAddressManager(getApplicationContext());
                AddressData mAddressData = suggestionAddressManager.GetSuggestionAddressList(searchAddressText, getString(R.string.google_maps_api_key));

                return mAddressData;
            }

            @Override
            public void onSuccess(AddressData mAddressData) throws Exception {
                super.onSuccess(mAddressData);
                // A null result shows a single not-found row instead of leaving older suggestions
                // in the list.
                if (mAddressData != null) {
                    ReloadAdapter(mAddressData);
                } else {
                    LoadEmptyAdapter();
                }
            }
        });
    }

    /**
     * Runs after the user confirms; onPrepare shows a progress dialog, locks map gestures and
     * shows the overlay so the point stays fixed during the lookup.
     */
    private void FetchAreaFromThread() {
        ThreadStart(new NgemartActivity.ThreadHandler<AreaData>() {
            @Override
            public void onPrepare() {
                startProgressDialog("Memproses alamat pengiriman...", 0);
                map.getUiSettings().setAllGesturesEnabled(false);
                mapOverlay.setVisibility(View.VISIBLE);
            }

            @Override
            public AreaData onBackground() throws Exception {
                AreaManager areaManager = new AreaManager(getApplicationContext());
                ExtendedMapManager extendedMapManager = new ExtendedMapManager();

                // The extended lookup only fills an address or postal code the geocoder left null,
                // see CheckAndFullFilMapAddressInfo, before the area query.
                ExtendedPostalCodeData extendedPostalCodeData =
                        extendedMapManager
                        .GetExtendedMapStructure(
                                mapsAddressInfo.latitude,
                                mapsAddressInfo.longitude,
                                getString(R.string.google_maps_api_key));

                CheckAndFullFilMapAddressInfo(extendedPostalCodeData);

                // The area query reads the completed mapsAddressInfo; a null result is treated as
                // an uncovered point in onSuccess.
                AreaData areaData = areaManager.GetAreaUnfilteredUsingMapsAddressInfo(mapsAddressInfo);
                return areaData;
            }

            @Override
            public void onError(Exception ex) {
                // Undoes onPrepare before showing the error, so the user can move the map and try
                // again.
                progressDialog.dismiss();
                map.getUiSettings().setAllGesturesEnabled(true);
                map.getUiSettings().setAllGesturesEnabled(true);
                mapOverlay.setVisibility(View.GONE);
                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(AreaData result) {
                String areaDataContent;
                String mapsAddressInfo2Write;

                GsonMapper gsonMapper = new GsonMapper();

                // A null area becomes "", which OnSelectedArea reads as no coverage; the address
                // JSON is written in both branches.
                if(mapsAddressInfo != null && result != null) {
                    areaDataContent = gsonMapper.write(result);
                    mapsAddressInfo2Write = gsonMapper.write(mapsAddressInfo);
                } else {
                    areaDataContent = "";
                    mapsAddressInfo2Write = gsonMapper.write(mapsAddressInfo);
                }

                // Makes sure the saved customer address gets coordinates when no fix or camera
                // idle has set lastLocation, using the confirmed point.
                if(lastLocation == null) {
                    lastLocation = new Location("");
                    lastLocation.setLatitude(mapsAddressInfo.latitude);
                    lastLocation.setLongitude(mapsAddressInfo.longitude);
                }

                // Stops here if either JSON write gave null, so OnSelectedArea is not started.
                if(areaDataContent == null || mapsAddressInfo2Write == null) return;

                // Reads the JSON back into a separate MapsAddressInfo, so the background work in
                // OnSelectedArea does not see later changes to the shared mapsAddressInfo.
                MapsAddressInfo mapsAddressInfo3 = gsonMapper.read(mapsAddressInfo2Write, MapsAddressInfo.class);

                OnSelectedArea(areaDataContent, mapsAddressInfo2Write, mapsAddressInfo3, lastLocation, gsonMapper);
            }

            // Hides the overlay, unlocks the map and closes the progress dialog opened in
            // onPrepare.
            @Override
            public void onFinish() {
                mapOverlay.setVisibility(View.INVISIBLE);
                map.getUiSettings().setAllGesturesEnabled(true);

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the customer address sent to the server; a null postal code is replaced by "" on the
     * passed object itself, name falls back to "-" with no user, and no location gives 0.0, 0.0.
     */
    private CustomerAddressData GenerateCustomerAddressData(MapsAddressInfo mapsAddressInfo2Write, AreaData areaData, UserData userData, Location finalLastLocation){
        if (mapsAddressInfo2Write.postalCode == null) {
            mapsAddressInfo2Write.postalCode = "";
        }

        CustomerAddressData customerAddressData = new CustomerAddressData();

        // OnSelectedArea always passes null here, so its records get "-" as name, while
        // SaveCustomerAddressThread passes the current user.
        customerAddressData.custName = (userData == null) ? "-" : userData.fullName;
        customerAddressData.custAddress = mapsAddressInfo2Write.address;
        customerAddressData.custBuilding = "-";
        // For a placeholder from GenerateAreaDataUncovered, area id and workplace id are "" and
        // the area name is the postal code.
        customerAddressData.custAreaId = areaData.id;
        customerAddressData.custWorkplaceId = areaData.workplaceId;
        customerAddressData.custAreaName = areaData.name;
        customerAddressData.custPostalCode = mapsAddressInfo2Write.postalCode;
        customerAddressData.custKelurahan = mapsAddressInfo2Write.subcity;
        customerAddressData.custPhone = "-";
        customerAddressData.updated = new Date();

        if(finalLastLocation != null) {
            customerAddressData.custLongitude = finalLastLocation.getLongitude();
            customerAddressData.custLatitude = finalLastLocation.getLatitude();
        } else {
            customerAddressData.custLongitude = 0.0;
            customerAddressData.custLatitude = 0.0;
        }

        return customerAddressData;
    }

    /**
     * Prefers the locally stored user and asks UserManager.Get() only when none is stored, then
     * saves the generated address; it runs inside background callbacks, never on the UI thread.
     */
    private void SaveCustomerAddressThread(MapsAddressInfo mapsAddressInfo2Write, AreaData areaData, Location finalLastLocation) throws Exception {
        UserManager userManager = new UserManager(getApplicationContext());
        UserData localUserData = userManager.GetUserDataFromLocal();
        UserData currentUser = (localUserData == null) ? userManager.Get() : localUserData;

        CustomerAddressManager customerAddressManager = new CustomerAddressManager(getApplicationContext());
        customerAddressManager.SaveCustomerAddress(GenerateCustomerAddressData(mapsAddressInfo2Write, areaData, currentUser, finalLastLocation));

    }

    /**
     * Does the sign-in and saving in the background, then navigates in onSuccess; the JSON strings
     * passed in decide which path is taken.
     */
    private void OnSelectedArea(final String areaDataContent, final String mapsAddressInfo2Write, final MapsAddressInfo mapsAddressInfo3, final Location finalLastLocation, final GsonMapper gsonMapper){
        ThreadStart(new NgemartActivity.ThreadHandler<AreaData>() {
            @Override
            public void onPrepare() {
                startProgressDialog(getResources().getString(R.string.process_message_default), 0);
            }

            @Override
            public AreaData onBackground() throws Exception {
                AreaData resultAreaData = null;

                // A non-empty area JSON means the area query found an area; "" means the point is
                // not covered at all.
                if (!areaDataContent.equals("")) {
                    resultAreaData = gsonMapper.read(areaDataContent, AreaData.class);

                    // A non-empty workplace id marks a served area: the user area, the selected
                    // flag and the address JSON are stored locally.
                    if(!resultAreaData.workplaceId.equals("")){
                        //set the customer address.
                        CustomerAddressData customerAddressData = GenerateCustomerAddressData(mapsAddressInfo3, resultAreaData, null, finalLastLocation);

                        // First-time users are signed in anonymously with the generated address
                        // before the local saves that read the local user.
                        if (isUsedForTheFirstTime) {
                            LoginAnonymously(customerAddressData);
                        }

                        // SaveUserAreaData reads the local user id, so it must run after the
                        // anonymous sign-in in the first-time case.
                        SaveUserAreaData(resultAreaData);

                        SetUserHasSelectedArea(true);

                        SetSelectedMapsAddressInfo(mapsAddressInfo2Write);

                        // The extra server-side address save runs only when neither first-time nor
                        // result mode is active; e.g. result mode returns the JSON to the caller
                        // without saving.
                        if (!isUsedForTheFirstTime && !isUsedResult) {
                            SaveCustomerAddressThread(mapsAddressInfo3, resultAreaData, finalLastLocation);
                        }
                    }else {
                        //set the customer address.
                        CustomerAddressData customerAddressData = GenerateCustomerAddressData(mapsAddressInfo3, resultAreaData, null, finalLastLocation);

                        // An area without a workplace id is still recorded: first-time users get
                        // an anonymous customer, others a saved customer address, and onSuccess
                        // then shows the no-coverage page.
                        if (isUsedForTheFirstTime) {
                            LoginAnonymously(customerAddressData);
                        } else {
                            SaveCustomerAddressThread(mapsAddressInfo3, resultAreaData, finalLastLocation);
                        }
                    }

                } else {
                    // For a point with no area, first-time users save nothing and null is
                    // returned; others get an address saved with a placeholder area built from the
                    // postal code.
                    if (!isUsedForTheFirstTime) {
                        resultAreaData = GenerateAreaDataUncovered(mapsAddressInfo3.postalCode);
                        //save the customer address
                        SaveCustomerAddressThread(mapsAddressInfo3, resultAreaData, finalLastLocation);
                    }
                }

                return resultAreaData;
            }

            @Override
            public void onError(Exception ex) {
                if (progressDialog != null)
                    dismissProgressDialog();

                showErrorDialog(ex);
            }

            @Override
            public void onSuccess(AreaData areaData) {
                // When the area JSON is "", areaData may be null, and the first check stops
                // evaluation before areaData.workplaceId is read.
                if (areaDataContent.equals("") || areaData.workplaceId.equals(""))
                    ShowNoCoverageAreaIsAvailable(mapsAddressInfo3);//show Page
                else {
                    // Result mode returns both JSON strings and closes this screen; otherwise
                    // HomeActivity is opened and this screen stays on the back stack.
                    if(isUsedResult) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("area_data_extra", areaDataContent);
                        returnIntent.putExtra("maps_address_info_extra", mapsAddressInfo2Write);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                        startActivity(i);
                    }
                }

                // Dismissed after navigation is started, in both branches.
                if (progressDialog != null)
                    dismissProgressDialog();
            }

            @Override
            public void onFinish() {}
        });
    }

    /**
     * Reads the local user's id with no null check, so a user must already be stored locally;
     * otherwise the exception goes to onError in OnSelectedArea.
     */
    private void SaveUserAreaData(AreaData resultAreaData) throws Exception {
        UserManager userManager = new UserManager(getApplicationContext());
        UserData userData = userManager.GetUserDataFromLocal();

        UserAreaData userAreaData = new UserAreaData();
        userAreaData.userId = userData.id;
        userAreaData.areaId = resultAreaData.id;
        userAreaData.areaName = resultAreaData.name;
        userAreaData.updated = new Date();

        userManager.SaveUserAreaDataToLocal(userAreaData);
    }

    /**
     * Clears the whole preferences file before writing, so this key is its only entry afterwards;
     * the argument is the serialized MapsAddressInfo.
     */
    protected void SetSelectedMapsAddressInfo(String areaData) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.clear();
        editor.putString(USER_HAS_SELECTED_ADDRESS, areaData);
        editor.apply();
        editor.commit();
    }

    /**
     * Opens the no-coverage page with "subcity-postalCode", e.g. subcity "A" and postal code "123"
     * give "A-123"; a null part appears as "null".
     */
    private void ShowNoCoverageAreaIsAvailable(MapsAddressInfo mapsAddressInfo3) {
        Intent i = new Intent(getApplicationContext(), NoAvailableAreaActivity.class);
        String areaSearch = mapsAddressInfo3.subcity + "-" + mapsAddressInfo3.postalCode;

        Bundle bundle = new Bundle();
        bundle.putString(AREA_SEARCH, areaSearch);
        i.putExtras(bundle);

        startActivity(i);
    }

    /**
     * Placeholder area for an uncovered point: every id and hour field is "", and the name is the
     * postal code, with "" used for a null one.
     */
    private AreaData GenerateAreaDataUncovered(String postalCode) {
        if(postalCode == null)
            postalCode = "";

        AreaData areaData = new AreaData();
        areaData.id = "";
        areaData.name = postalCode;
        areaData.workplaceId = "";
        areaData.openingHour = "";
        areaData.closingHour = "";
        areaData.lastDeliveryHour = "";
        areaData.processingTime = "";
        areaData.updated = new Date();

        return areaData;
    }

    /**
     * Signs in anonymously for appId, stores the returned token for that appId, then with a new
     * UserManager calls Get() and creates the anonymous customer from the generated address, in
     * this order.
     */
    private void LoginAnonymously(CustomerAddressData customerAddressData) throws Exception {
        UserManager userManager = new UserManager(this);
        String ngToken = userManager.SignInAnonymously(appId);

        TokenLocalManager tokenLocalManager = new TokenLocalManager(getApplicationContext());
        tokenLocalManager.SaveNgToken(ngToken, appId);

        UserManager userManager2 = new UserManager(getApplicationContext());
        userManager2.Get();
        userManager2.CreateAnonymousCustomer(customerAddressData);
    }

    /**
     * Fills only fields still null from the geocoder, so its values win; a null lookup result
     * changes nothing.
     */
    private void CheckAndFullFilMapAddressInfo(ExtendedPostalCodeData extendedPostalCodeData) {
        if (extendedPostalCodeData == null)
            return;

        if (mapsAddressInfo.address == null)
            mapsAddressInfo.address = extendedPostalCodeData.extendedFullAddress;

        if (mapsAddressInfo.postalCode == null)
            mapsAddressInfo.postalCode = extendedPostalCodeData.postalCode;
    }

    /**
     * Shows one not-found row and keeps the typed text in publicNameList; onItemClick puts that
     * text back when the new AddressData has no addressList.
     */
    private void LoadEmptyAdapter() {
        addressData = new AddressData();
        suggestionAddressList.clear();
        suggestionAddressList.add(getString(R.string.shop_choose_area_Address_Not_Found));

        publicNameList.clear();
        String noResultText = tvAddressSuggestion.getText().toString();
        publicNameList.add(noResultText);

        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Refills the adapter lists in place; addressData keeps the matching locationList, so a
     * dropdown position picks the location of the same entry.
     */
    private void ReloadAdapter(AddressData mAddressData) {
        addressData = mAddressData;

        suggestionAddressList.clear();
        suggestionAddressList.addAll(mAddressData.addressList);

        publicNameList.clear();
        publicNameList.addAll(mAddressData.publicNameList);

        suggestionAdapter.notifyDataSetChanged();
    }

    /**
     * Next only opens this dialog; the area lookup starts only on OK, and both buttons are logged.
     */
    private void ShowConfirmationDialog() {
        String message = getResources().getString(R.string.choose_for_delivery_area);

        DialogInterface.OnClickListener cancellListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogButtonClickEvent("ChooseArea_NextBtnCANCEL_Click");
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogButtonClickEvent("ChooseArea_NextBtnOK_Click");
                FetchAreaFromThread();
            }
        };

        showAskDialog(getString(R.string.dialog_title_confirmation), message, okListener, cancellListener);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            Log.d(TAG, "OnMapReady");
            map = googleMap;

            // Once a point is known, starting a camera move hides the visible address panels so a
            // stale address is not shown during the move.
            map.setOnCameraMoveStartedListener
                    (new GoogleMap.OnCameraMoveStartedListener() {
                        @Override
                        public void onCameraMoveStarted(int reason) {
                            try {
                                if (selectedArea != null) {
                                    if (noAddressContainer.getVisibility() == View.VISIBLE) {
                                        setNoAddressContainerVisible(noAddressContainer, View.GONE);
                                    }

                                    if (fullAddressContainer.getVisibility() == View.VISIBLE) {
                                        setVisibilityOfFullAddressContainer(View.GONE);
                                    }
                                }
                            } catch (Exception ex) {
                                showErrorSnackBar(ex);
                            }
                        }
                    });

            // At idle with a known area, the center becomes lastLocation and the mapsAddressInfo
            // coordinates, markers are cleared and the point is geocoded; before any area is known
            // only the no-address panel is shown.
            map.setOnCameraIdleListener
                    (new GoogleMap.OnCameraIdleListener() {
                        @Override
                        public void onCameraIdle() {
                            try {
                                if (selectedArea != null) {
                                    CameraPosition cameraPosition = map.getCameraPosition();

                                    centerLatLong = cameraPosition.target;

                                    map.clear();

                                    if (lastLocation == null)
                                        lastLocation = new Location("");

                                    lastLocation.setLatitude(centerLatLong.latitude);
                                    lastLocation.setLongitude(centerLatLong.longitude);

                                    mapsAddressInfo.latitude = centerLatLong.latitude;
                                    mapsAddressInfo.longitude = centerLatLong.longitude;

                                    startIntentService(lastLocation);
                                } else {
                                    setNoAddressContainerVisible(noAddressContainer, View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                showErrorSnackBar(ex);
                            }
                        }

                    });

            // Asks for permission only when neither fine nor coarse location is granted; without
            // it changeMap returns early and the map stays put until permission is granted.
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                RequestAccessLocationPermission();

            }

            // A restored location recenters at once; otherwise the last known device location is
            // fetched.
            if (lastLocation != null) {
                changeMap(lastLocation);
            } else {
                getLastLocation();
            }

        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    /**
     * Showing this panel hides the other two; the slide animation starts before the visibility
     * change so it plays on the panel.
     */
    private void setNoAddressContainerVisible(LinearLayout noAddressContainer, int value) {
        int resAnim;

        if (value == View.VISIBLE) {
            fullAddressContainer.setVisibility(View.GONE);
            lookupProgressContainer.setVisibility(View.GONE);
            resAnim = R.anim.slide_up;
        } else {
            resAnim = R.anim.slide_down;
        }

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), resAnim);
        noAddressContainer.startAnimation(animation);
        noAddressContainer.setVisibility(value);
    }

    /**
     * Makes Next clickable on every call, including when the panel is hidden; new address results
     * disable it again.
     */
    private void setVisibilityOfFullAddressContainer(int value) {
        btnNextStepProcess.setClickable(true);
        int resAnim;

        if (value == View.VISIBLE) {
            resAnim = R.anim.slide_up;
        } else {
            resAnim = R.anim.slide_down;
        }

        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), resAnim);
        fullAddressContainer.startAnimation(animation);
        fullAddressContainer.setVisibility(value);
    }

    /**
     * Without permission only the request is made; OnPermissionAccessLocationGranted calls this
     * method again once permission is given.
     */
    private void getLastLocation() {
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            RequestAccessLocationPermission();
            return;
        }

        // A null last location starts fresh updates through removeLocationUpdates, which then
        // calls requestLocationUpdates.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some situations this can be null.
                        if (location != null) {
                            lastLocation = location;
                            currentLatLong = new LatLng(location.getLatitude(), location.getLongitude());
                            mapsAddressInfo.latitude = location.getLatitude();
                            mapsAddressInfo.longitude = location.getLongitude();
                            changeMap(lastLocation);
                        } else
                            removeLocationUpdates();
                    }
                });
    }

    /**
     * Removes the callback registration and runs the listener when removal ends, on this
     * activity's lifecycle.
     */
    private void removeLocationUpdates(OnCompleteListener<Void> taskOnCompleteListener) {
        mFusedLocationClient
                .removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, taskOnCompleteListener);
    }

    /**
     * A new update request is made only after removal succeeds, so the callback is registered
     * again after the old registration is gone.
     */
    private void removeLocationUpdates() {
        removeLocationUpdates(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful())
                    requestLocationUpdates();
            }
        });
    }

    /**
     * A null looper makes the fused client deliver to the calling thread's looper, here the main
     * thread.
     */
    private void requestLocationUpdates() {
        LocationRequest request = createLocationRequest();

        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            RequestAccessLocationPermission();
            return;
        }
        mFusedLocationClient.requestLocationUpdates(request, mLocationCallback, null);
    }

    /**
     * Updates are asked for about every 10000 ms, accepted as often as every 5000 ms, with high
     * accuracy.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        return locationRequest;
    }

    @Override
    protected void OnPermissionAccessLocationGranted() {
        try {
            super.OnPermissionAccessLocationGranted();
            // Once permission arrives, the last location is fetched again so the map can center.
            getLastLocation();
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    private LocationRequest SetNewLocationRequest() {
        LocationRequest mLocationRequest;
        // Create the location request to start receiving updates
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return mLocationRequest;
    }

    @Override
    protected void onStart() {

        try {
            // Clearing the field on every start also fires the text watcher; with fewer than 3
            // characters the debounced search does nothing.
            tvAddressSuggestion.setText("");

            super.onStart();
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {

                // Only asks for permission; the rest of the flow waits for
                // OnPermissionAccessLocationGranted.
                RequestAccessLocationPermission();

                return;
            }

        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Stops location updates while the screen is not visible; the null check covers a
            // failed onCreate.
            if (mFusedLocationClient != null)
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    /**
     * Returns true only on SUCCESS; a user-resolvable error first shows the Play services dialog,
     * and any other error just returns false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }

        return true;
    }

    /**
     * Without location permission it does nothing, since the my-location layer needs permission.
     */
    private void changeMap(Location location) {

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);

            LatLng latLong;
            latLong = new LatLng(location.getLatitude(), location.getLongitude());

            // Zoom 19 gives a close street view for pin-point picking.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLong).zoom(19f).build();

            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            // Geocodes the new point at once instead of waiting for the camera idle event.
            startIntentService(location);

        } else
            showErrorSnackBar(getString(R.string.choose_area_map_null));
    }

    /**
     * Gets address parts for a point from FetchAddressIntentService and starts the postal-code
     * lookup that updates the panel.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            try {
                // Next stays disabled until the panel shows the address for this new point.
                btnNextStepProcess.setClickable(false);

                //check the result if we eligible to proceed

                if (resultCode == AppUtils.LocationConstants.SUCCESS_RESULT) {
                    // These keys must match the ones the service puts into resultData; a missing
                    // key gives null.
                    mapsAddressInfo.city = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_LOCALITY");
                    mapsAddressInfo.subcity = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_SUB_LOCALITY");
                    mapsAddressInfo.state = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_ADMIN_AREA");
                    mapsAddressInfo.country = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_COUNTRY_NAME");
                    mapsAddressInfo.postalCode = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_POSTAL_CODE");
                    mapsAddressInfo.knownName = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_FEATURE_NAME");
                    mapsAddressInfo.throughfare = resultData.getString("com.fenlelio.ngemart.shop.LOCATION_DATA_THROUGH_FARE");

                    // Builds the street line: "Main" and "12" give "Main 12", equal parts appear
                    // once, one null part gives the other, and both null give null.
                    if (mapsAddressInfo.throughfare != null && mapsAddressInfo.knownName != null) {
                        if (mapsAddressInfo.throughfare.equals(mapsAddressInfo.knownName)) {
                            mapsAddressInfo.address = mapsAddressInfo.throughfare;
                        } else {
                            mapsAddressInfo.address = mapsAddressInfo.throughfare + " " + mapsAddressInfo.knownName;
                        }
                    } else if (mapsAddressInfo.throughfare == null)
                        mapsAddressInfo.address = mapsAddressInfo.knownName;
                    else
                        mapsAddressInfo.address = mapsAddressInfo.throughfare;

                    DisplayAddressOutputThread();

                } else if (resultCode == AppUtils.LocationConstants.FAILURE_RESULT) {
                    // On failure the lookup still runs with the fields mapsAddressInfo already
                    // holds from earlier results.
                    DisplayAddressOutputThread();
                } else {
                    // Any other result code shows the no-address panel.
                    setNoAddressContainerVisible(noAddressContainer, View.VISIBLE);
                }

            } catch (Exception ex) {
                showErrorSnackBar(ex);
            }
        }
    }

    /**
     * Finds a postal code for the current point in the background and shows the address panel with
     * it.
     */
    private void DisplayAddressOutputThread() {

        ThreadStart(new NgemartActivity.ThreadHandler<ExtendedPostalCodeData>() {
            @Override
            public void onPrepare() {
                newLocationIsUnvailable = true;
                btnNextStepProcess.setClickable(false);
                lookupProgressContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public ExtendedPostalCodeData onBackground() throws Exception {
                // fall back to the current position when no coordinates are known yet
                if (mapsAddressInfo.latitude == 0 || mapsAddressInfo.longitude == 0) {
                    // A coordinate of exactly 0 on either axis counts as unset here and is
                    // replaced by currentLatLong.
                    mapsAddressInfo.latitude = currentLatLong.latitude;
                    mapsAddressInfo.longitude = currentLatLong.longitude;
                }

                ExtendedMapManager extendedMapManager;
                ExtendedPostalCodeData extendedPostalCodeData;

                // The extended lookup runs only when the geocoder gave no postal code; its result,
                // or "" on a null result, is stored.
                if (mapsAddressInfo.postalCode == null) {

                    extendedMapManager = new ExtendedMapManager();

                    extendedPostalCodeData =
                            extendedMapManager
                                    .GetExtendedMapStructure(
                                            mapsAddressInfo.latitude,
                                            mapsAddressInfo.longitude,
                                            getString(R.string.google_maps_api_key));

                    if (extendedPostalCodeData != null)
                        mapsAddressInfo.postalCode = extendedPostalCodeData.postalCode;
                    else
                        mapsAddressInfo.postalCode = "";

                } else {
                    // A known postal code is wrapped without a network call, so onSuccess always
                    // gets an object with only postalCode set.
                    extendedPostalCodeData = new ExtendedPostalCodeData();
                    extendedPostalCodeData.postalCode = mapsAddressInfo.postalCode;
                }

                return extendedPostalCodeData;
            }

            @Override
            public void onError(Exception ex) {
                if (lookupProgressContainer.getVisibility() == View.VISIBLE)
                    lookupProgressContainer.setVisibility(View.GONE);

                showErrorSnackBar(ex);
            }

            @Override
            public void onSuccess(ExtendedPostalCodeData extendedPostalCodeData) throws Exception {
                // Cleared only here, so onFinish can tell a failed lookup from a finished one.
                newLocationIsUnvailable = false;

                if (extendedPostalCodeData != null)
                    DisplayAddressOutput(extendedPostalCodeData);
                else
                    setNoAddressContainerVisible(noAddressContainer, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Still true means onSuccess did not run, for example after an error in
                // onBackground.
                if (newLocationIsUnvailable) {
                    setNoAddressContainerVisible(noAddressContainer, View.VISIBLE);
                }

                if (lookupProgressContainer.getVisibility() == View.VISIBLE)
                    lookupProgressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * With subcity and postal code known, selectedArea becomes "subcity-postalCode" and the panel
     * shows "address, subcity, city, state, postalCode"; otherwise the extended data fills both.
     */
    private void DisplayAddressOutput(ExtendedPostalCodeData extendedPostalCodeData) throws Exception {

        if (mapsAddressInfo.subcity != null && mapsAddressInfo.postalCode != null) {
            if (selectedArea == null) {
                selectedArea = mapsAddressInfo.subcity + "-" + mapsAddressInfo.postalCode;
            } else if (!selectedArea.equals(mapsAddressInfo.subcity + "-" + mapsAddressInfo.postalCode)) {
                selectedArea = mapsAddressInfo.subcity + "-" + mapsAddressInfo.postalCode;
            }

            String areaName;

            areaName = mapsAddressInfo.address + ", " + mapsAddressInfo.subcity + ", " + mapsAddressInfo.city + ", " + mapsAddressInfo.state + ", " + mapsAddressInfo.postalCode;
            tvAddressName.setText(areaName);

        } else {
            FillSelectedAreaByExtendedPostalCode(extendedPostalCodeData);
        }

        // Slides the panel in only when it is gone, so an already visible panel is updated without
        // replaying the animation.
        if (fullAddressContainer.getVisibility() == View.GONE) {
            setVisibilityOfFullAddressContainer(View.VISIBLE);
        }
    }

    /**
     * Sets selectedArea from the extended data's subCity and postal code, then shows its full
     * address if non-empty, else a shorter address from mapsAddressInfo.
     */
    private void FillSelectedAreaByExtendedPostalCode(ExtendedPostalCodeData extendedPostalCodeData) {
        if (selectedArea == null) {
            selectedArea = extendedPostalCodeData.subCity + "-" + extendedPostalCodeData.postalCode;
        } else if (!selectedArea.equals(extendedPostalCodeData.subCity + "-" + extendedPostalCodeData.postalCode)) {
            selectedArea = extendedPostalCodeData.subCity + "-" + extendedPostalCodeData.postalCode;
        }

        if (extendedPostalCodeData.extendedFullAddress != null)
            if (!extendedPostalCodeData.extendedFullAddress.equals(""))
                tvAddressName.setText(extendedPostalCodeData.extendedFullAddress);
            else
                ViewAddressNameFromMapsAddressInfo();
        else
            ViewAddressNameFromMapsAddressInfo();
    }

    /**
     * Used when no full address text exists; shows only subcity, city and state, and a null part
     * appears as "null".
     */
    private void ViewAddressNameFromMapsAddressInfo() {
        String areaName;

        areaName = mapsAddressInfo.subcity + ", " + mapsAddressInfo.city + ", " + mapsAddressInfo.state + ", ";
        tvAddressName.setText(areaName);
    }

    /**
     * The receiver and location go to the service as intent extras; replies come back through
     * resultReceiver on the main thread.
     */
    protected void startIntentService(Location location) {
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        intent.putExtra("com.fenlelio.ngemart.shop.RECEIVER", resultReceiver);
        intent.putExtra("com.fenlelio.ngemart.shop.LOCATION_DATA_EXTRA", location);
        startService(intent);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        try {
            // If the event is a key-down event on the "enter" button
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter searches at once with the current text, skipping the 500 ms debounce and
                // the 3-character minimum.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            String keyword = tvAddressSuggestion.getText().toString();
                            FetchSuggestionAddressThread(keyword);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }

        // Returning false lets the field also handle the key as usual.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        try {
            HideSoftInputKeyboard();
            if (map != null) {

                // A real result puts the camera on the location at the clicked position; the move
                // ends in camera idle, which geocodes the new center.
                if (addressData.addressList != null) {
                    SuggestionAddressData.Location loc = addressData.locationList.get(position);

                    LatLng latLong = new LatLng(loc.lat, loc.lng);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLong).zoom(19f).build();

                    // Without location permission the click is silently ignored, since
                    // setMyLocationEnabled needs it.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    map.setMyLocationEnabled(true);

                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                } else {
                    // The not-found row puts the typed text back into the field and selects it so
                    // the user can retype.
                    showInfoDialog("Info", getString(R.string.shop_choose_area_Address_Not_Found));
                    String noResultText = publicNameList.get(0);
                    tvAddressSuggestion.setText(noResultText);
                    tvAddressSuggestion.selectAll();
                }

            } else
                throw new NullPointerException(getString(R.string.choose_area_map_null));
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.tvAddressSuggestion:
                    // Tapping the field changes selection or cursor and shows the clear button.
                    SetSpannableText();
                    break;
                case R.id.imgBtnClearTv:
                    // Clearing the text also hides the clear button through the text watcher.
                    tvAddressSuggestion.setText("");
                    break;
                case R.id.btnNextStepProcess:
                    ShowConfirmationDialog();
                    break;
            }
        } catch (Exception ex) {
            showErrorSnackBar(ex);
        }
    }

    /**
     * Alternates on each tap: cursor to the end, then select all with black text, and back.
     */
    private void SetSpannableText() {
        String inputtedText = tvAddressSuggestion.getText().toString();

        BtnClearTv.setVisibility(View.VISIBLE);

        if (!alreadyClicked)
            SetFirstTouch(inputtedText);
        else
            SetSecondTouch(inputtedText);
    }

    /**
     * Wraps the whole text in a black color span, then selects it all so the next keystroke
     * replaces it.
     */
    private void SetFirstTouch(String inputtedText) {
        alreadyClicked = true;

        Spannable spannable = new SpannableString(inputtedText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_black));

        spannable.setSpan(colorSpan, 0, inputtedText.length(), 0);
        tvAddressSuggestion.setText(spannable);
        tvAddressSuggestion.selectAll();
    }

    /**
     * Moves the cursor to the end of the text and marks the next tap to select all.
     */
    private void SetSecondTouch(String inputtedText) {
        alreadyClicked = false;
        tvAddressSuggestion.setSelection(inputtedText.length());
    }

    private void AddTextChangeListener() {

        // One-element array so the anonymous Runnable can read the latest Editable set by
        // afterTextChanged.
        final Editable[] temp = new Editable[1];
        tvAddressSuggestion.addTextChangedListener(new TextWatcher() {
            Runnable userStopTyping = new Runnable() {
                @Override
                public void run() {
                    TriggerSearchSuggestion(temp[0]);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text.
                if (s.length() > 0) {
                    BtnClearTv.setVisibility(View.VISIBLE);
                } else {
                    BtnClearTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                temp[0] = s;

                // Debounce: each change cancels the pending search and reposts it, so typing "abc"
                // quickly runs one search 500 ms after the last key.
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(userStopTyping, 500);
            }

        });

    }

    private void TriggerSearchSuggestion(Editable editable) {

        // Fewer than 3 characters fetch nothing, e.g. "ab" is ignored and "abc" is searched; the
        // text is read from the Editable when the search runs.
        if (editable.length() >= 3) {
            String keyword = editable.toString();
            FetchSuggestionAddressThread(keyword);
        }
    }
}
