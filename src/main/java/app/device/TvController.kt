/*
 * Implements a vendor runtime for a display by speaking a binary control protocol over a local TCP
 * socket, and by sending Android broadcasts for install, reboot and screenshots. Each public
 * protocol operation runs a suspend block on a lazily created Connection through runRequest or
 * runCommand, which block the caller and turn ProtocolException into an error result. Connection
 * keeps one Session at a time: a socket with a reader thread and a writer thread that pass Frame
 * objects to callers through two channels, and the session closes itself after 10 s without
 * traffic. Command subclasses expect a reply frame whose first payload byte echoes their code,
 * while SetCommand subclasses expect only an ACK frame, retried on timeout.
 */
package app.device

import vendor.VendorOptions
import vendor.VendorResult
import vendor.VendorRuntime
import app.device.TvController.Command.NetworkQueryCommand
import app.device.TvController.Command.ModelInfoCommand
import app.device.TvController.Command.SerialNumberCommand
import app.device.TvController.Command.SystemInfoCommand
import app.device.TvController.Command.SystemInfoCommand.SystemInfoField
import app.device.TvController.Command.VolumeQueryCommand
import app.network.NetworkInfo
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import kotlinx.coroutines.channels.ClosedSendChannelException
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale

/**
 * Every override either goes to the socket protocol through runRequest or runCommand, or sends a
 * system broadcast; isAvailable, isReady and canInstallApp always return true, and isLocked always
 * returns false.
 */
class TvController : VendorRuntime() {
    /**
     * Created on first use, so building the controller opens no socket; the Connection itself
     * starts a Session only when a command is issued.
     */
    private val connection by lazy { Connection() }
    private var text = ""

    /**
     * Pulls the screen diagonal in inches from a model number: first a two- or three-digit number
     * right before one of the listed series letters, then a compact form where two digits follow
     * BDL. Returns null for null, blank or unmatched input, or when the number falls outside
     * 10..120.
     */
    private fun parseDiagonal(raw: String?): Int? {
        // Case-insensitive; the lookbehind stops the number being the tail of a longer digit run,
        // and a digit must follow the series letters. Example: "55BDL4050D" yields 55, and "43 -
        // PUS7" yields 43.
        val modelRegex = Regex(
            pattern = "(?<!\\d)(\\d{2,3})\\s*-?\\s*(BDL|HFL|PFL|PUS|PUD|PML)\\d",
            option = RegexOption.IGNORE_CASE,
        )
        // Case-sensitive, and BDL must not follow a letter or digit; four digits must follow it,
        // and only the first two are taken, so "BDL5550" yields 55.
        val compactRegex = Regex("(?<![A-Z0-9])BDL(\\d{2})\\d{2}")
        val validDiagonal = 10..120
        val normalized = raw?.trim()?.takeIf { it.isNotBlank() } ?: return null

        // Only the first match is used. A match outside the range, such as "150BDL3" giving 150,
        // falls through to the compact pattern instead of returning.
        val diagonal = modelRegex.find(normalized)
            ?.groupValues
            ?.get(1)
            ?.toIntOrNull()
        if (diagonal != null && diagonal in validDiagonal) {
            return diagonal
        }

        val compactDiagonal = compactRegex.find(normalized)
            ?.groupValues
            ?.get(1)
            ?.toIntOrNull()

        if (compactDiagonal != null && compactDiagonal in validDiagonal) {
            return compactDiagonal
        }

        return null
    }

    /**
     * Blocks the calling thread until the suspend block finishes and wraps its value as success.
     * Only ProtocolException becomes an error result carrying its code and message; any other
     * exception propagates to the caller.
     */
    private fun runRequest(block: suspend (Connection) -> Any): VendorResult {
        return runBlocking {
            try {
                VendorResult.success(block(connection))
            } catch (e: ProtocolException) {
                VendorResult.error(e.code, e.message)
            }
        }
    }

