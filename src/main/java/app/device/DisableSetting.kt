package app.device

import app.device.TvController.Request.PowerRequest

/**
 * Sends a PowerRequest with Off through sendWithTimeout and returns nothing.
 */
private suspend fun TvController.Connection.disableSetting() {
    sendWithTimeout(
        PowerRequest(PowerRequest.PowerState.Off)
    )
}
