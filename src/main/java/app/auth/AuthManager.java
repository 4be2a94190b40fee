package app.auth;

import xbh.sdk.PayloadBuilder;
import xbh.sdk.SdkState;
import xbh.sdk.XbhApi;

public class AuthManager {
    private final String tag;

    private final int keyLength;

    private AuthManager() {
        this.tag = AuthManager.class.getSimpleName();
        this.keyLength = 16;
    }

    private static volatile AuthManager instance;

    /**
     * Double-checked locking. The volatile field lets other threads see a fully built instance
     * without taking the lock.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception from building the payload or calling the SDK is printed and turned into false.
     */
    public boolean login(String password, String code) {
        try {
            PayloadBuilder payload = new PayloadBuilder();
            payload.addString(password);
            payload.addString(code);

            payload.toJson();

            XbhApi.getInstance().getFuncApi();

            int i = SdkState.state;
            // always throws NullPointerException, handled below
            throw null;
        }
        catch ( Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
