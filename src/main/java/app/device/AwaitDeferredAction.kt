package app.device

/**
 * Returns a() on the session's deferred, suspending until it completes.
 */
private suspend fun awaitDeferredAction(session: TvController.Connection.Session) = session.getDeferred().a()
