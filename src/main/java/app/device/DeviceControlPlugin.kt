/*
 * Implements a vendor runtime by sending device operations to a native device SDK as named
 * commands with string parameters. Each command goes through invoke, which builds an SdkRequest,
 * runs it synchronously on the shared DeviceSdk instance and turns the numeric response code into
 * a VendorResult. initialize must run before any command so the SDK singleton is set up. Query
 * methods chain several commands and return the first failing result early, while action methods
 * mostly return their command's result directly.
 */
package app.device

import vendor.AlarmOptions
import app.network.NetworkInfo
import vendor.VendorStatus
import vendor.VendorResult
import vendor.VendorRuntime
import sdk.DeviceSdk
import sdk.SdkListener
import sdkmodel.SdkRequest
import sdkmodel.SdkResponse
import android.content.Context
import android.os.Build
import java.io.File

class DeviceControlPlugin() : VendorRuntime() {

    override fun isAvailable(): Boolean = true

    override fun isPowerControlSupported(): Boolean = true

    override fun checkAvailability(): VendorResult {
        return VendorResult.success()
    }

    override fun getDeviceInfo(): VendorResult {

        // Each query hands back its failing result from getDeviceInfo at once, so a later command
        // is sent only after the earlier ones succeeded.
        val boardName = invokeForMap("getDeviceBoardName").let { if (it.status != VendorStatus.SUCCESS) return it else it.value as Map<*, *> }
        val systemVersion = invokeForMap("getSystemVersion").let { if (it.status != VendorStatus.SUCCESS) return it else it.value as Map<*, *> }
        val kernelVersion = invokeForMap("getKernelVersion").let { if (it.status != VendorStatus.SUCCESS) return it else it.value as Map<*, *> }
        val cpuType = invokeForMap("getCPUType").let { if (it.status != VendorStatus.SUCCESS) return it else it.value as Map<*, *> }

        // Both "version" and "firmware" come from the single getSystemVersion reply, read under
        // the keys "systemVersion" and "version".
        val result = mapOf(
            "model" to boardName["boardName"]!!,
            "version" to systemVersion["systemVersion"]!!,
            "firmware" to systemVersion["version"]!!,
            "cpu" to cpuType["cpuType"]!!
        )

        return VendorResult.success(result)
    }

    override fun getNetworkInfo(): VendorResult {

        // Here only an ERROR status ends the method early.
        val linkedModule = invokeForMap("getLinkedModule").let { if (it.status == VendorStatus.ERROR) return it else it.value as Map<*, *> }
        val linkedMac = invokeForMap("getLinkedMac").let { if (it.status == VendorStatus.ERROR) return it else it.value as Map<*, *> }

        return NetworkInfo().apply {

            // Module code "0" means wifi, and any other value, including a missing key, is
            // reported as ethernet.
            this.type = if (linkedModule["module"] == "0") "wifi" else "ethernet"
            this.macAddress = linkedMac["mac"] as String?

            if (linkedModule["state"] == "1")
            {
                // Addresses are queried only when the link state is "1". Otherwise the IP, mask,
                // gateway and DNS fields keep NetworkInfo's defaults. The return inside let exits
                // getNetworkInfo itself, because apply and let are inline.
                val linkEthernetInfo = invokeForMap("getLinkEthernetInfo").let {
                    if (it.status == VendorStatus.ERROR) return it else it.value as Map<*, *>
                }

                this.ipV4Address = linkEthernetInfo["ipAddress"] as String?
                this.subnetMask = linkEthernetInfo["netMask"] as String?
                this.gateway = linkEthernetInfo["gateWay"] as String?
                this.dnsServers = listOf(linkEthernetInfo["DNS1"] as String?, linkEthernetInfo["DNS2"] as String?)
            }
        }.let(VendorResult::success)
    }

    override fun initialize(context: Context) {

        super.initialize(context)
        // The listener ignores both callbacks, so completion of init is not tracked. A command
        // that reaches the SDK before it is ready comes back from invoke as SDK_NOT_INITIALIZED.
        DeviceSdk.getInstance().init(context, NoOp())
    }

