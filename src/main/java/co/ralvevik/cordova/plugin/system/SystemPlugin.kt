/*
 * Exposes device and WebView controls to JavaScript as a Cordova plugin: execute maps each action
 * string to a handler, and every handler answers once through its CallbackContext. Vendor calls
 * for device info and volume go straight to a VendorRuntime, while reboot, screenshot and settings
 * go through a DeviceHelper, and the inactive flag and app checks go through its companion. Both
 * fields are lateinit and are set in pluginInitialize, which has to run before any action.
 * Failures are sent as JSON objects built by sendResultError or sendSystemError.
 */
package co.ralvevik.cordova.plugin.system

import vendor.VendorResult
import vendor.VendorRuntime
import vendor.VendorRuntimeFactory
import vendor.VendorStatus
import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SystemPlugin : CordovaPlugin() {

    private lateinit var vendor: VendorRuntime
    private lateinit var helper: DeviceHelper

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        // Every known action returns true once its handler has been called, even if the handler
        // then reports an error through the callback; an unknown action sends an error and returns
        // false.
        return when (action) {
            "reboot" -> {
                reboot(callbackContext)
                true
            }
            "isInactive" -> {
                isInactive(callbackContext)
                true
            }
            "clearCache" -> {
                clearCache(callbackContext)
                true
            }
            "screenshot" -> {
                screenshot(callbackContext)
                true
            }
            "openSettings" -> {
                openSettings(callbackContext)
                true
            }
            "getType" -> {
                getType(callbackContext)
                true
            }
            "canReboot" -> {
                canReboot(callbackContext)
                true
            }
            "getSystemAppInfo" -> {
                getSystemAppInfo(callbackContext)
                true
            }
            "getDeviceInfo" -> {
                getDeviceInfo(callbackContext)
                true
            }
            "setVolume" -> {
                // Expects the first argument to be an object such as {"volume": 5}; a missing key
                // or wrong type throws JSONException out of execute.
                setVolume(args.getJSONObject(0).getInt("volume"), callbackContext)
                true
            }
            "getVolume" -> {
                getVolume(callbackContext)
                true
            }
            "restart" -> {
                restart(callbackContext)
                true
            }
            "setInactive" -> {
                setInactive(args.getBoolean(0), callbackContext)
                true
            }
            else -> {
                callbackContext.error("Action not found")
                false
            }
        }
    }

    /**
     * Casts the engine view to the Android WebView, which the clearing calls need.
     */
    private fun getWebView(): WebView = webView.view as WebView

    private fun canReboot(callback: CallbackContext) {
        callback.success(if (helper.isDeviceOwner()) "ok" else "nok")
    }

    private fun clearCache(callback: CallbackContext) {
        val webView = getWebView()
        // WebView methods have to be called on the UI thread, so the clearing runs there and the
        // callback is answered from it.
        cordova.activity.runOnUiThread { clearWebData(webView, callback) }
    }

    private fun clearWebData(view: WebView, callback: CallbackContext) = with(view) {
        clearFormData()
        clearHistory()
        clearMatches()
        clearSslPreferences()
        clearCache(true)
        WebStorage.getInstance().deleteAllData()
        // Cookies are removed without a completion callback, then flush writes the cookie store to
        // disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        clearCache(true) // call it a second time
        clearFormData()
        clearHistory()
        clearMatches()
        clearSslPreferences()
        callback.success()
    }

    private fun getDeviceInfo(callback: CallbackContext) {
        val res = vendor.getDeviceInfo()
        if (res.status == VendorStatus.SUCCESS) {
            // The vendor value is taken to be a map and becomes a JSON object keyed by its
            // entries.
            callback.success(JSONObject(res.value as Map<*, *>))
        } else {
            sendResultError(callback, res)
        }
    }

    private fun getSystemAppInfo(callback: CallbackContext) {
        val activity = cordova.activity
        callback.success(JSONObject().apply {
            put("isAppInSystemPartition", DeviceHelper.isSystemApp(activity))
            put("isAppSignedBySystem", DeviceHelper.isSignedBySystem(activity))
            put("isPrivilegedApp", DeviceHelper.isPrivilegedApp(activity))
        })
    }

    private fun getType(callback: CallbackContext) {
        // If this system feature is present, the screen is 10-foot UI
        val pm = cordova.activity.packageManager
        val type = if (pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) "tv" else "mobile"
        callback.success(type)
    }

    private fun getVolume(callback: CallbackContext) {
        val res = vendor.getSystemVolume()
        if (res.status == VendorStatus.SUCCESS) {
            // The vendor value may be any Number and is truncated to an Int, so 7.0 becomes 7.
            callback.success((res.value as Number).toInt())
        } else {
            sendResultError(callback, res)
        }
    }

    private fun isInactive(callback: CallbackContext) {
        // Sent as a boolean PluginResult so JavaScript receives true or false, not a string.
        callback.sendPluginResult(PluginResult(PluginResult.Status.OK, DeviceHelper.isInactive()))
    }

    private fun openSettings(callback: CallbackContext) {
        helper.openSettings(cordova.activity)
        callback.success()
    }

    private fun reboot(callback: CallbackContext) {
        try {
            helper.reboot()
            callback.success()
        } catch (e: DeviceHelper.SystemException) {
            sendSystemError(callback, e)
        }
    }

    private fun restart(callback: CallbackContext) {
        val activity = cordova.activity
        val intent = activity.intent
        if (intent != null) {
            // Relaunches the activity's own starting intent in a fresh task and removes the
            // current one; with no intent nothing is restarted, yet success is still reported.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
            activity.finishAndRemoveTask()
        }
        callback.success()
    }

    private fun screenshot(callback: CallbackContext) {
        try {
            callback.success(helper.screenshot(cordova.activity).absolutePath)
        } catch (e: DeviceHelper.SystemException) {
            sendSystemError(callback, e)
        }
    }

    /**
     * The vendor failure payload always has status and error, repeats the same text under message,
     * and includes code only when the vendor set one.
     */
    private fun sendResultError(callback: CallbackContext, result: VendorResult) {
        val payload = JSONObject().apply {
            put("status", result.status)
            put("error", result.error)
            put("message", result.error) // Отправляем дважды
            result.code?.let { code -> put("code", code) }
        }
        callback.error(payload)
    }

    private fun sendSystemError(callback: CallbackContext, exception: DeviceHelper.SystemException) {
        val payload = JSONObject().apply {
            // Uses the same keys as sendResultError, so JavaScript can read vendor and helper
            // failures alike; here code is always present, and is UNKNOWN when none was given.
            putOpt("status", exception.status)
            putOpt("code", exception.code)
            put("error", exception.message)
            put("message", exception.message) // Отправляем дважды
        }
        callback.error(payload)
    }

    private fun setInactive(value: Boolean, callback: CallbackContext) {
        DeviceHelper.setInactive(value)
        callback.success()
    }

    private fun setVolume(volume: Int, callback: CallbackContext) {
        val res = vendor.setSystemVolume(volume)
        if (res.status == VendorStatus.SUCCESS) {
            callback.success()
        } else {
            sendResultError(callback, res)
        }
    }

    override fun pluginInitialize() {
        super.pluginInitialize()
        // This runtime is separate from the one DeviceHelper creates on its own first use.
        vendor =VendorRuntimeFactory.create()
        helper = DeviceHelper(cordova.context)
    }
}
