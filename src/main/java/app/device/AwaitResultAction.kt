package app.device

/**
 * Identical to awaitValueAction; both delegate to a() on the session's flow.
 */
private suspend fun awaitResultAction(session: TvController.Connection.Session) = session.getFlow().a()
