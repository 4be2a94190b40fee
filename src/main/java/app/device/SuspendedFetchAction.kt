package app.device

/**
 * Returns TvController.Connection.getTimeout(); callable only from a coroutine or another suspend
 * function.
 */
private suspend fun suspendedFetchAction() = TvController.Connection.getTimeout()
