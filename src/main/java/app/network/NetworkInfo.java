package app.network;

import java.util.List;

/**
 * A device's network settings as a vendor runtime reports them. Fields left null are unknown.
 */
public class NetworkInfo {
    public String type;
    public String ipV4Address;
    public String ipV6Address;
    public String gateway;
    public String gatewayV6;
    public String subnetMask;
    public String subnetMaskV6;
    public List<String> dnsServers;
    public Integer signalStrength;
    public String ssid;
    public String macAddress;
    public String securityType;
}
