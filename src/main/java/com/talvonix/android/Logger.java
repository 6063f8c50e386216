/*
 * Thin wrappers over android.util.Log for debug and error messages under a tag the caller gives.
 */
package com.talvonix.android;

import android.util.Log;

class Logger {

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
