/*
 * Computes growing retry delays: each nextDelay call multiplies the base delay by the multiplier
 * raised to the current attempt count, increments that count, and optionally shifts the result by
 * a random jitter fraction. It then clamps the result between base and max delay. The with methods
 * configure the instance fluently, and reset() restarts the sequence.
 */
package app.backoff;

import java.math.BigDecimal;
import java.math.BigInteger;

public class ExponentialBackoff {

    private long baseDelay = 100;
    private long maxDelay = 10000;
    private int multiplier = 2;
    private int attempts;
    private double jitter;

    public long nextDelay() {
        // BigInteger keeps large powers from overflowing long; with base 100, multiplier 2 and
        // attempt 3, this gives 800.
        BigInteger backoff = BigInteger.valueOf(baseDelay).multiply(BigInteger.valueOf(multiplier).pow(attempts++));

        if (jitter != 0.0D) {
            double rand = Math.random();
            BigInteger deviation = BigDecimal.valueOf(rand).multiply(BigDecimal.valueOf(jitter)).multiply(new BigDecimal(backoff)).toBigInteger();

            // The same random value picks whether the deviation is subtracted or added.
            if (((int) Math.floor(rand * 10)) % 2 == 0) {
                backoff = backoff.subtract(deviation);
            } else {
                backoff = backoff.add(deviation);
            }
        }

        // Clamping applies the max first and then the base, so 12800 becomes 10000, and if
        // baseDelay exceeds maxDelay the base wins.
        return backoff.min(BigInteger.valueOf(maxDelay)).max(BigInteger.valueOf(baseDelay)).longValue();
    }

    public int getAttempts() {
        return attempts;
    }

    public void reset() {
        attempts = 0;
    }

    public ExponentialBackoff withJitter(double jitter) {
        if (jitter >= 0.0D && jitter < 1.0D) {
            this.jitter = jitter;
            return this;
        }

        throw new IllegalArgumentException("jitter must be between 0 and 1");
    }

    public ExponentialBackoff withMaxDelay(long maxDelay) {
        this.maxDelay = maxDelay;
        return this;
    }

    public ExponentialBackoff withBaseDelay(long baseDelay) {
        this.baseDelay = baseDelay;
        return this;
    }
}
