// Stand-in for the SimplyTab platform Ethernet reader: the Ethernet link as Android's ConnectivityManager reports it.
package platform.ethernet;

import android.net.NetworkCapabilities;

import platform.host.TransportLink;

public class EthernetInfo extends TransportLink {
    public EthernetInfo() {
        super(NetworkCapabilities.TRANSPORT_ETHERNET);
    }
}