    override fun canInstallApp(): Boolean = true

    override fun installApp(path: String): VendorResult {
        return invokeVoid(
            command = "installPackageSilent",
            params = mapOf("apkPath" to path)
        )
    }

    override fun shutdown(): VendorResult {
        return invokeVoid("shutdown")
    }

    override fun reboot(): VendorResult {
        return invokeVoid("reboot")
    }

    override fun scheduleShutdown(options: AlarmOptions): VendorResult {
        // The alarm is sent as epoch milliseconds in decimal text, so 1700000000000 becomes
        // "1700000000000". Shutdown follows only a successful alarm set; otherwise the alarm
        // failure is returned and no shutdown is sent.
        val result = invokeVoid("setAlarmTime", mapOf("alarmTime" to options.alarm.timeInMillis.toString()))
        if (result.status == VendorStatus.SUCCESS)  {
            return invokeVoid("shutdown")
        }
        return result
    }

    override fun screenshotToPath(): VendorResult {

        // The file name is fixed, so each capture reuses the same path; deleting first removes the
        // earlier image before the SDK writes a new one.
        val file = File(context.externalCacheDir, "screenshot.png")
        if (file.exists()) {
            file.delete()
        }
        val path = file.absolutePath
        val result = invokeVoid("snapShot", mapOf("path" to path))
        return if (result.status == VendorStatus.SUCCESS) {
            VendorResult.success(path)
        } else result
    }

    override fun turnOffBacklight(): VendorResult {
        // SDK parameters are all strings, so the flag travels as "false" or "true" rather than a
        // Boolean.
        return invokeVoid("enableBackLight", mapOf("isOpen" to "false"))
    }

    override fun turnOnBacklight(): VendorResult {
        return invokeVoid("enableBackLight", mapOf("isOpen" to "true"))
    }

    private fun invokeVoid(
        command: String,
        params: Map<String, String>? = null
    ): VendorResult {
        // The transform yields null, so a successful call carries no value.
        return invoke(command, params) { null }
    }

    private fun invokeForMap(
        command: String,
        params: Map<String, String>? = null
    ): VendorResult {
        // A reply that cannot be cast is caught in invoke and returned as an error.
        return invoke(command, params) {
            it as Map<*, *>
        }
    }

    private fun <T> invoke(
        command: String,
        params: Map<String, String>?,
        transform: (HashMap<*, *>) -> T
    ): VendorResult {

        val request = SdkRequest.Builder().setMethod(command).apply {

            // Null or empty params produce a request that carries only the method name.
            if (!params.isNullOrEmpty()) {
                for ((k, v) in params) {
                    addParam(k, v)
                }
            }
        }.build()

        val response: SdkResponse = DeviceSdk.getInstance().execute(request)
        // SDK result codes: 0 success, -1 not initialized, -2 bad request, -3 internal error
        return when (response.code) {

            0 -> {
                try {
                    // An exception thrown by transform becomes an error carrying only its message,
                    // with no error code.
                    VendorResult.success(transform(response.result))
                } catch (ex: Exception) {
                    VendorResult.error(ex.message)
                }
            }

            -1 -> VendorResult.error(
                "SDK_NOT_INITIALIZED",
                response.message
            )

            -2 -> VendorResult.error("BAD_REQUEST", response.message)

            -3 -> VendorResult.error("INTERNAL_ERROR", response.message)

            else -> VendorResult.error("UNKNOWN", response.message)
        }
    }

    /**
     * Passed to DeviceSdk at initialize as a listener whose callbacks do nothing.
     */
    class NoOp : SdkListener {

        override fun onSuccess() {
        }

        override fun onFailure() {
        }
    }

    companion object {

        fun isDahuaDevice(): Boolean {
            // Lowercasing makes the match case-insensitive, and contains accepts any manufacturer
            // string that includes the substring.
            return Build.MANUFACTURER.lowercase().contains("dahua")
        }
    }
}
