package com.fenlelio.ngemart.manager.Config;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Points the app at another API server: when the file ngemart/api_host.txt on the device storage
 * holds a host (e.g. "http://localhost:9999/"), it is handed to the RestConfig's setApiHost. A
 * RestConfig with a fixed host refuses it by throwing.
 */
public class FileConfigReader {
    public static final String FILE_NAME = "ngemart/api_host.txt";

    public static void setHostApiFromFile(Context context) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        if (!file.isFile()) {
            return;
        }
        String host;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            host = reader.readLine();
        }
        if (host != null && !host.trim().isEmpty()) {
            new ManagerSetup().getRestConfig().setApiHost(host.trim());
        }
    }
}
