/*
 * Reports whether the active network is connected, and picks a local IPv4 address from the
 * device's network interfaces.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** Network state and the device's address. */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no default network, the info is null and is read as offline.
        return info != null && info.isConnected();
    }

    public static String getIpAddress() {
        try {
            // The first non-loopback IPv4 address in the platform's interface order wins, so this
            // code does not choose between Wi-Fi and mobile. No such address gives "". Any failure
            // also gives "", after a warning is logged.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.w("NetworkUtils", e.getMessage());
        }
        return "";
    }
}
