package throwable.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ExceptionHelperTest {
    @Test
    public void attachesSuppressedException() {
        Exception cause = new Exception("cause");
        Exception extra = new Exception("extra");
        new ExceptionHelper() {}.addSuppressedSafely(cause, extra);
        assertArrayEquals(new Throwable[]{extra}, cause.getSuppressed());
    }
}
