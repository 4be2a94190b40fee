package app.device

/**
 * Hands the frame to c on the session's flow and suspends until c returns.
 */
private suspend fun collectFlowAction(session: TvController.Connection.Session, frame: TvController.Frame) {
    session.getFlow().c(frame)
}
