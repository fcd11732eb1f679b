/*
 * Sends this device's Android ID to the server, encrypted with RSA under the public key held in
 * the locally stored user record. Both methods build the same payload: the encrypted text is split
 * into 8-character pieces and posted as a JSON list of strings. SendUserLatLong also passes the
 * coordinates in the query string and returns the server's reply as a string. The endpoint root is
 * the Sm domain followed by "MeDevice".
 */
package com.fenlelio.ngemart.manager;

import android.content.Context;
import android.provider.Settings;

import com.fenlelio.ngemart.libgen.Encyptor;
import com.fenlelio.ngemart.libgen.Manager;
import com.fenlelio.ngemart.manager.Config.ManagerSetup;
import com.fenlelio.ngemart.manager.Config.NgRouteUrl;
import com.fenlelio.ngemart.manager.interfaces.data.UserData;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager extends Manager {

    public DeviceManager(Context c) throws Exception {
        super(c, new NgRouteUrl().getUrlDomainSm() + "MeDevice", new UserContext(c),new ManagerSetup());
    }

    public void sendDeviceIdToServer() throws Exception {
        // This needs a locally saved user with a publicKey, because the device id is encrypted
        // with it.
        UserData user = new UserManager(this.context).GetUserDataFromLocal();
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String encryptedDeviceid = Encyptor.EncryptRSA(deviceID, user.publicKey);
        List<String> encryptedDeviceIdChar = new ArrayList<>();

        // The chunking works like this: a 20-character ciphertext gives pieces at 0–8, 8–16 and
        // 16–20. Math.min keeps the last, shorter piece within bounds, and an empty ciphertext
        // gives an empty list.
        for (int i = 0; i < encryptedDeviceid.length(); i += 8)
            encryptedDeviceIdChar.add(encryptedDeviceid.substring(i, Math.min(encryptedDeviceid.length(), i + 8)));

        restClient.post("Save?p=android", encryptedDeviceIdChar);
    }

    public String SendUserLatLong(double latitude, double longitude) throws Exception {
        UserData user = new UserManager(this.context).GetUserDataFromLocal();
        String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String encryptedDeviceid = Encyptor.EncryptRSA(deviceID, user.publicKey);
        List<String> encryptedDeviceIdChar = new ArrayList<>();

        for (int i = 0; i < encryptedDeviceid.length(); i += 8)
            encryptedDeviceIdChar.add(encryptedDeviceid.substring(i, Math.min(encryptedDeviceid.length(), i + 8)));

        // The doubles are turned to text by string concatenation, so -6.2 becomes "-6.2" and 106.8
        // becomes "106.8"; the added "" changes nothing.
        String params = "?platform=android"+
                "&latitude="+latitude+""+
                "&longitude="+longitude;

        // The same chunked id goes in the body, while the coordinates travel in the query string.
        return restClient.post(String.class,"SaveUserLocationData"+params, encryptedDeviceIdChar);
    }

}
