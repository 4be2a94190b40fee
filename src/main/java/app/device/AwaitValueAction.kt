package app.device

/**
 * Same call as awaitResultAction: both return a() from the session's flow.
 */
private suspend fun awaitValueAction(session: TvController.Connection.Session) = session.getFlow().a()
