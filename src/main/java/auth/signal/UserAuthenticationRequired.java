/*
 * Stateless singleton implementing n_2: the private constructor makes getInstance the only way to
 * get the one shared instance, and toString returns a fixed name.
 */
package auth.signal;

import Y.n_2;

public final class UserAuthenticationRequired implements n_2 {

    private static final UserAuthenticationRequired INSTANCE = new UserAuthenticationRequired();

    private UserAuthenticationRequired() {}

    @Override
    public String toString() {
        return "UserAuthenticationRequired";
    }

    public static UserAuthenticationRequired getInstance() {
        return INSTANCE;
    }
}
