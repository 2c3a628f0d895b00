// Stand-in for the detector SDK's logger: it writes to android.util.Log.
package com.netease.nis.basesdk;

import android.util.Log;

public class Logger {
    private static final String TAG = "NIS";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
