package coroutine.start;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlinx.coroutines.ExecutorsKt;
import org.junit.Test;

public class CoroutineStarterTest {
    @Test
    public void startsThroughDispatcher() throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            Thread poolThread = pool.submit(Thread::currentThread).get();
            Thread[] ran = new Thread[1];
            UndispatchedCoroutinesTest.Completion done = new UndispatchedCoroutinesTest.Completion(ExecutorsKt.from(pool));
            CoroutineStarter.startCoroutineCancellable((r, c) -> { ran[0] = Thread.currentThread(); return r + "!"; }, "hi", done, null);
            assertTrue(done.done.await(5, SECONDS));
            assertSame(poolThread, ran[0]);
            assertEquals("hi!", done.value);
        } finally {
            pool.shutdownNow();
        }
    }
}
