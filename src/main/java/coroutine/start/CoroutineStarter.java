package coroutine.start;

import W0.l_2;
import W0.m_2;
import W0.s_2;

import Y0.e_2;

import Z0.b_2;

import h1.p_2;

import kotlinx.coroutines.internal.f_2;

public abstract class CoroutineStarter {
    /**
     * The completion is resumed with the failure first, and the same throwable is then rethrown,
     * so both the completion and the caller see it.
     */
    private static final void resumeWithFailure(e_2 $this$resumeWithFailure, Throwable exception) {
        l_2.a_2 companion = l_2.d;
        $this$resumeWithFailure.g(l_2.a(m_2.a(exception)));
        throw sneakyThrow(exception);
    }

    public static final void startCoroutineCancellable(e_2 $this$startCoroutineCancellable, e_2 completion) {
        try {
            e_2 completion2 = b_2.b($this$startCoroutineCancellable);
            l_2.a_2 companion = l_2.d;
            f_2.c(completion2, l_2.a(s_2.a), null, 2, null);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }

    public static final void startCoroutineCancellable(p_2 startCoroutineCancellable, Object receiver, e_2 completion, h1.l_2 onCancellation) {
        try {
            e_2 completion2 = b_2.b(b_2.a(startCoroutineCancellable, receiver, completion));
            l_2.a_2 companion = l_2.d;
            f_2.b(completion2, l_2.a(s_2.a), onCancellation);
        } catch (Throwable exception) {
            resumeWithFailure(completion, exception);
        }
    }

    /**
     * Bit 4 of the mask means onCancellation was omitted, and it then defaults to null.
     */
    public static /* synthetic */ void startCoroutineCancellable$default(p_2 function2, Object obj, e_2 continuation, h1.l_2 consumer, int i, Object obj2) {
        if ((i & 4) != 0) {
            consumer = null;
        }
        startCoroutineCancellable(function2, obj, continuation, consumer);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // It is declared to return so that callers can write "throw sneakyThrow(...)" to end the
        // path. It never returns normally.
        throw (T) thrown;
    }
}
