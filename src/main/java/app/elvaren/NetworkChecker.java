/*
 * Reports whether any network is currently in the CONNECTED state.
 */
package app.elvaren;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkChecker {

/**
 * From Lollipop on, it walks getAllNetworks and returns true at the first network whose info is
 * CONNECTED. Below that, it scans getAllNetworkInfo, guarding null manager and array, and logs the
 * connected type name. With no connected network, or none at all, it returns false.
 */
public static boolean isNetworkConnected(Context c) {

    ConnectivityManager cm =
            (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Android L to above
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        final android.net.Network[] n= cm.getAllNetworks();
        for(android.net.Network nw : n)
        {
            NetworkInfo ni=cm.getNetworkInfo(nw);
            if(ni.getState().equals(NetworkInfo.State.CONNECTED))
                return true;
        }

        // Below Lollipop
    } else {
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        Log.i("Network","NETWORKNAME: " + ni.getTypeName());
                        return true;
                    }

                }
            }
        }
    }
    return false;
}
}
