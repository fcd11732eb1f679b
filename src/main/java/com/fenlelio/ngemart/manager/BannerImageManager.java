/*
 * Fetches banner images for the android platform from the BannerImage route and tracks two values
 * in one shared preferences file. The popup list request adds a latestDate parameter only after a
 * last-update time has been stored with setOnboardingLatestUpdate, so a first request goes out
 * without it. A separate boolean records that the banner image has been shown. The calls that need
 * a key send a lowercase MD5 hash of a fixed string with its dashes removed.
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.BannerImageData;

import java.util.List;

import org.joda.time.DateTime;

public class BannerImageManager extends Manager {
    private static final String BANNER_IMAGE_SHARED_PREFERENCE ="banner_image_shared_preference";

    private static final String BANNER_IMAGE_KEY="banner_image_key";

    private static final String SHAREDPREFS_LATEST_UPDATE = "SHAREDPREFS_LATEST_UPDATE";

    public BannerImageManager(Context context) throws Exception {
        super(context, new NgRouteUrl().getUrlDomainMart() + "BannerImage", new UserContext(context), new ManagerSetup());
    }

    /**
     * Points the REST client at a base URL given by the caller instead of the BannerImage route.
     */
    public BannerImageManager(Context context, String url) throws Exception {
        super(context, url, new UserContext(context), new ManagerSetup());
    }

    public List<BannerImageData> GetPopupBannerImageDataList() throws Exception {

        String url = "GetPopupBannerImageDataList?platformId=android";
        DateTime latestUpdate = getOnboardingLatestUpdate();
        if (latestUpdate == null) {
            // http request
            return restClient.getList(BannerImageData[].class, url);
        } else {
            // The stored time is sent in its own zone as date and time to the second, with no zone
            // suffix.
            String rawdate = latestUpdate.toString("yyyy-MM-dd'T'HH:mm:ss");
            String url2 = url + "&latestDate=" + rawdate;
            // http request
            return restClient.getList(BannerImageData[].class, url2);
        }
    }

    public List<BannerImageData> getAdsBannerDataListFromServer() throws Exception {
        String url = "GetAdsBannerDataList?platformId=android";
        return restClient.getList(BannerImageData[].class, url);
    }

    public BannerImageData getBannerImageDataFromServer(String key) throws Exception {
        String encodedKey = Encyptor.GetMD5Hash("API_KEY_PLACEHOLDER").replace("-", "").toLowerCase();
        // indexNo takes the raw key argument, while the key parameter carries the fixed hash.
        String url = "GetBannerImageData?key=" + encodedKey + "&platformId=android&indexNo="+key;
        return restClient.get(BannerImageData.class,url);
    }

    public List<BannerImageData> GetBannerImageDataFromServer() throws Exception {
        String strAutenticate = Encyptor.GetMD5Hash("API_KEY_PLACEHOLDER").replace("-", "").toLowerCase();
        String url = "GetBannerImageDataList?key=" + strAutenticate + "&platformId=android";
        return restClient.getList(BannerImageData[].class, url);
    }

    //tandain ini boolean
    public void setHidenBannerImage() {
        // Only true is ever written here, and no method in this class writes false, so the flag
        // stays set once written.
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_IMAGE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= sharedPreferences.edit();
        editor.putBoolean(BANNER_IMAGE_KEY, true);
        editor.apply();
    }

    public Boolean isBannerImageHaveBeenShow() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_IMAGE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(BANNER_IMAGE_KEY, false);
    }

    public DateTime getOnboardingLatestUpdate() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(BANNER_IMAGE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        Long latestUpdate = sharedPreferences.getLong(SHAREDPREFS_LATEST_UPDATE, 0);
        // The zero default marks an unset value, so a stored time of exactly the epoch millisecond
        // also reads back as null.
        if (latestUpdate == 0) {
            return null;
        } else {
            return new DateTime(latestUpdate);
        }
    }

    public void setOnboardingLatestUpdate(DateTime latestUpdate) {
        SharedPreferences sharedPref = context.getSharedPreferences(BANNER_IMAGE_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sharedPref.edit();
        // latestUpdate must be non-null because its millis are read directly.
        mEditor.putLong(SHAREDPREFS_LATEST_UPDATE, latestUpdate.getMillis()).apply();
    }
}
