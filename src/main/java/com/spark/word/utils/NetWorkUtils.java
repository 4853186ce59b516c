/*
 * Checks whether the device has a connected active network, and can also tell the user through
 * PromptUtils when it has none.
 */
package com.spark.word.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkUtils {

    public static boolean isConnect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Like isConnect, and shows the tip when there is no network.
     */
    public static boolean isConnectWithTip(Context context, String tip) {
        boolean connected = isConnect(context);
        if (!connected) {
            PromptUtils.show(context, tip);
        }
        return connected;
    }
}
