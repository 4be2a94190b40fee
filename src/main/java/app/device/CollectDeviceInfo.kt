package app.device

import app.device.TvController.Query.ModelInfoCommand
import app.device.TvController.Query.RawStringCommand
import app.device.TvController.Query.SystemInfoCommand
import app.device.TvController.Query.SystemInfoCommand.SystemInfoField

/**
 * Each entry is a separate send, issued in sequence; one failing send aborts the whole map.
 */
private suspend fun TvController.Connection.collectDeviceInfo() = mutableMapOf<String, Any>().apply {
        this["sicp"] = send(
            SystemInfoCommand(
                SystemInfoField.SicpVersion
            )
        )

        this["platform"] = send(
            SystemInfoCommand(
                SystemInfoField.PlatformLabel
            )
        )

        this["platformVersion"] = send(
            SystemInfoCommand(
                SystemInfoField.PlatformVersion
            )
        )

        // A fixed value, not queried from the device.
        this["manufacturer"] = "Philips"

        this["model"] = send(
            ModelInfoCommand(
                ModelInfoCommand.ModelInfoField.ModelNumber
            )
        )

        this["firmware"] = send(
            ModelInfoCommand(
                ModelInfoCommand.ModelInfoField.AndroidFirmwareVersion
            )
        )
        // The serial comes from a RawStringCommand, not from a system or model field.
        this["serial"] = send(
            RawStringCommand()
        )
    }
