package app.socket;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * A single process-wide scope shared by every caller. Nothing here ever cancels it.
 */
public abstract class CoroutineScopes {
    private static final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());

    public static final CoroutineScope getScope() {
        return scope;
    }
}
