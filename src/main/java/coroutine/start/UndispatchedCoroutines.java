package coroutine.start;

import W0.l_2;
import W0.m_2;

import Y0.e_2;
import Y0.i_2;

import Z0.b_2;

import a1.h_2;

import h1.p_2;

import i1.w_2;

import kotlinx.coroutines.internal.B_2;

import r1.A_2;
import r1.N0_2;
import r1.z0_2;

public abstract class UndispatchedCoroutines {
    /**
     * Calls the function directly on the current thread instead of scheduling it.
     */
    public static final void startCoroutineUndispatched(p_2 startCoroutineUndispatched, Object receiver, e_2 completion) {
        Object result;
        e_2 actualCompletion = h_2.a(completion);
        try {
            i_2 newContext = completion.getContext();
            Object oldValue = B_2.c(newContext, null);
            try {
                p_2 function2 = (p_2) w_2.a(startCoroutineUndispatched, 2);
                result = function2.f(receiver, actualCompletion);
            } finally {
                // The value from B_2.c is handed back to B_2.a in finally, so the pair runs even
                // when the call throws.
                B_2.a(newContext, oldValue);
            }
        } catch (Throwable e) {
            // A throw is delivered to actualCompletion as a failure and is not rethrown.
            l_2.a_2 companion = l_2.d;
            actualCompletion.g(l_2.a(m_2.a(e)));
            return;
        }
        // When the call returns b_2.c(), actualCompletion is not resumed here. Any other value is
        // delivered to it.
        if (result == b_2.c()) {
            return;
        }
        actualCompletion.g(l_2.a(result));
    }

    public static final Object undispatchedResult(kotlinx.coroutines.internal.w_2 undispatchedResult, Object receiver, p_2 function2) {
        Object result;
        try {
            p_2 function22 = (p_2) w_2.a(function2, 2);
            result = function22.f(receiver, undispatchedResult);
        } catch (Throwable e) {
            // A throw is wrapped instead of propagated, so it passes through k0 like any other
            // result.
            result = new A_2(e, false, 2, null);
        }
        if (result == b_2.c()) {
            return b_2.c();
        }
        Object state = undispatchedResult.k0(result);
        if (state == z0_2.b) {
            return b_2.c();
        }
        if (state instanceof A_2) {
            throw sneakyThrow(((A_2) state).a);
        }
        return z0_2.h(state);
    }

    public static final Object undispatchedResultStrict(kotlinx.coroutines.internal.w_2 undispatchedResultStrict, Object receiver, p_2 function2) {
        Object result;
        try {
            p_2 function22 = (p_2) w_2.a(function2, 2);
            result = function22.f(receiver, undispatchedResultStrict);
        } catch (Throwable e) {
            result = new A_2(e, false, 2, null);
        }
        if (result == b_2.c()) {
            return b_2.c();
        }
        Object state = undispatchedResultStrict.k0(result);
        if (state == z0_2.b) {
            return b_2.c();
        }
        if (state instanceof A_2) {
            Throwable cause = ((A_2) state).a;
            N0_2 it = cause instanceof N0_2 ? (N0_2) cause : null;
            // The cause is rethrown unless it is an N0_2 whose d is this same object. In that case
            // the function's own result decides: a wrapped throwable is rethrown, and anything
            // else is returned as is.
            if (it == null || it.d != undispatchedResultStrict) {
                throw sneakyThrow(cause);
            }
            if (result instanceof A_2) {
                throw sneakyThrow(((A_2) result).a);
            }
            return result;
        }
        return z0_2.h(state);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
