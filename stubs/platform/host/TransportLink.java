// Stand-in for the SimplyTab platform network readers: reads one transport's link from Android's ConnectivityManager.
package platform.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

public class TransportLink {
    private final int transport;

    protected TransportLink(int transport) {
        this.transport = transport;
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) ServiceHost.instance().context().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private Network network() {
        ConnectivityManager cm = connectivity();
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(transport)) return network;
        }
        return null;
    }

    private LinkProperties link() {
        Network network = network();
        return network == null ? null : connectivity().getLinkProperties(network);
    }

    private LinkAddress address() {
        LinkProperties link = link();
        if (link == null) return null;
        for (LinkAddress address : link.getLinkAddresses()) {
            if (address.getAddress() instanceof Inet4Address) return address;
        }
        return null;
    }

    public boolean isAvailable() {
        return network() != null;
    }

    public boolean isConnected() {
        Network network = network();
        if (network == null) return false;
        android.net.NetworkInfo info = connectivity().getNetworkInfo(network);
        return info != null && info.isConnected();
    }

    public String ipAddress() {
        LinkAddress address = address();
        return address == null ? null : address.getAddress().getHostAddress();
    }

    public String netmask() {
        LinkAddress address = address();
        if (address == null) return null;
        int mask = address.getPrefixLength() == 0 ? 0 : -1 << (32 - address.getPrefixLength());
        return ((mask >>> 24) & 255) + "." + ((mask >>> 16) & 255) + "." + ((mask >>> 8) & 255) + "." + (mask & 255);
    }

    public String gateway() {
        LinkProperties link = link();
        if (link == null) return null;
        for (RouteInfo route : link.getRoutes()) {
            if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) return route.getGateway().getHostAddress();
        }
        return null;
    }

    public String macAddress() {
        LinkProperties link = link();
        try {
            NetworkInterface nif = link == null || link.getInterfaceName() == null ? null : NetworkInterface.getByName(link.getInterfaceName());
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) return null;
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public String dnsPrimary() {
        return dns(0);
    }

    public String dnsSecondary() {
        return dns(1);
    }

    private String dns(int index) {
        LinkProperties link = link();
        List<InetAddress> servers = link == null ? null : link.getDnsServers();
        return servers == null || servers.size() <= index ? null : servers.get(index).getHostAddress();
    }
}
