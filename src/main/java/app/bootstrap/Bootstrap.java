/*
 * Creates one process-wide BootstrapInitializer when the class loads; init passes the application
 * context to it, and isInitialized reports its flag.
 */
package app.bootstrap;

import android.content.Context;

public final class Bootstrap {

    public static final int mode;

    private static BootstrapInitializer initializer;

    static {
        mode = 0;
        initializer = new BootstrapInitializer();
    }

    public static void init(Context context) {
        initializer.initialize(context.getApplicationContext());
    }

    public static boolean isInitialized() {
        return initializer.isInitialized();
    }
}
