package throwable.util;

import X0.g_2;

import i1.l_2;

import java.lang.reflect.Method;

import k1.b_2;
import k1.c_2;

public abstract class ExceptionHelper {

    public ExceptionHelper() {}

    /**
     * Attaches exception to cause through reflection. If Throwable has no
     * addSuppressed(Throwable), nothing happens. Anything thrown, including an
     * InvocationTargetException from invoke, is rethrown unchecked as is.
     */
    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            l_2.e(cause, "cause");
            l_2.e(exception, "exception");
            Method method = SuppressedMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public c_2 createReporter() {
        return new b_2();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Both lookups run once, when the class loads; each field stays null if no matching method
     * exists.
     */
    private static final class SuppressedMethods {

        public static final SuppressedMethods instance = new SuppressedMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        private SuppressedMethods() {}

        static {
            Method[] methods = Throwable.class.getMethods();
            l_2.b(methods);
            Method getSuppressed = null;
            Method addSuppressed = null;
            for (Method candidate : methods) {
                if (l_2.a(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    l_2.d(parameterTypes, "getParameterTypes(...)");
                    // The name alone is not enough; the parameter type must also match Throwable.
                    if (l_2.a(g_2.r(parameterTypes), Throwable.class)) {
                        addSuppressed = candidate;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;
            int length = methods.length;
            for (int i = 0; i < length; i++) {
                Method candidate = methods[i];
                // getSuppressed is matched by name only, and the first match wins.
                if (l_2.a(candidate.getName(), "getSuppressed")) {
                    getSuppressed = candidate;
                    break;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
