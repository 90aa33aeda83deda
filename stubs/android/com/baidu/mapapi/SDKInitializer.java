/*
 * Stand-in for the Baidu map SDK's SDKInitializer, which no package registry serves. The real SDK
 * loads its native map engine here; the app draws its map in a WebView, so there is nothing to
 * start and this does nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
