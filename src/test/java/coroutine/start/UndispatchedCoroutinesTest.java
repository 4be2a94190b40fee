package coroutine.start;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;

public class UndispatchedCoroutinesTest {
    static final class Completion implements Continuation<Object> {
        final CountDownLatch done = new CountDownLatch(1);
        final CoroutineContext context;
        Object value;
        Throwable error;

        Completion(CoroutineContext context) { this.context = context; }

        @Override public CoroutineContext getContext() { return context; }

        @Override public void resumeWith(Object result) {
            try {
                ResultKt.throwOnFailure(result);
                value = result;
            } catch (Throwable t) {
                error = t;
            }
            done.countDown();
        }
    }

    @Test
    public void runsOnCallingThreadAndResumesCompletion() {
        Thread[] ran = new Thread[1];
        Completion ok = new Completion(EmptyCoroutineContext.INSTANCE);
        UndispatchedCoroutines.startCoroutineUndispatched((r, c) -> { ran[0] = Thread.currentThread(); return r + "!"; }, "hi", ok);
        assertSame(Thread.currentThread(), ran[0]);
        assertEquals("hi!", ok.value);

        IllegalStateException boom = new IllegalStateException("boom");
        Completion failed = new Completion(EmptyCoroutineContext.INSTANCE);
        UndispatchedCoroutines.startCoroutineUndispatched((r, c) -> { throw boom; }, "hi", failed);
        assertSame(boom, failed.error);
    }
}
