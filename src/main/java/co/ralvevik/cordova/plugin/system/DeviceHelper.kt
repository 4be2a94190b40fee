/*
 * Performs device-level actions for the plugin, namely rebooting, taking screenshots and opening
 * settings, and answers how the app is installed and signed. Instance methods try the vendor
 * runtime first and fall back to Android device-owner APIs or a view capture, turning failures
 * into a SystemException that carries a string code and a VendorStatus. The companion object holds
 * a process-wide inactive flag with its listeners, shared by every instance, plus static package
 * checks.
 */
package co.ralvevik.cordova.plugin.system

import vendor.VendorResult
import vendor.VendorRuntime
import vendor.VendorRuntimeFactory
import vendor.VendorStatus
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import app.kiosk.KioskUtils
import co.ralvevik.cordova.plugin.kiosk.KioskActivity
import co.ralvevik.cordova.plugin.kiosk.KioskDeviceAdminReceiver
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DeviceHelper(private val context: Context) {

    /**
     * Code defaults to UNKNOWN and status to ERROR unless fromResult copies the vendor's status
     * in.
     */
    class SystemException(val code: String = "UNKNOWN", message: String, cause: Exception? = null) : Exception(message, cause) {
        var status: VendorStatus = VendorStatus.ERROR

        companion object {
            fun fromResult(res: VendorResult): SystemException {
                // A null vendor code becomes UNKNOWN and the vendor's error text becomes the
                // message.
                return SystemException(res.code ?: "UNKNOWN", res.error).apply {
                    status = res.status
                }
            }
        }

    }

    interface InactiveListener {
        fun onChanged(value: Boolean)
    }

    /**
     * The vendor runtime is created on first access to vendor, not when the helper is built.
     */
    private val vendorLazy = lazy { createVendor() }
    private val vendor: VendorRuntime by vendorLazy

    private val screenshotFile: File
        get() = File(context.cacheDir, SCREENSHOT_FILE)

    private fun createVendor() = VendorRuntimeFactory.create()

    fun isDeviceOwner(): Boolean {
        // True when the vendor runtime is available even if the app is not device owner, since
        // reboot can then go through the vendor.
        return vendor.isAvailable() || KioskUtils.isDeviceOwner(context)
    }

    private fun saveScreenshot(bitmap: Bitmap): File {
        val file = screenshotFile
        try {
            // Writes a quality 60 JPEG into the cache directory, overwriting the same file on each
            // call; write errors become SCREENSHOT_WRITE_FAILED.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            }
        } catch (e: IOException) {
            throw SystemException("SCREENSHOT_WRITE_FAILED", e.message ?: "error while writing screenshot to disk", e)
        }

        return file
    }

    fun openSettings(contextOrActivity: Context) {
        if (contextOrActivity is KioskActivity) {
            contextOrActivity.openSettings()
        } else {
            val intent = Intent(Settings.ACTION_SETTINGS)
            contextOrActivity.startActivity(intent)
        }
    }

    fun reboot() {
        try {
            if (vendor.isAvailable()) {
                val res = vendor.reboot()
                if (res.status != VendorStatus.SUCCESS) {
                    throw SystemException.fromResult(res)
                }
            } else {
                // The vendor is unavailable here, so this reduces to the kiosk device-owner test.
                if (!isDeviceOwner()) {
                    throw SystemException("REBOOT_NOT_DEVICE_OWNER", "reboot is not allowed on this device")
                }

                val deviceManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                // Exceptions from this call map to the REBOOT_* codes below; a SystemException
                // thrown above is not caught and passes through unchanged.
                deviceManager.reboot(KioskDeviceAdminReceiver.getComponentName(context))
            }
        } catch (e: UnsupportedOperationException) {
            throw SystemException("REBOOT_UNSUPPORTED_DEVICE", "reboot is not supported on this device", e)
        } catch (e: IllegalStateException) {
            throw SystemException("REBOOT_ILLEGAL_STATE", "illegal state", e)
        } catch (e: SecurityException) {
            throw SystemException("REBOOT_SECURITY_EXCEPTION", "this operation is not allowed", e)
        }
    }

    @Throws(SystemException::class)
    fun screenshot(activity: Activity?): File {
        // Sources are tried in order: vendor bitmap, then vendor file path, then a capture of the
        // activity's view. Only NOT_SUPPORTED moves on; any other non-success status throws at
        // once, so a vendor ERROR never falls back.
        val res = vendor.screenshot()
        if (res.status == VendorStatus.SUCCESS) {
            return saveScreenshot(res.value as Bitmap)
        } else if (res.status != VendorStatus.NOT_SUPPORTED) {
            throw SystemException.fromResult(res)
        }

        val pathResult = vendor.screenshotToPath()
        if (pathResult.status == VendorStatus.SUCCESS) {
            return File(pathResult.value as String)
        } else if (pathResult.status != VendorStatus.NOT_SUPPORTED) {
            throw SystemException.fromResult(pathResult)
        }

        return screenshotFromView(activity)
    }

    @Throws(SystemException::class)
    fun screenshotFromView(activity: Activity?): File {
        if (activity != null) {
            val view = activity.window.decorView.rootView
            // The cache is enabled only long enough to copy its bitmap, and the copy outlives the
            // cache.
            view.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(view.drawingCache)
            view.isDrawingCacheEnabled = false
            return saveScreenshot(bitmap)
        }

        throw SystemException("SCREENSHOT_NO_ACTIVITY", "no screenshot activity")
    }

    companion object {
        /**
         * Held in the companion, so the flag and listeners are shared across all helpers.
         */
        private val listeners = mutableListOf<InactiveListener>()
        private var inactive = false

        fun isInactive(): Boolean = inactive

        fun setInactive(value: Boolean) {
            // Fires only on a real change: setting true while already true notifies nobody, and
            // false to true notifies each listener with true.
            if (isInactive() != value) {
                inactive = value
                // Iterate over a copy, listeners may remove themselves while notified
                listeners.toList().forEach { it.onChanged(isInactive()) }
            }
        }

        fun isSystemApp(context: Context): Boolean {
            return try {
                // Either flag counts, so a preinstalled or an updated system app gives a nonzero
                // mask; any lookup failure returns false.
                val info = context.packageManager.getApplicationInfo(context.packageName, 0)
                (info.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun isSignedBySystem(context: Context): Boolean {
            try {
                val pm = context.packageManager
                val apkInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
                val sysInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES)
                if (apkInfo == null // Failed to load APK PackageInfo
                    || sysInfo == null // Failed to load system PackageInfo
                    || apkInfo.signatures == null // Signature is null on APK
                    || sysInfo.signatures == null // Signature is null on system
                ) {
                    return false
                }
                // Only the first signature of each package is compared; matching the package named
                // android means the app shares the platform signing key.
                return sysInfo.signatures!![0] == apkInfo.signatures!![0]
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        fun isPrivilegedApp(context: Context): Boolean {
            // Short-circuits to false on releases after S without using reflection; otherwise it
            // calls the hidden isPrivilegedApp method reflectively, and any failure yields false.
            return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) && try {
                val info = context.packageManager.getApplicationInfo(context.packageName, 0)
                val m = ApplicationInfo::class.java.getDeclaredMethod("isPrivilegedApp")
                m.invoke(info) as Boolean
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        private const val SCREENSHOT_FILE = "screenshot.jpg"

        fun addListener(listener: InactiveListener) = listeners.add(listener)

        fun addOneTimeListener(listener: InactiveListener) {
            // The wrapper, not the given listener, is stored, so removeListener with the given
            // listener does not unregister it; the wrapper removes itself after its first
            // notification.
            addListener(SelfRemovingListener(listener))
        }

        fun removeListener(listener: InactiveListener) {
            listeners.remove(listener)
        }

        private class SelfRemovingListener(private val listener: InactiveListener) : InactiveListener {
            override fun onChanged(value: Boolean) {
                listener.onChanged(value)
                removeListener(this)
            }
        }
    }
}
