// Stand-in for the SimplyTab platform service host: keeps the Context the other platform stand-ins reach Android through.
package platform.host;

import android.content.Context;

public class ServiceHost {
    private static final ServiceHost INSTANCE = new ServiceHost();

    private volatile Context context;

    public static ServiceHost instance() {
        return INSTANCE;
    }

    public void attach(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context context() {
        return context;
    }
}
