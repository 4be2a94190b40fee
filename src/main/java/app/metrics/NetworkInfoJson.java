/*
 * Builds a JSON description of a network connection. The nested factory copies each field of a
 * NetworkInfo into a new instance, and toJson writes each non-null field under a capitalised key,
 * so absent values are left out rather than written as null. The DNS list becomes a JSON array and
 * signal strength a plain int. A JSONException from org.json is rethrown unchecked through
 * sneakyThrow, so callers need no throws clause.
 */
package app.metrics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.network.NetworkInfo;

public final class NetworkInfoJson {
    /**
     * A null list leaves out the DnsServers key entirely, while an empty list yields an empty
     * array.
     */
    private List<String> dnsServers;
    private String gateway;
    private String gatewayV6;
    private String ipV4Address;
    private String ipV6Address;
    private String macAddress;
    private String securityType;
    /**
     * Boxed so that null can mark a missing reading, which toJson skips.
     */
    private Integer signalStrength;
    private String ssid;
    private String subnetMask;
    private String subnetMaskV6;
    private String type;

    /**
     * Shared factory instance; the null goes to the synthetic constructor, which just delegates to
     * the private one.
     */
    public static final NetworkInfoFactory FACTORY = new NetworkInfoFactory(null);

    public final String getIpV4Address() {
        return ipV4Address;
    }

    public final String getIpV6Address() {
        return ipV6Address;
    }

    public final String getType() {
        return type;
    }

    public final void setDnsServers(List<String> dnsServers) {
        this.dnsServers = dnsServers;
    }

    public final void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public final void setGatewayV6(String gatewayV6) {
        this.gatewayV6 = gatewayV6;
    }

    public final void setIpV4Address(String ipV4Address) {
        this.ipV4Address = ipV4Address;
    }

    public final void setIpV6Address(String ipV6Address) {
        this.ipV6Address = ipV6Address;
    }

    public final void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public final void setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
    }

    public final void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public final void setSubnetMaskV6(String subnetMaskV6) {
        this.subnetMaskV6 = subnetMaskV6;
    }

    public final void setType(String type) {
        this.type = type;
    }

    /**
     * Each call builds a fresh JSONObject from the current field values, so setters called later
     * show up only in later calls.
     */
    public final JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            String type = this.type;
            if (type != null) {
                json.put("Type", type);
            }
            String ipV4Address = this.ipV4Address;
            if (ipV4Address != null) {
                json.put("IpV4Address", ipV4Address);
            }
            String ipV6Address = this.ipV6Address;
            if (ipV6Address != null) {
                json.put("IpV6Address", ipV6Address);
            }
            String gateway = this.gateway;
            if (gateway != null) {
                json.put("Gateway", gateway);
            }
            String gatewayV6 = this.gatewayV6;
            if (gatewayV6 != null) {
                json.put("GatewayV6", gatewayV6);
            }
            String subnetMask = this.subnetMask;
            if (subnetMask != null) {
                json.put("SubnetMask", subnetMask);
            }
            String subnetMaskV6 = this.subnetMaskV6;
            if (subnetMaskV6 != null) {
                json.put("SubnetMaskV6", subnetMaskV6);
            }
            // Elements are put in list order, so the array keeps the server order the caller
            // supplied.
            List<String> list = dnsServers;
            if (list != null) {
                JSONArray array = new JSONArray();
                for (String element : list) {
                    array.put(element);
                }
                json.put("DnsServers", array);
            }
            Integer signalStrength = this.signalStrength;
            if (signalStrength != null) {
                // Unboxed only after the null check, so a missing strength can never throw here.
                json.put("SignalStrength", signalStrength.intValue());
            }
            String ssid = this.ssid;
            if (ssid != null) {
                // This key is SSID in capitals, unlike the mixed-case keys used for every other
                // field.
                json.put("SSID", ssid);
            }
            String macAddress = this.macAddress;
            if (macAddress != null) {
                json.put("MacAddress", macAddress);
            }
            String securityType = this.securityType;
            if (securityType != null) {
                json.put("SecurityType", securityType);
            }
            return json;
        } catch (JSONException e) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // flow analysis.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged instead of being wrapped.
        throw (T) thrown;
    }

    public static final class NetworkInfoFactory {
        private NetworkInfoFactory() {
        }

        /**
         * Rejects a null argument, then copies references field by field. The DNS list is
         * therefore shared with the NetworkInfo, and changes to it appear in later toJson output.
         */
        public final NetworkInfoJson fromInfo(NetworkInfo networkInfo) {
            Intrinsics.checkNotNullParameter(networkInfo, "info");
            NetworkInfoJson networkInfoJson = new NetworkInfoJson();
            networkInfoJson.setType(networkInfo.type);
            networkInfoJson.setIpV4Address(networkInfo.ipV4Address);
            networkInfoJson.setIpV6Address(networkInfo.ipV6Address);
            networkInfoJson.setGateway(networkInfo.gateway);
            networkInfoJson.setGatewayV6(networkInfo.gatewayV6);
            networkInfoJson.setSubnetMask(networkInfo.subnetMask);
            networkInfoJson.setSubnetMaskV6(networkInfo.subnetMaskV6);
            networkInfoJson.setDnsServers(networkInfo.dnsServers);
            networkInfoJson.setSignalStrength(networkInfo.signalStrength);
            networkInfoJson.setSsid(networkInfo.ssid);
            networkInfoJson.setMacAddress(networkInfo.macAddress);
            networkInfoJson.setSecurityType(networkInfo.securityType);
            return networkInfoJson;
        }

        /**
         * The marker parameter is ignored; this constructor only exists so the FACTORY initialiser
         * can be passed null.
         */
        public /* synthetic */ NetworkInfoFactory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
