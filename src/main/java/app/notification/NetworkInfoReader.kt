/*
 * Gathers a snapshot of the device's current network into a NetworkInfoJson. readNetworkInfo first
 * asks the vendor source created with the reader, and keeps that answer only when it names a known
 * transport. Otherwise it reads the active network from ConnectivityManager, names its transport
 * and adds per-transport details: a hardware address, and for Wi-Fi also the SSID and security
 * type. It then fills IPv4, IPv6, subnet mask and DNS servers from the link. The companion helpers
 * hold the stateless address reads and transport naming that readNetworkInfo calls, and most reads
 * swallow exceptions and leave the field unset.
 */
package app.notification

import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.system.OsConstants
import app.metrics.NetworkInfoJson
import vendor.VendorRuntimeFactory
import vendor.VendorStatus
import java.io.File
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.util.Enumeration

class NetworkInfoReader(private val context: Context) {
    /**
     * Built once per reader, and each readNetworkInfo call asks it before trying the platform
     * APIs.
     */
    private val networkInfoSource = VendorRuntimeFactory.create()

    companion object Helpers {
        /**
         * Devuelve la MAC de una interfaz de red.
         * Primero intenta leer /sys/class/net/<iface>/address y, si falla,
         * recorre NetworkInterface.getNetworkInterfaces().
         */
        fun readMacAddress(iface: String): String? {
            // The first source is the interface's sysfs file. A missing file, a read error or
            // empty content all fall through to the Java interface enumeration.
            val sysPath = "/sys/class/net/$iface/address"
            try {
                val mac = File(sysPath).readText().trim()
                if (mac.isNotEmpty()) return mac
            } catch (_: Exception) { /* lectura sysfs falló */ }

            // Fallback: API de Java para NetworkInterface
            try {
                // The second source scans every interface for an exact name match.
                // getNetworkInterfaces may return null, so the safe call skips the scan in that
                // case.
                val netIfs: Enumeration<NetworkInterface>? = NetworkInterface.getNetworkInterfaces()
                netIfs?.let { ifs ->
                    for (nif in ifs) {
                        if (nif.name == iface) {
                            nif.hardwareAddress?.let { bytes ->
                                val buffer = StringBuilder()
                                for (b in bytes) {
                                    // Each byte becomes two uppercase hex digits plus a colon, so
                                    // bytes 0x00, 0x1A give "00:1A:" before the trailing colon is
                                    // dropped. Formatter prints a negative Byte as its unsigned
                                    // value, so 0xAB stays "AB".
                                    buffer.append(String.format("%02X:", b))
                                }
                                // An empty hardware address builds nothing, so the loop goes on.
                                // If no other interface matches, the method ends with null.
                                if (buffer.isNotEmpty()) {
                                    // Elimina el último ':'
                                    buffer.deleteCharAt(buffer.length - 1)
                                    return buffer.toString()
                                }
                            }
                        }
                    }
                }
            } catch (_: Exception) { /* API Java falló */ }

            // Reached when neither source yields a value or both throw.
            return null
        }

        /**
         * Bluetooth: leer dirección Bluetooth desde Settings.Secure ("bluetooth_address").
         * El resultado podría ser null.
         */
        fun readBluetoothAddress(contentResolver: ContentResolver): String? {
            // Returns whatever the secure setting holds, or null when it is absent.
            return Settings.Secure.getString(contentResolver, "bluetooth_address")
        }

        fun transportName(caps: NetworkCapabilities): String {
            // The first transport that matches in this order wins. A VPN whose capabilities also
            // carry TRANSPORT_WIFI reports "wifi", and "vpn" appears only when no earlier
            // transport is present.
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)       -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)           -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)      -> "bluetooth"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)       -> "ethernet"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)            -> "vpn"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)     -> "wifiaware"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)         -> "lowpan"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_USB)            -> "usb"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_THREAD)         -> "thread"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_SATELLITE)      -> "satellite"
                else                                                            -> "unknown"
            }
        }

        /**
         * Wi-Fi: leer la MAC. Primero intenta readMacAddress("wlan0"),
         * y si falla, usa WifiInfo.getMacAddress() (descartando “02:00:00:00:00:00”).
         */
        fun readWifiMacAddress(wifiManager: WifiManager): String? {
            // 1) Intentamos leer la MAC de wlan0
            readMacAddress("wlan0")?.let { return it }

            // 2) Si no, usamos WifiInfo.getMacAddress()
            wifiManager.connectionInfo?.let { info ->
                @Suppress("DEPRECATION")
                val rawMac = info.macAddress
                // Rejects null, empty and that fixed placeholder string, so only some other value
                // is returned.
                if (!rawMac.isNullOrEmpty() && rawMac != "02:00:00:00:00:00") {
                    return rawMac
                }
            }
            return null
        }
    }

    private fun prefixToNetmask(prefix: Int): String {
        val maskInt: Long = (0xffffffffL shl (32 - prefix))
        val bytes = ByteArray(4)
        // This byte needs no mask because toByte keeps only the low eight bits.
        bytes[0] = (maskInt ushr 24).toByte()
        bytes[1] = (maskInt ushr 16 and 0xFF).toByte()
        bytes[2] = (maskInt ushr 8 and 0xFF).toByte()
        bytes[3] = (maskInt and 0xFF).toByte()

        val sb = StringBuilder()
        for (b in bytes) {
            // Masking with 0xFF undoes sign extension, so the byte -1 prints as 255.
            val value = b.toInt() and 0xFF
            sb.append(Integer.toUnsignedString(value))
            sb.append(".")
        }
        // Drops the trailing dot left by the loop.
        sb.deleteCharAt(sb.length - 1)
        return sb.toString()
    }

    private fun getWifiSecurityType(info: WifiInfo): String {
        // currentSecurityType exists only from API 31, so earlier releases always report
        // "unknown".
        return if (Build.VERSION.SDK_INT >= 31) {
            when (info.currentSecurityType) {
                WifiInfo.SECURITY_TYPE_OPEN -> "open"
                WifiInfo.SECURITY_TYPE_WEP -> "wep"
                WifiInfo.SECURITY_TYPE_PSK -> "wpa2"
                // Both WPA3 enterprise variants map to "wpa3" and PSK maps to "wpa2". Any other
                // type gives "unknown".
                WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT, WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE -> "wpa3"
                else -> "unknown"
            }
        } else {
            "unknown"
        }
    }

    fun readNetworkInfo(): NetworkInfoJson? {
        // Vendor data is used only when the call succeeds and names a transport other than
        // "unknown". On success the value is cast to app.network.NetworkInfo; in every other case
        // the platform path below runs.
        val vendorResult = networkInfoSource.getNetworkInfo()
        if (vendorResult.status == VendorStatus.SUCCESS) {
            val fromVendor = NetworkInfoJson.FACTORY.fromInfo(vendorResult.value as app.network.NetworkInfo)
            if (fromVendor.type != null && fromVendor.type != "unknown") {
                return fromVendor
            }
        }

        val connectivityManager =
            context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        // With no active network, or no capabilities for it, there is nothing to describe and the
        // method returns null.
        val activeNetwork = connectivityManager.activeNetwork ?: return null
        val networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
            ?: return null

        val result = NetworkInfoJson()

        // 1) Tipo de transporte (Wi-Fi, Ethernet, Cellular, Bluetooth, VPN, etc.)
        result.type = transportName(networkCapabilities)

        // Only wifi, ethernet and bluetooth get a hardware address; every other transport leaves
        // it unset.
        when (result.type) {
            "wifi" -> {
                val wifiManager =
                    context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                // --- MAC: leer sysfs o fallback a WifiInfo.getMacAddress() ---
                result.setMacAddress(readWifiMacAddress(wifiManager))

                val info = wifiManager.connectionInfo
                // The SSID is stored only when it is non-empty and is neither "<unknown ssid>" nor
                // the placeholder that is also rejected for the MAC.
                val rawSsid = info.ssid
                if (!rawSsid.isNullOrEmpty() &&
                    rawSsid != "<unknown ssid>" &&
                    rawSsid != "02:00:00:00:00:00"
                ) {
                    result.setSsid(rawSsid)
                }
                result.setSecurityType(getWifiSecurityType(info))
            }
            "ethernet" -> {
                // Looks up the eth0 interface by name, trying sysfs first and then the interface
                // enumeration.
                result.setMacAddress(readMacAddress("eth0"))
            }
            "bluetooth" -> {
                result.setMacAddress(readBluetoothAddress(context.contentResolver))
            }
        }

        // 2) Obtener IPs locales mediante LinkProperties
        connectivityManager.getLinkProperties(activeNetwork)?.let { lp ->
            val iface = lp.interfaceName
            try {
                // For an unknown or null name this call either throws or returns a null interface.
                // In both cases the catch below absorbs the failure and the fallback runs.
                val nif = NetworkInterface.getByName(iface)
                nif.interfaceAddresses.forEach { ia ->
                    when (val inet = ia.address) {
                        is Inet4Address -> {
                            // Each address of a family overwrites the one before it. The last IPv4
                            // address with its mask, and the last IPv6 address, are the ones kept.
                            result.ipV4Address = inet.hostAddress
                            result.setSubnetMask(prefixToNetmask(ia.networkPrefixLength.toInt()))
                        }
                        is Inet6Address -> {
                            result.ipV6Address = inet.hostAddress
                        }
                    }
                }
            } catch (_: Exception) { /* ignore */ }

            // Runs only when the interface yielded no address at all. It takes universe-scope link
            // addresses and again keeps the last of each family.
            if (result.ipV4Address == null && result.ipV6Address == null) {
                lp.linkAddresses.forEach { la ->
                    if (la.scope == OsConstants.RT_SCOPE_UNIVERSE) {
                        when (val inet = la.address) {
                            is Inet6Address -> result.ipV6Address = inet.hostAddress
                            is Inet4Address -> {
                                result.ipV4Address = inet.hostAddress
                                result.setSubnetMask(prefixToNetmask(la.prefixLength))
                            }
                        }
                    }
                }
            }

            val dnsServers: MutableList<String> = mutableListOf()
            // Servers whose hostAddress is null are skipped. When there are none, an empty list is
            // still set.
            for (dns in lp.dnsServers) {
                dns.hostAddress?.let { dnsServers.add(it) }
            }
            result.setDnsServers(dnsServers)
        }

        // Any result returned here has a type set, even when no link properties were available.
        return result
    }
}
