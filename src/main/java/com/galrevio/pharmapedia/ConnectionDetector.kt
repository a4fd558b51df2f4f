/*
 * Reports whether the device's active network exists and is connected; it returns false when there
 * is no active network or it is not connected.
 */
package com.galrevio.pharmapedia

import android.content.Context
import android.net.ConnectivityManager

class ConnectionDetector(private val mContext: Context) {

    fun isConnectingToInternet(): Boolean {
        val connectivityManager = mContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val info = connectivityManager.activeNetworkInfo
        if (info != null) {
            if (info.isConnected) {
                return true
            }
        }
        return false
    }
}
