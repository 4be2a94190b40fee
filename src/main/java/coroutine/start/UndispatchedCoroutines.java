package coroutine.start;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.DebugProbesKt;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.internal.ThreadContextKt;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.TimeoutCancellationException;
import kotlinx.coroutines.JobSupportKt;

public abstract class UndispatchedCoroutines {
    /**
     * Calls the function directly on the current thread instead of scheduling it.
     */
    public static final void startCoroutineUndispatched(Function2 block, Object receiver, Continuation completion) {
        Object result;
        Continuation actualCompletion = DebugProbesKt.probeCoroutineCreated(completion);
        try {
            CoroutineContext newContext = completion.getContext();
            Object oldValue = ThreadContextKt.updateThreadContext(newContext, null);
            try {
                Function2 function = (Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                result = function.invoke(receiver, actualCompletion);
            } finally {
                // The value from updateThreadContext is handed back to restoreThreadContext in finally, so the pair runs even
                // when the call throws.
                ThreadContextKt.restoreThreadContext(newContext, oldValue);
            }
        } catch (Throwable e) {
            // A throw is delivered to actualCompletion as a failure and is not rethrown.
            actualCompletion.resumeWith(ResultKt.createFailure(e));
            return;
        }
        // When the call returns COROUTINE_SUSPENDED, actualCompletion is not resumed here. Any other value is
        // delivered to it.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        actualCompletion.resumeWith(result);
    }

    public static final Object undispatchedResult(kotlinx.coroutines.internal.ScopeCoroutine coroutine, Object receiver, Function2 block) {
        Object result;
        try {
            Function2 function = (Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            result = function.invoke(receiver, coroutine);
        } catch (Throwable e) {
            // A throw is wrapped instead of propagated, so it passes through makeCompletingOnce like any other
            // result.
            result = new CompletedExceptionally(e, false);
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
        if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        if (state instanceof CompletedExceptionally) {
            throw sneakyThrow(((CompletedExceptionally) state).cause);
        }
        return JobSupportKt.unboxState(state);
    }

    public static final Object undispatchedResultStrict(kotlinx.coroutines.internal.ScopeCoroutine coroutine, Object receiver, Function2 block) {
        Object result;
        try {
            Function2 function = (Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
            result = function.invoke(receiver, coroutine);
        } catch (Throwable e) {
            result = new CompletedExceptionally(e, false);
        }
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
        if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        if (state instanceof CompletedExceptionally) {
            Throwable cause = ((CompletedExceptionally) state).cause;
            TimeoutCancellationException it = cause instanceof TimeoutCancellationException ? (TimeoutCancellationException) cause : null;
            // The cause is rethrown unless it is a TimeoutCancellationException whose coroutine is this same object. In that case
            // the function's own result decides: a wrapped throwable is rethrown, and anything
            // else is returned as is.
            if (it == null || it.coroutine != coroutine) {
                throw sneakyThrow(cause);
            }
            if (result instanceof CompletedExceptionally) {
                throw sneakyThrow(((CompletedExceptionally) result).cause);
            }
            return result;
        }
        return JobSupportKt.unboxState(state);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
