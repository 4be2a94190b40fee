package app.backoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExponentialBackoffTest {
    @Test
    public void doublesUpToTheCapWithJitterWithinItsBounds() {
        ExponentialBackoff backoff = new ExponentialBackoff();
        long[] expected = {100, 200, 400, 800, 1600, 3200, 6400, 10000, 10000};
        for (long delay : expected) {
            assertEquals(delay, backoff.nextDelay());
        }
        backoff.reset();
        assertEquals(100, backoff.nextDelay());

        for (int run = 0; run < 200; run++) {
            backoff = new ExponentialBackoff().withJitter(0.5);
            long d0 = backoff.nextDelay(), d1 = backoff.nextDelay(), d2 = backoff.nextDelay();
            assertTrue(d0 >= 100 && d0 <= 150);
            assertTrue(d1 >= 100 && d1 <= 300);
            assertTrue(d2 >= 200 && d2 <= 600);
        }
        assertThrows(IllegalArgumentException.class, () -> new ExponentialBackoff().withJitter(1));
    }
}
