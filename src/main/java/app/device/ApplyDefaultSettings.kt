package app.device

/**
 * Sends a SourceRequest with arguments 1 and false through sendWithTimeout.
 */
private suspend fun TvController.Connection.applyDefaultSettings() {
    sendWithTimeout(
        TvController.Request.SourceRequest(1, false)
    )
}
