/*
 * Builds one DeviceInfo snapshot of the device from a vendor runtime's reports, Android framework
 * queries, sysfs files and reflection. collectSystemInfo is the only public entry point. It first
 * takes the vendor device map, whose model, manufacturer and serial entries win over the
 * Build-based fallbacks. It then fills security, kiosk, OS, WebView, CPU, memory, storage,
 * battery, display and network sections from the private helpers, and last derives a form factor
 * from the single screen. The vendor provider is the only shared state, and any unsupported or
 * failed vendor call becomes an empty map so the local fallbacks are used.
 */
package app.notification

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import android.view.InputDevice
import android.view.Surface
import android.view.WindowManager
import device.DeviceNameHelper
import app.kiosk.KioskUtils
import app.metrics.DeviceInfo
import vendor.VendorStatus
import vendor.VendorRuntimeFactory
import app.webview.WebViewInfo
import co.ralvevik.cordova.plugin.system.DeviceHelper
import java.io.RandomAccessFile
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * The context serves every system service, package manager, sticky broadcast and settings lookup
 * below.
 */
class DeviceInfoCollector(
    private val context: Context
) {
    /**
     * Created once per collector and queried by both getDeviceInfoMap and getScreenInfoMap.
     */
    private val provider = VendorRuntimeFactory.create()

    /**
     * Collects comprehensive system information about the device
     * @param activity Optional activity context for determining kiosk mode status
     * @return DeviceInfo object containing all system information
     */
    fun collectSystemInfo(activity: Activity?): DeviceInfo {
        val deviceInfo = DeviceInfo()
        // Fetched before anything else because its entries take priority over the Build fallbacks
        // for model, vendor and serial.
        val deviceMap = getDeviceInfoMap()

        // Basic device info
        deviceInfo.setName(DeviceNameHelper.getDeviceName(context))
        // containsKey is tested rather than nullness, so a key that is present with a null value
        // gives a null model and the Build fallback is skipped.
        deviceInfo.setModel(if (deviceMap.containsKey("model")) deviceMap["model"] as String? else getModel())
        deviceInfo.setVendor(if (deviceMap.containsKey("manufacturer")) deviceMap["manufacturer"] as String? else getManufacturer())
        deviceInfo.setSerialNumber(if (deviceMap.containsKey("serial")) deviceMap["serial"] as String? else getSerialNumber())
        deviceInfo.setAppVersion(getAppVersion())

        // Security info
        deviceInfo.setInstallType(getAccessLevel())

        // Kiosk mode status (if activity is available)
        activity?.let { 
            // Set only when an activity is passed; otherwise the field keeps whatever DeviceInfo
            // holds by default.
            deviceInfo.setKioskEnabled(KioskUtils.isKioskEnabled(it))
        }

        // OS info
        val osVersion = getOsVersion()
        // The major version comes from the release string: "13" gives 13 and "8.1.0" gives 8.
        deviceInfo.setOs(DeviceInfo.OsInfo(
            "Android",
            osVersion,
            parseMajorVersion(osVersion)
        ))

        // Browser info (WebView version)
        val webViewPackage = WebViewInfo.packageInfo(context)
        // When no WebView package info is found, the browser section is left unset rather than
        // filled with placeholders.
        if (webViewPackage != null) {
            deviceInfo.setBrowser(DeviceInfo.BrowserInfo(
                "Chrome WebView",
                webViewPackage.versionName,
                parseMajorVersion(webViewPackage.versionName)
            ))
        }

        // Hardware info
        deviceInfo.setCpu(getCpuInfo())
        deviceInfo.setMemory(getMemoryInfo())
        deviceInfo.setStorage(getStorageInfo())
        deviceInfo.setBattery(getBatteryInfo())
        // getDisplayInfo always returns exactly one screen, so the form-factor block below always
        // runs.
        deviceInfo.screens = getDisplayInfo()

        // Network info
        deviceInfo.setNetwork(getNetworkInfo())

        // Determine form factor based on screen size
        deviceInfo.screens?.singleOrNull()?.let { screen ->
            // If diagonalExact is false, default to tv
            if (screen.diagonalExact != true) {
                // A diagonal that was computed locally rather than reported by the vendor runtime
                // is not trusted, and the device is classed as a TV.
                deviceInfo.setFormFactor("tv")
            } else {
                val diagonal = screen.diagonal
                // Ranges share their end points and when takes the first match, so 7.0 is a
                // smartphone, 14.0 a tablet and 32.0 a monitor; 10.1 gives tablet, and a negative
                // or NaN diagonal falls to "unknown".
                deviceInfo.setFormFactor(when {
                    diagonal in 0.0..7.0 -> "smartphone"
                    diagonal in 7.0..14.0 -> "tablet"
                    diagonal in 14.0..32.0 -> "monitor"
                    diagonal in 32.0..Double.MAX_VALUE -> "tv"
                    else -> "unknown"
                })
            }
        }

        return deviceInfo
    }


    /**
     * Any status other than NOT_SUPPORTED or ERROR is treated as success. The cast checks only
     * that the value is a Map, not its key or value types, and a null value or a non-map value
     * throws and is caught as an empty map.
     */
    private fun getDeviceInfoMap(): Map<String, Any> {
        try {
            val result = provider.deviceInfo
            if (result.status == VendorStatus.NOT_SUPPORTED || result.status == VendorStatus.ERROR) {
                return emptyMap()
            }
            @Suppress("UNCHECKED_CAST")
            return result.value as Map<String, Any>
        } catch (e: Exception) {
            return emptyMap()
        }
    }

    /**
     * Fallback chain: MODEL, then PRODUCT, then on API 31+ the SoC model, or the ODM SKU when the
     * SoC model reads "unknown" in any case.
     */
    private fun getModel(): String? {
        val buildModel = Build.MODEL
        if (buildModel != null) return buildModel

        val buildProduct = Build.PRODUCT
        if (buildProduct != null) return buildProduct

        if (Build.VERSION.SDK_INT >= 31) {
            val soc = Build.SOC_MODEL
            return if (soc.lowercase(Locale.ROOT) == "unknown") {
                Build.ODM_SKU
            } else {
                soc
            }
        }

        return null
    }

    /**
     * Brand is preferred over manufacturer; the SoC manufacturer is used only on API 31+ when both
     * are null.
     */
    private fun getManufacturer(): String? {
        val brand = Build.BRAND
        if (brand != null) return brand

        val manufacturer = Build.MANUFACTURER
        if (manufacturer != null) return manufacturer

        if (Build.VERSION.SDK_INT >= 31) {
            return Build.SOC_MANUFACTURER
        }

        return null
    }

    /**
     * Tries four sources in order, each only when the previous gave nothing: Build.SERIAL unless
     * it is "unknown", Build.getSerial on API 26+, the ro.serialno system property, and finally
     * ANDROID_ID.
     */
    private fun getSerialNumber(): String? {
        var serial = Build.SERIAL
        if (serial.lowercase(Locale.ROOT) == "unknown") {
            serial = null
        }

        if (serial == null && Build.VERSION.SDK_INT >= 26) {
            try {
                // getSerial can throw when the app lacks the privilege to read it; the exception
                // is swallowed so the next source is tried.
                serial = Build.getSerial()
            } catch (e: Exception) {
                serial = null
            }
        }

        if (serial == null) {
            try {
                val process = Runtime.getRuntime().exec("getprop ro.serialno")
                // stdout is read to end of stream before waitFor, and blank output leaves serial
                // null.
                val output = process.inputStream.use { it.readBytes() }.toString(Charsets.UTF_8).trim()
                process.waitFor()
                if (output.isNotEmpty()) {
                    serial = output
                }
            } catch (e: Exception) {
                serial = null
            }
        }

        if (serial == null) {
            // Last resort; this value is per app and signing key rather than a hardware serial,
            // and it can itself be null.
            serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }

        return serial
    }

    /**
     * Reads each core's maximum frequency and groups cores that share one. For example, with eight
     * cores, four at 1800 and four at 2400 MHz, the result is (4, 1800) and (4, 2400) with max
     * 2400.
     */
    private fun getCpuInfo(): DeviceInfo.CpuInfo {
        val processors = Runtime.getRuntime().availableProcessors()

        var maxFreq = 0L
        val coreFreqMap = mutableMapOf<Long, Int>()

        for (i in 0 until processors) {
            val freq = readMaxCpuFreq(i)
            // Unreadable cores (-1) are left out of the groups but still counted in processors; if
            // none can be read, maxFreq stays 0 and the list is empty.
            if (freq >= 0) {
                if (freq > maxFreq) maxFreq = freq
                coreFreqMap.merge(freq, 1) { a, b -> a + b }
            }
        }

        // mutableMapOf keeps insertion order, so groups appear in the order their frequency was
        // first seen by core index.
        val groupedCores = coreFreqMap.map { (freq, count) ->
            DeviceInfo.CpuCoreInfo(
                count,
                freq
            )
        }

        // SUPPORTED_ABIS is ordered by preference, so index 0 is the ABI the device prefers.
        return DeviceInfo.CpuInfo(
            null, processors,
            // Get the actual supported ABI for this device
            Build.SUPPORTED_ABIS[0],
            maxFreq,
            groupedCores
        )
    }

    private fun readMaxCpuFreq(core: Int): Long {
        return try {
            // The sysfs value is in kHz, so 2400000 becomes 2400 MHz; a missing file, a denied
            // read, a null line or non-numeric text all yield -1.
            RandomAccessFile("/sys/devices/system/cpu/cpu$core/cpufreq/cpuinfo_max_freq", "r").use { reader ->
                reader.readLine().toLong() / 1000 // Convert to MHz
            }
        } catch (e: Exception) {
            -1L
        }
    }

    private fun getMemoryInfo(): DeviceInfo.MemoryInfo {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)

        // Bytes to MiB by integer division, truncating, so 3,900,000,000 bytes gives 3719.
        val totalMB = memInfo.totalMem / (1024L * 1024L)
        val thresholdMB = memInfo.threshold / (1024L * 1024L)

        return DeviceInfo.MemoryInfo(
            totalMB,
            thresholdMB,
            memInfo.lowMemory
        )
    }

    private fun getStorageInfo(): DeviceInfo.StorageInfo? {
        val internalPath = Environment.getDataDirectory()
        // Total size of the data partition; 0 is treated as unknown and yields null. Free space is
        // not reported.
        val total = internalPath.totalSpace

        if (total > 0) {
            val totalMB = total / (1024 * 1024)
            val mount = internalPath.absolutePath

            return DeviceInfo.StorageInfo(
                "internal",
                totalMB, null,
                mount
            )
        }

        return null
    }

    private fun getBatteryInfo(): DeviceInfo.BatteryInfo? {
        val intent = getBatteryIntent(context)
        // EXTRA_PRESENT defaults to true when the extra is absent, so only an explicit false or no
        // sticky intent yields null.
        if (intent != null && intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true)) {
            val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
            val capacity = getBatteryCapacity(context)

            return DeviceInfo.BatteryInfo(
                capacity,
                technology, null, null
            )
        }

        return null
    }

    private fun getBatteryIntent(context: Context): Intent? {
        // Passing a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if none exists.
        return context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }

    /**
     * Reads the rated capacity through reflection on a hidden framework class. The result is
     * divided by 1000, so 4000.0 becomes 4.0. A missing class, a blocked hidden API or a
     * non-Double result all end in null.
     */
    @SuppressLint("PrivateApi")
    private fun getBatteryCapacity(context: Context): Double? {
        try {
            val powerProfileClass = Class.forName("com.android.internal.os.PowerProfile")
            val powerProfile = powerProfileClass.getConstructor(Context::class.java).newInstance(context)
            val batteryCapacity = powerProfileClass.getMethod("getAveragePower", String::class.java)
                .invoke(powerProfile, "battery.capacity") as? Double
            return if (batteryCapacity != null) batteryCapacity / 1000 else null
        } catch (e: Exception) {
            // Silent failure
        }
        return null
    }

    private fun getNetworkInfo(): List<DeviceInfo.NetworkInfo>? {
        val connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetwork

        // With no active network, null is returned rather than an empty list.
        if (activeNetwork == null) {
            return null
        }

        val caps = connectivityManager.getNetworkCapabilities(activeNetwork)
        if (caps == null) {
            return null
        }

        // The transport name selects a display label. Only ethernet (interface eth0), Wi-Fi and
        // Bluetooth also try to read a hardware address; an unmatched name becomes "unknown".
        val netType = NetworkInfoReader.transportName(caps)
        // Display label and, where available, the hardware address of the transport
        val extra: Pair<String, String?> = when (netType) {
            "satellite" -> Pair("Satellite", null)
            "ethernet" -> Pair("Ethernet", NetworkInfoReader.readMacAddress("eth0"))
            "lowpan" -> Pair("Low PAN", null)
            "cellular" -> Pair("Cellular", null)
            "thread" -> Pair("Thread", null)
            "usb" -> Pair("USB", null)
            "vpn" -> Pair("VPN", null)
            "wifi" -> {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                Pair("Wi-Fi", NetworkInfoReader.readWifiMacAddress(wifiManager))
            }
            "wifiaware" -> Pair("Wi-Fi Aware", null)
            "bluetooth" -> Pair("Bluetooth", NetworkInfoReader.readBluetoothAddress(context.contentResolver))
            else -> Pair("unknown", null)
        }

        // At most one entry is ever returned, describing only the active network.
        return listOf(
            DeviceInfo.NetworkInfo(
                extra.first,
                netType,
                extra.second
            )
        )
    }

    /**
     * Convert version string to major version number
     */
    private fun parseMajorVersion(version: String?): Int {
        if (version != null) {
            return try {
                // Only the first dot-separated segment counts: "120.0.6099.43" gives 120, while
                // "Tiramisu" or an empty string fails to parse and gives -1.
                version.split(".")[0].toInt()
            } catch (e: Exception) {
                -1
            }
        }
        return -1
    }

    /**
     * Rounds a float to 2 decimal places
     * @param value Float value to round
     * @return Float rounded to 2 decimal places
     */
    private fun roundToHundredths(value: Float): Float {
        // Scales, rounds to the nearest integer and scales back; 59.9401 becomes 5994 and then
        // 59.94, within Float precision.
        return (value * 100).roundToInt() / 100.0f
    }

    /**
     * Gets information about the main screen
     * @return List of screen information objects
     */
    private fun getDisplayInfo(): List<DeviceInfo.ScreenInfo> {
        val list = mutableListOf<DeviceInfo.ScreenInfo>()

        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Only the default display is described; secondary displays are ignored.
        val defaultDisplay = wm.defaultDisplay
        val metrics = getRealMetrics(defaultDisplay)
        
        // Get HDR information
        var hdrMode: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below API Q, or when the display has no preferred wide-gamut space, hdrMode stays
            // null.
            hdrMode = defaultDisplay.preferredWideGamutColorSpace?.name
        }

        // Try to get diagonal from vendor runtime first
        val screenInfo = getScreenInfoMap()
        // A null map, a missing key or a non-numeric value all give null here and force the
        // computed diagonal.
        val diagonalFromRuntime = screenInfo?.get("diagonal")?.toDoubleOrNull()
        
        // If runtime doesn't provide diagonal, compute it from metrics
        val diagonal = diagonalFromRuntime ?: computeDiagonalInches(metrics)
        // True only for a vendor-reported diagonal; collectSystemInfo classes any non-exact screen
        // as a TV.
        val diagonalExact = diagonalFromRuntime != null
        
        val screen = DeviceInfo.ScreenInfo(
            "Main", null,
            metrics.widthPixels,
            metrics.heightPixels,
            metrics.density,
            metrics.densityDpi,
            roundToHundredths(defaultDisplay.refreshRate),
            getRotationDegrees(defaultDisplay),
            hdrMode, null,
            0,
            0,
            diagonal,
            diagonalExact,
            getTouchInfo(context)
        )
        list.add(screen)

        return list
    }

    /**
     * Computes the diagonal screen measurement in inches
     * @param metrics DisplayMetrics containing width, height, and DPI information
     * @return Diagonal size in inches
     */
    private fun computeDiagonalInches(metrics: DisplayMetrics): Double {
        // Physical size uses the per-axis xdpi and ydpi rather than densityDpi. For example, 1080
        // by 2400 pixels at 400 dpi gives 2.7 and 6.0 inches, and a diagonal of about 6.58.
        val widthInches = metrics.widthPixels / metrics.xdpi
        val heightInches = metrics.heightPixels / metrics.ydpi
        return sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
    }

    /**
     * Gets touch capability information for the device
     * @param context The application context
     * @return Touch information
     */
    private fun getTouchInfo(context: Context): DeviceInfo.ScreenTouchInfo? {
        try {
            // Try to get touch device name
            val deviceIds = InputDevice.getDeviceIds()
            // The first enabled input device that supports the touchscreen source wins, and only
            // its name is reported.
            for (deviceId in deviceIds) {
                val device = InputDevice.getDevice(deviceId)
                if (device != null && device.supportsSource(InputDevice.SOURCE_TOUCHSCREEN)) {
                    // On Android 8.1 and above, InputDevice#isEnabled is supported which may skip disabled devices
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1 && !device.isEnabled) {
                        // On API 27+ disabled devices are skipped so the search continues to the
                        // next one.
                        continue
                    }
                    return DeviceInfo.ScreenTouchInfo(null, null, device.name)
                }
            }
        } catch (e: Exception) {
            // Fall back to the feature checks below
        }

        // Check for multitouch support
        val packageManager = context.packageManager
        // Reached when no touchscreen input device was found or enumeration threw. The multitouch
        // feature reports a count of 2, the distinct or jazzhand features report an entry with all
        // fields null, and none of them yields null.
        return if (packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            DeviceInfo.ScreenTouchInfo(2, null, null)
        } else if (packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT) ||
                   packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND)) {
            DeviceInfo.ScreenTouchInfo(null, null, null)
        } else {
            null
        }
    }

    /**
     * Gets the rotation of the display in degrees
     * @param display The display to get rotation from
     * @return Rotation in degrees (0, 90, 180, 270), 0 if unknown
     */
    private fun getRotationDegrees(display: Display): Int {
        // Maps the Surface rotation constants to degrees; any other value is reported as 0.
        return when (display.rotation) {
            Surface.ROTATION_0 -> 0
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /**
     * Gets the application version name
     * @return App version string
     */
    private fun getAppVersion(): String? {
        return try {
            // Queries the app's own package; NameNotFoundException is the only failure handled and
            // yields null.
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * Gets the actual display metrics
     * @param display The display to get metrics from
     * @return DisplayMetrics object
     */
    @Suppress("DEPRECATION")
    private fun getRealMetrics(display: Display): DisplayMetrics {
        val displayMetrics = DisplayMetrics()
        // Real metrics cover the whole display without subtracting system bars, so pixel counts
        // and the computed diagonal describe the physical panel.
        display.getRealMetrics(displayMetrics)
        return displayMetrics
    }

    /**
     * Gets the app's access level
     * @return Access level string: "system", "deviceowner", "privileged", or "default"
     */
    private fun getAccessLevel(): String {
        // Checks run in order, so a system app that is also device owner is reported as "system".
        return when {
            DeviceHelper.isSystemApp(context) -> "system"
            KioskUtils.isDeviceOwner(context) -> "deviceowner"
            DeviceHelper.isPrivilegedApp(context) -> "privileged"
            else -> "default"
        }
    }

    /**
     * Gets OS version
     * @return Android version string
     */
    private fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * NOT_SUPPORTED, ERROR and exceptions give an empty map, while a successful call with a null
     * value gives null; getDisplayInfo treats both the same way and computes the diagonal itself.
     */
    private fun getScreenInfoMap(): Map<String, String>? {
        try {
            val result = provider.screenInfo
            if (result.status == VendorStatus.NOT_SUPPORTED || result.status == VendorStatus.ERROR) {
                return emptyMap()
            }
            @Suppress("UNCHECKED_CAST")
            return result.value as Map<String, String>?
        } catch (e: Exception) {
            return emptyMap()
        }
    }
}
