// Stand-in for the SimplyTab platform Wi-Fi reader: the Wi-Fi link as Android's ConnectivityManager reports it.
package platform.wifi;

import android.net.NetworkCapabilities;

import platform.host.TransportLink;

public class WifiInfo extends TransportLink {
    public WifiInfo() {
        super(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
