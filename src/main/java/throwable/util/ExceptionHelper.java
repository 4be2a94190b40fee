/*
 * Helpers for attaching a suppressed exception and supplying a default Random. Throwable's
 * addSuppressed and getSuppressed methods are looked up once by reflection, when the nested
 * SuppressedMethods class is first loaded. addSuppressedSafely calls the cached addSuppressed
 * method if it was found and does nothing otherwise.
 */
package throwable.util;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class ExceptionHelper {

    public ExceptionHelper() {}

    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                // invoke wraps any exception thrown by addSuppressed itself in
                // InvocationTargetException, which reaches the catch below.
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Checked reflection exceptions, such as IllegalAccessException or
            // InvocationTargetException, leave this method unwrapped, as do the null-check
            // failures above; the RuntimeException return type only lets this be written as a
            // throw.
            throw sneakyThrow(thrown);
        }
    }

    public Random defaultPlatformRandom() {
        // A new FallbackThreadLocalRandom is created on each call.
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SuppressedMethods {

        public static final SuppressedMethods instance = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        private SuppressedMethods() {}

        static {
            // getMethods lists public methods, including inherited ones. If no match is found, the
            // field below stays null.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Method getSuppressed = null;
            Method addSuppressed = null;
            for (Method candidate : methods) {
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // Only an overload with exactly one Throwable parameter is accepted;
                    // singleOrNull gives null for any other parameter count.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        addSuppressed = candidate;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;
            int length = methods.length;
            for (int i = 0; i < length; i++) {
                Method candidate = methods[i];
                // Matched by name alone; the first method with that name is taken.
                if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) {
                    getSuppressed = candidate;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
