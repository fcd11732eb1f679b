package com.evnonex.ngemart.baseui;

import android.app.Application;

/**
 * Application base of the library.
 */
public class NgemartAppContext extends Application {
}
