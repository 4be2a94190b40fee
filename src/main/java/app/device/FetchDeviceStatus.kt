package app.device

import app.device.TvController.Query.VolumeQueryCommand

/**
 * Returns only the speaker part of the volume reply.
 */
private suspend fun TvController.Connection.fetchDeviceStatus() = send(
    VolumeQueryCommand()
).speaker