    /**
     * Same blocking and error mapping as runRequest, for commands that only need an ACK; a success
     * carries no value.
     */
    private fun runCommand(block: suspend (Connection) -> Unit): VendorResult {
        return runBlocking {
            try {
                block(connection)
                VendorResult.success()
            } catch (e: ProtocolException) {
                VendorResult.error(e.code, e.message)
            }
        }
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun isReady(): Boolean {
        return true
    }

    /**
     * Sends the power command with the Off state and waits for its ACK; turnOnBacklight does the
     * same with On, and send retries only when the ACK times out.
     */
    override fun turnOffBacklight(): VendorResult {
        return runCommand { connection ->
            connection.send(SetCommand.PowerCommand(SetCommand.PowerCommand.PowerState.Off))
        }
    }

    /**
     * The map has one key, model, holding the model number as the display returns it, minus a
     * leading v if it has one.
     */
    override fun getModelInfo(): VendorResult {
        return runRequest { connection ->
            val map = mutableMapOf<String, String>()
            map["model"] = connection.request(
                Command.ModelInfoCommand(
                    info = Command.ModelInfoCommand.ModelInfoField.ModelNumber,
                ),
            ) as String
            map
        }
    }

    /**
     * Two requests run in sequence over the same session; if either fails, the whole result is an
     * error and no partial map is returned.
     */
    override fun getFirmwareInfo(): VendorResult {
        return runRequest { connection ->
            val map = mutableMapOf<String, String>()
            map["firmware"] = connection.request(
                Command.ModelInfoCommand(
                    info = Command.ModelInfoCommand.ModelInfoField.FirmwareVersion,
                ),
            ) as String
            map["sicpversion"] = connection.request(
                Command.SystemInfoCommand(
                    info = Command.SystemInfoCommand.SystemInfoField.SicpVersion,
                ),
            ) as String
            map
        }
    }

    /**
     * The map is empty when parseDiagonal finds no usable number, so a successful result does not
     * guarantee a diagonal key.
     */
    override fun getScreenInfo(): VendorResult {
        return runRequest { connection ->
            val value = connection.request(
                Command.ModelInfoCommand(
                    info = Command.ModelInfoCommand.ModelInfoField.ModelNumber,
                ),
            ) as String?
            val map = mutableMapOf<String, String>()
            parseDiagonal(value)?.let { map["diagonal"] = it.toString() }
            map
        }
    }

    override fun getBuildInfo(): VendorResult {
        return runRequest { connection ->
            val map = mutableMapOf<String, String>()
            map["buildDate"] = connection.request(
                Command.ModelInfoCommand(Command.ModelInfoCommand.ModelInfoField.BuildDate),
            ) as String
            map
        }
    }

    override fun canInstallApp(): Boolean {
        return true
    }

    /**
     * Sends a broadcast and returns success at once; the result says nothing about whether any
     * receiver handled the install.
     */
    override fun installApp(path: String): VendorResult {
        context.sendBroadcast(
            Intent().apply {
                action = "php.intent.action.UPDATE_APK"
                putExtra("filePath", path)
                putExtra("packageName", context.packageName)
                // FLAG_RECEIVER_INCLUDE_BACKGROUND, not exposed in the public SDK
                addFlags(0x01000000)
            },
        )
        return VendorResult.success()
    }

    override fun isLocked(): Boolean {
        return false
    }

    override fun turnOnBacklight(): VendorResult {
        return runCommand { connection ->
            connection.send(SetCommand.PowerCommand(SetCommand.PowerCommand.PowerState.On))
        }
    }

    /**
     * As with installApp, success only means the broadcast was sent.
     */
    override fun reboot(): VendorResult {
        context.sendBroadcast(
            Intent().apply {
                action = "php.intent.action.REBOOT"
                // FLAG_RECEIVER_INCLUDE_BACKGROUND, not exposed in the public SDK
                addFlags(0x01000000)
            },
        )
        return VendorResult.success()
    }

    /**
     * Only the four time fields of the options are used; page, enabled flag, input source and days
     * keep the ScheduleCommand defaults, and a null time is sent as the unset marker.
     */
    override fun showMessage(options: VendorOptions): VendorResult {
        return runCommand { connection ->
            connection.send(
                SetCommand.ScheduleCommand(
                    startHour = options.startHour,
                    startMinute = options.startMinute,
                    endHour = options.endHour,
                    endMinute = options.endMinute,
                ),
            )
        }
    }

    /**
     * The old file is deleted first, so the existence poll below can only succeed on a file that
     * appears after this broadcast.
     */
    override fun screenshotToPath(): VendorResult {
        val screenshotFile = File(context.externalCacheDir, "screenshot.jpg")
        if (screenshotFile.exists()) {
            screenshotFile.delete()
        }
        val path = screenshotFile.absolutePath
        context.sendBroadcast(
            Intent().apply {
                action = "php.intent.action.TAKE_SCREENSHOT"
                putExtra("filePath", path)
                // FLAG_RECEIVER_INCLUDE_BACKGROUND, not exposed in the public SDK
                addFlags(0x01000000)
            },
        )
        // the system service writes the file asynchronously
        val isTaken = runBlocking {
            // Checks every 100 ms for up to 10 s, so about 100 checks; a timeout yields null,
            // which maps to false and then to the SCREENSHOT_ERROR result.
            withTimeoutOrNull(10000L) {
                while (!screenshotFile.exists()) {
                    delay(100L)
                }
                true
            } ?: false
        }
        return if (isTaken) {
            VendorResult.success(path)
        } else {
            VendorResult.error("SCREENSHOT_ERROR", "can't take screenshot")
        }
    }

    /**
     * The same value is written to both speaker and output volume; it is narrowed to a byte when
     * the payload is built, so 300 would go out as 44.
     */
    override fun setSystemVolume(value: Int): VendorResult {
        return runCommand { connection ->
            connection.send(SetCommand.VolumeCommand(SystemVolume(value, value)))
        }
    }

    /**
     * The map is built by sequential requests, and any one that fails aborts the whole result.
     */
    override fun getDeviceInfo(): VendorResult {
        return runRequest { connection -> connection.collectDeviceInfo() }
    }

    override fun getNetworkInfo(): VendorResult {
        return runRequest { connection -> connection.collectNetworkConfig() }
    }

    /**
     * Returns only the speaker half of the volume pair; the output value is read but dropped.
     */
    override fun getSystemVolume(): VendorResult {
        return runRequest { connection -> connection.fetchSpeakerVolume() }
    }

    /**
     * Six protocol requests on the shared session plus a fixed manufacturer string. The values are
     * whatever parseResponse returned, and each of these commands returns a string.
     */
    private suspend fun Connection.collectDeviceInfo() = mutableMapOf<String, Any>().apply {
            this["sicp"] = request(
                SystemInfoCommand(
                    SystemInfoField.SicpVersion
                )
            )

            this["platform"] = request(
                SystemInfoCommand(
                    SystemInfoField.PlatformLabel
                )
            )

            this["platformVersion"] = request(
                SystemInfoCommand(
                    SystemInfoField.PlatformVersion
                )
            )

            this["manufacturer"] = "Philips"

            this["model"] = request(
                ModelInfoCommand(
                    ModelInfoCommand.ModelInfoField.ModelNumber
                )
            )

            // The firmware key comes from the Android firmware field, while getFirmwareInfo uses
            // the plain firmware version field.
            this["firmware"] = request(
                ModelInfoCommand(
                    ModelInfoCommand.ModelInfoField.AndroidFirmwareVersion
                )
            )
            // The serial comes from a SerialNumberCommand, not from a system or model field.
            this["serial"] = request(
                SerialNumberCommand()
            )
        }

    /**
     * Six requests for the current address type: IP, subnet, gateway, two DNS servers and the
     * Ethernet MAC; the Wi-Fi MAC is not queried here. Each reply is cast to
     * NetworkQueryCommand.Response, and only its formatted address is kept.
     */
    private suspend fun Connection.collectNetworkConfig() = NetworkInfo().apply {
        ipV4Address = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.Ip)) as NetworkQueryCommand.Response).address
        subnetMask = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.Subnet)) as NetworkQueryCommand.Response).address
        gateway = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.Gateway)) as NetworkQueryCommand.Response).address
        // A fixed two-slot array keeps DNS 1 and DNS 2 in order in the resulting list.
        dnsServers = arrayOfNulls<String>(2).apply {
            this.set(index = 0, value = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.Dns1)) as NetworkQueryCommand.Response).address)
            this.set(index = 1, value = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.Dns2)) as NetworkQueryCommand.Response).address)
        }.toList()
        macAddress = (request(NetworkQueryCommand(NetworkQueryCommand.NetworkParameter.EthernetMac)) as NetworkQueryCommand.Response).address
    }

    private suspend fun Connection.fetchSpeakerVolume() = (request(
        VolumeQueryCommand()
    ) as SystemVolume).getSpeaker()

    companion object {
        // Two checks in order: a cheap match on manufacturer, model or build ID, then a blocking
        // attempt to connect to the protocol port on the local host. Both must pass, and the port
        // is probed only when the first check passes.
        fun isTvDevice(): Boolean {
            val brand = Build.MANUFACTURER.lowercase()
            val model = Build.MODEL
            val displayId = Build.ID

            val isTpvDevice = isKnownVendor(brand) || isKnownModel(model) || isKnownModel(displayId)
            if (!isTpvDevice) {
                return false
            }
            return runBlocking { Connection.isPortOpen() }
        }

        // Case-sensitive: true if the value contains BDL anywhere, or starts with DL or PL.
        private fun isKnownModel(value: String): Boolean {
            return value.contains("BDL") || value.startsWith("DL") || value.startsWith("PL")
        }

        // Compared against the already lowercased manufacturer, so its capitalisation on the
        // device does not matter.
        private fun isKnownVendor(value: String): Boolean {
            return value == "tpv" || value == "philips"
        }
    }

    /**
     * Holds the two volume values the protocol reads and writes as a pair; equality and hash both
     * use both fields.
     */
    private class SystemVolume(
        private val speaker: Int,
        private val output: Int,
    ) {
        // speaker volume and output/system volume

        fun getSpeaker(): Int = speaker

        fun getOutput(): Int = output

        override fun toString(): String = "SystemVolume(speaker=$speaker, output=$output)"

        override fun hashCode(): Int = 31 * speaker.hashCode() + output.hashCode()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SystemVolume) return false
            if (speaker != other.speaker) return false
            return output == other.output
        }
    }

    // Wire layout: size, control, group, payload..., checksum; size counts payload + 4
    private class Frame(
        val control: Byte,
        val group: Byte,
        val payload: ByteArray,
    ) {
        /**
         * A two-byte payload gives 6, the size every ACK frame must have.
         */
        val size: Byte
            get() = (payload.size + 4).toByte()

        /**
         * An ACK is a six-byte frame whose payload is a zero followed by the ack code that
         * validateAck checks.
         */
        val isAck: Boolean
            get() = size == 6.toByte() && payload.size == 2 && payload[0] == 0.toByte()

        /**
         * reduce needs at least one payload byte; outgoing frames always have one, because the
         * command code is the first payload byte. Example: control 1, group 0 and payload 0x18
         * 0x02 give 6 xor 1 xor 0 = 7, then 7 xor 0x18 xor 0x02 = 0x1D.
         */
        val checksum: Byte
            get() {
                // XOR of size, control, group and every payload byte
                val header = (size.toInt() xor control.toInt() xor group.toInt()).toByte()
                val body = payload.reduce { acc, byte -> (acc.toInt() xor byte.toInt()).toByte() }
                return (header.toInt() xor body.toInt()).toByte()
            }

        /**
         * Writes the bytes in wire order; the initial capacity of 6 only sizes the buffer, which
         * grows for longer payloads.
         */
        fun toBytes(): ByteArray =
            ByteArrayOutputStream(6).apply {
                write(size.toInt())
                write(control.toInt())
                write(group.toInt())
                write(payload)
                write(checksum.toInt())
            }.toByteArray()

        fun byteAt(index: Int): Byte = payload[index]

        /**
         * Recomputes the checksum from the parsed fields and throws INVALID_CHECKSUM on a
         * mismatch, so parse never returns a frame whose checksum fails.
         */
        fun verify(expectedChecksum: Byte) {
            val calculatedChecksum = checksum
            if (calculatedChecksum != expectedChecksum) {
                throw ProtocolException(
                    code = "INVALID_CHECKSUM",
                    message = "invalid checksum: $expectedChecksum != $calculatedChecksum",
                )
            }
        }

        companion object {
            // content is a frame without its leading size byte
            fun parse(content: ByteArray): Frame {
                // Needs at least control, group and checksum. For 5 bytes of content, the payload
                // is bytes 2 and 3, and byte 4 is the checksum passed to verify.
                val frame = Frame(
                    control = content[0],
                    group = content[1],
                    payload = content.sliceArray(2 until content.size - 1),
                )
                frame.verify(content.last())
                return frame
            }
        }
    }

    /**
     * Carries a short machine-readable code next to the message; runRequest and runCommand copy
     * both into the error result.
     */
    private class ProtocolException(
        val code: String,
        message: String,
        cause: Throwable? = null,
    ) : Exception(message, cause) {
        companion object {
            fun invalidResponse(message: String = "invalid response") =
                ProtocolException("BAD_RESPONSE", message)
        }
    }

    // Commands that are answered with a response frame
    private abstract class Command {
        /**
         * Sent as the first payload byte; Connection.request also requires the reply's first
         * payload byte to equal it.
         */
        abstract val code: Byte
        abstract val payload: ByteArray

        /**
         * Milliseconds that request waits for the reply frame; no subclass here overrides it.
         */
        open val timeout: Long = 1500L

        /**
         * Receives the reply payload with the echoed code already removed.
         */
        abstract fun parseResponse(payload: ByteArray): Any

        class NetworkQueryCommand(
            private val parameter: NetworkParameter,
            private val type: AddressType = AddressType.Current,
        ) : Command() {
            override val code: Byte = 0x82.toByte()

            override val payload: ByteArray
                get() = byteArrayOf(parameter.value, type.value)

            /**
             * The reply payload holds mode, address type and parameter bytes, then the address
             * text; an unknown value in any of the first three bytes throws BAD_RESPONSE.
             */
            override fun parseResponse(payload: ByteArray): Response {
                val mode = IpMode.entries.firstOrNull { it.value == payload[0] }
                    ?: throw ProtocolException.invalidResponse()
                val type = AddressType.entries.firstOrNull { it.value == payload[1] }
                    ?: throw ProtocolException.invalidResponse()
                val parameter = NetworkParameter.entries.firstOrNull { it.value == payload[2] }
                    ?: throw ProtocolException.invalidResponse()
                val text = String(payload.sliceArray(3 until payload.size))
                // addresses arrive as zero-padded digit groups, e.g. "192168001010"
                val address = when (parameter) {
                    // Each three-character group goes through toInt, which drops leading zeros, so
                    // "255255255000" becomes 255.255.255.0.
                    NetworkParameter.Ip,
                    NetworkParameter.Subnet,
                    NetworkParameter.Gateway,
                    NetworkParameter.Dns1,
                    NetworkParameter.Dns2,
                    -> listOf(
                        text.substring(0..2),
                        text.substring(3..5),
                        text.substring(6..8),
                        text.substring(9..11),
                    ).map { it.toInt() }.joinToString(".")

                    // Twelve characters are split into six pairs kept exactly as sent, so
                    // "001122AABBCC" becomes 00:11:22:AA:BB:CC.
                    NetworkParameter.EthernetMac,
                    NetworkParameter.WifiMac,
                    -> listOf(
                        text.substring(0..1),
                        text.substring(2..3),
                        text.substring(4..5),
                        text.substring(6..7),
                        text.substring(8..9),
                        text.substring(10..11),
                    ).joinToString(":")
                }
                return Response(mode, type, parameter, address)
            }

            enum class IpMode(val value: Byte) {
                Dhcp(0),
                Static(1),
            }

            enum class NetworkParameter(val value: Byte) {
                Ip(1),
                Subnet(2),
                Gateway(3),
                Dns1(4),
                Dns2(5),
                EthernetMac(6),
                WifiMac(7),
            }

            data class Response(
                val mode: IpMode,
                val type: AddressType,
                val parameter: NetworkParameter,
                val address: String,
            )

            /**
             * Queries here send Current by default; a reply carrying either value is accepted.
             */
            enum class AddressType(val value: Byte) {
                Current(1),
                Queued(2),
            }
        }

        class SystemInfoCommand(
            val info: SystemInfoField
        ) : Command() {
            override val code: Byte = 0xA2.toByte()

            override val payload: ByteArray
                get() = byteArrayOf(info.value)

            /**
             * Example: "V1.2" and "v1.2" both become "1.2"; text that starts with any other
             * character is returned unchanged.
             */
            override fun parseResponse(payload: ByteArray): String {
                val text = String(payload)
                // versions may be reported with a leading "v"
                if (text.lowercase(Locale.getDefault()).startsWith("v")) {
                    return text.substring(1 until text.length)
                }
                return text
            }

            enum class SystemInfoField(val value: Byte) {
                SicpVersion(0),
                PlatformLabel(1),
                PlatformVersion(2),
            }
        }

        class ModelInfoCommand(
            val info: ModelInfoField
        ) : Command() {
            override val code: Byte = 0xA1.toByte()

            override val payload: ByteArray
                get() = byteArrayOf(info.value)

            /**
             * Applies the same leading-v stripping as SystemInfoCommand to every model field, so a
             * model number that begins with v loses that letter too.
             */
            override fun parseResponse(payload: ByteArray): String {
                val text = String(payload)
                // versions may be reported with a leading "v"
                if (text.lowercase(Locale.getDefault()).startsWith("v")) {
                    return text.substring(1 until text.length)
                }
                return text
            }

            enum class ModelInfoField(val value: Byte) {
                ModelNumber(0),
                FirmwareVersion(1),
                BuildDate(2),
                AndroidFirmwareVersion(3),
                HdmiSwitchVersion(4),
                LanFirmwareVersion(5),
                HdmiSwitch2Version(6),
            }
        }

        /**
         * Sends only its code with no parameter bytes and returns the reply text unchanged.
         */
        class SerialNumberCommand() : Command() {
            override val code: Byte = 0x15

            override val payload: ByteArray
                get() = byteArrayOf()

            override fun parseResponse(payload: ByteArray): String = String(payload)
        }

        class VolumeQueryCommand() : Command() {
            override val code: Byte = 0x45

            override val payload: ByteArray
                get() = byteArrayOf()

            /**
             * Expects at least two bytes, speaker first and output second, each read as a signed
             * byte.
             */
            override fun parseResponse(payload: ByteArray): SystemVolume =
                SystemVolume(payload[0].toInt(), payload[1].toInt())
        }
    }

    // Commands that are answered with an ACK frame only
    private abstract class SetCommand {
        /**
         * There is no response parser here; Connection.send only waits for an ACK.
         */
        abstract val code: Byte
        abstract val payload: ByteArray

        /**
         * The one caller here sets only the four times. Example: page 1 with enabled gives a first
         * byte of 1 * 16 + 1 = 17, and a null start hour goes out as 24.
         */
        class ScheduleCommand(
            private val page: Int = 1,
            private val enabled: Boolean = true,
            private val startHour: Int? = null,
            private val startMinute: Int? = null,
            private val endHour: Int? = null,
            private val endMinute: Int? = null,
            private val source: InputSource = InputSource.Null,
            private val days: Byte = 127,
        ) : SetCommand() {
            override val code: Byte = 0x5A

            // page in the high nibble, enable flag in the low one; 24 and 60 stand for an unset time
            override val payload: ByteArray
                get() = byteArrayOf(
                    (page * 16 + (if (enabled) 1 else 0)).toByte(),
                    (startHour ?: 24).toByte(),
                    (startMinute ?: 60).toByte(),
                    (endHour ?: 24).toByte(),
                    (endMinute ?: 60).toByte(),
                    source.value,
                    days,
                )

            enum class InputSource(val value: Byte) {
                Null(0),
                Video(1),
                SVideo(2),
                Component(3),
                Cvi2(4),
                Vga(5),
                Hdmi2(6),
                DisplayPort2(7),
                Usb2(8),
                CardDviD(9),
                DisplayPort(10),
                CardOps(11),
                Usb(12),
                Hdmi(13),
                DviD(14),
                Hdmi3(15),
                Browser(16),
                SmartCms(17),
                Dms(18),
                InternalStorage(19),
                MediaPlayer(22),
                PdfPlayer(23),
                Custom(24),
                Hdmi4(25),
                Vga2(26),
                Vga3(27),
                Iwb(28),
                CmndAndPlayWeb(29),
                Launcher(30),
                UsbTypeC(31),
                Kiosk(32),
                SmartInfo(33),
                Tuner(34),
                GoogleCast(35),
                Interact(36),
                UsbTypeC2(37),
                ScreenShare(38),
            }
        }

        class PowerCommand(
            private val state: PowerState,
        ) : SetCommand() {
            override val code: Byte = 0x18

            override val payload: ByteArray
                get() = byteArrayOf(state.value)

            enum class PowerState(val value: Byte) {
                On(2),
                Off(1),
            }
        }

        /**
         * Sends speaker, then output, each narrowed to a byte.
         */
        class VolumeCommand(
            private val volume: SystemVolume,
        ) : SetCommand() {
            override val code: Byte = 0x44

            override val payload: ByteArray
                get() = byteArrayOf(volume.getSpeaker().toByte(), volume.getOutput().toByte())
        }
    }

    /**
     * Compared with the second payload byte of an ACK frame in validateAck.
     */
    private enum class AckCode(val code: Byte) {
        Ack(6),
        Nack(21),
        Nav(24)
    }

    /**
     * TvController builds it with its defaults: monitor 1 as the control byte, group 0 and port
     * 5000. It holds at most one live Session and replaces it after that session closes.
     */
    private class Connection(
        private val monitorId: Byte = 1,
        private val groupId: Byte = 0,
        private val port: Int = 5000,
    ) {
        /**
         * Replaced by withSession whenever the previous session has closed.
         */
        private var session: Session? = null
        private val scope = CoroutineScope(Dispatchers.IO)

        inner class Session {
            // Set to false by close, so each loop stops at its next check.
            private var isRunning = false
            var isClosed = false
                private set
            private var closeJob: Job? = null
            lateinit var socket: Socket
            lateinit var readerThread: Thread
            lateinit var writerThread: Thread
            // Rendezvous channels: sendFrame suspends until the writer thread takes the frame, and
            // the reader thread blocks until a caller receives the frame it read.
            val output = Channel<Frame>()
            val input = Channel<Frame>()

            // Connects before starting the threads, so a failed connect throws here before either
            // loop exists.
            fun start() {
                isRunning = true
                socket = Socket().apply {
                    keepAlive = true
                    connect(InetSocketAddress(InetAddress.getLocalHost(), this@Connection.port))
                }
                readerThread = Thread { readLoop() }.apply { start() }
                writerThread = Thread { writeLoop() }.apply { start() }
            }

            // Reads one frame per pass: the size byte, then size - 1 more bytes for control,
            // group, payload and checksum, so size 6 means 5 more bytes. Any error other than a
            // closed channel ends the loop and closes the session if it is still open, which also
            // stops the writer.
            private fun readLoop() {
                DataInputStream(socket.getInputStream()).use { stream ->
                    while (isRunning) {
                        try {
                            val bytes = ByteArray(stream.readByte() - 1)
                            stream.readFully(bytes)
                            val frame = Frame.parse(bytes)
                            // Blocks this thread until request or awaitAck receives the frame, or
                            // the channel closes.
                            runBlocking { input.send(frame) }
                            // Each frame read restarts the 10 s idle timer.
                            scheduleClose()
                        } catch (e: ClosedSendChannelException) {
                            // the session is closing; the loop ends once isRunning is false
                        } catch (e: Exception) {
                            if (!isClosed) {
                                e.printStackTrace()
                                close()
                            }
                            break
                        }
                    }
                }
            }

            // Takes frames from the output channel one at a time, writes and flushes each, and
            // restarts the idle timer after every write; errors are handled as in readLoop.
            private fun writeLoop() {
                socket.getOutputStream().buffered().use { stream ->
                    while (isRunning) {
                        try {
                            stream.write(runBlocking { output.receive() }.toBytes())
                            stream.flush()
                            scheduleClose()
                        } catch (e: ClosedReceiveChannelException) {
                            // the session is closing; the loop ends once isRunning is false
                        } catch (e: Exception) {
                            if (!isClosed) {
                                e.printStackTrace()
                                close()
                            }
                            break
                        }
                    }
                }
            }

            // Only the first call closes the socket, both channels and the idle timer; later calls
            // do nothing.
            fun close() {
                if (!isClosed) {
                    isClosed = true
                    isRunning = false
                    socket.close()
                    output.close()
                    input.close()
                    closeJob?.cancel()
                }
            }

            // closes the session after 10 s without traffic
            fun scheduleClose() {
                // Cancelling the previous job first keeps one pending timer, so the session closes
                // 10 s after the latest frame in either direction.
                closeJob?.cancel()
                closeJob = scope.launch {
                    delay(10000)
                    close()
                }
            }
        }

        /**
         * Runs on the IO dispatcher and reuses the stored session unless it has closed; otherwise
         * it starts a fresh session and stores it before running the block.
         */
        private suspend fun <T> withSession(block: suspend (Session) -> T): T = withContext(Dispatchers.IO) {
            val current = session?.takeIf { !it.isClosed } ?: Session().also {
                it.start()
                session = it
            }
            block(current)
        }

        /**
         * Wraps the command bytes in a frame with this connection's monitor and group ids, and
         * suspends until the writer thread accepts it.
         */
        private suspend fun sendFrame(session: Session, data: ByteArray) {
            session.output.send(
                Frame(
                    control = monitorId,
                    group = groupId,
                    payload = data,
                ),
            )
        }

        /**
         * Waits 750 ms for the next frame. A timeout becomes ACK_TIMEOUT, which send retries,
         * while a frame that is not an ACK or fails validation throws at once.
         */
        private suspend fun awaitAck(session: Session) {
            val frame = withTimeoutOrNull(750L) {
                session.input.receive()
            } ?: throw ProtocolException("ACK_TIMEOUT", "timeout while waiting for ACK")
            if (!frame.isAck) {
                throw ProtocolException("INVALID_ACK", "message is not an ack")
            }
            validateAck(frame)
        }

        /**
         * The payload is the command code followed by its parameters. An ACK reply is validated
         * first, so a NACK or not-available answer throws its own code; the reply must then start
         * with the same code, and the rest goes to parseResponse.
         */
        suspend fun request(command: Command): Any = withSession { session ->
            sendFrame(session, byteArrayOf(command.code, *command.payload))
            val response = withTimeoutOrNull(command.timeout) {
                session.input.receive()
            } ?: throw ProtocolException("RESPONSE_TIMEOUT", "timeout while waiting for response")
            if (response.isAck) {
                validateAck(response)
            }
            if (response.payload.isEmpty()) {
                throw ProtocolException("BAD_RESPONSE", "empty response")
            }
            if (response.payload[0] != command.code) {
                throw ProtocolException("BAD_RESPONSE", "invalid response code")
            }
            command.parseResponse(response.payload.sliceArray(1 until response.payload.size))
        }

        /**
         * Retries by recursion: attempts 0 through 3 allow at most four sends, each waiting 750 ms
         * for its ACK. Every retry enters withSession again, so a session that closed in between
         * is replaced.
         */
        suspend fun send(command: SetCommand, attempt: Int = 0) {
            withSession { session ->
                sendFrame(session, byteArrayOf(command.code, *command.payload))
                try {
                    awaitAck(session)
                } catch (e: ProtocolException) {
                    // only a missing ACK is retried, up to three more times
                    if (e.code != "ACK_TIMEOUT" || attempt >= 3) {
                        throw e
                    }
                    send(command, attempt + 1)
                }
            }
        }

        /**
         * Checks in order: size 6, control equal to monitorId, group 1, two payload bytes, then
         * the ack code in the second byte; the first failed check decides the error.
         */
        private fun validateAck(response: Frame) {
            if (response.size != 6.toByte()) {
                throw ProtocolException(
                    code = "INVALID_ACK",
                    message = "invalid ack size: ${response.size}",
                )
            }
            // The reply's control byte must equal the monitorId this connection sends as control.
            if (response.control != monitorId) {
                throw ProtocolException(
                    code = "INVALID_ACK",
                    message = "invalid control size: ${response.control} != $monitorId",
                )
            }
            // The group byte of an ACK must be 1 whatever groupId was sent.
            if (response.group != 1.toByte()) {
                throw ProtocolException(
                    code = "INVALID_ACK",
                    message = "invalid group id: ${response.group}",
                )
            }
            if (response.payload.size != 2) {
                throw ProtocolException(
                    code = "INVALID_ACK",
                    message = "invalid ack payload size",
                )
            }

            // Example: payload 0, 6 passes; 0, 21 throws COMMAND_NACK; 0, 24 throws
            // COMMAND_NOT_AVAILABLE; any other code is reported in hex.
            when (response.byteAt(1)) {
                AckCode.Ack.code -> Unit
                AckCode.Nack.code -> throw ProtocolException(
                    code = "COMMAND_NACK",
                    message = "checksum/format error",
                )

                AckCode.Nav.code -> throw ProtocolException(
                    code = "COMMAND_NOT_AVAILABLE",
                    message = "command is not supported",
                )

                else -> throw ProtocolException(
                    code = "INVALID_ACK",
                    message = "invalid ack payload: ${response.byteAt(1).toInt().toString(16)}",
                )
            }
        }

        companion object {
            /**
             * Opens a socket to the local host and closes it at once; any exception, including a
             * refused connection, yields false.
             */
            suspend fun isPortOpen(port: Int = 5000): Boolean = withContext(Dispatchers.IO) {
                try {
                    Socket().use { it.connect(InetSocketAddress(InetAddress.getLocalHost(), port)) }
                    true
                } catch (e: Exception) {
                    false
                }
            }
        }
    }
}
