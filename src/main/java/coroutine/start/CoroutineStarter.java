/*
 * Starts a coroutine so that its first step runs through the context's dispatcher with
 * cancellation checks. Each entry point intercepts a continuation and resumes it with Unit through
 * resumeCancellableWith. If setup or that first resume throws, the completion continuation
 * receives the failure, and the same throwable is then rethrown to the caller.
 */
package coroutine.start;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CoroutineStarter {
    private static final void resumeWithFailure(Continuation completion, Throwable exception) {
        completion.resumeWith(ResultKt.createFailure(exception));
        // Rethrown after completion has been resumed, so both the completion and the caller of
        // startCoroutineCancellable see the failure.
        throw sneakyThrow(exception);
    }

    public static final void startCoroutineCancellable(Continuation continuation, Continuation completion) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }

    public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, kotlin.jvm.functions.Function1 onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }

    public static /* synthetic */ void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, kotlin.jvm.functions.Function1 onCancellation, int mask, Object unused) {
        // Bit value 4 in mask means the caller left out onCancellation. A mask of 4 gives null,
        // and a mask of 0 passes the argument through unchanged.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the throwable leaves
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
