/*
 * Runs the one-time setup of context-dependent components. initialize first rejects a null
 * context, then, on the first call only, sets the flag and passes the context to four components
 * in a fixed order.
 */
package app.bootstrap;

import android.content.Context;

import app.internal.ContextRegistry;
import app.internal.ContextTracker;
import app.internal.SessionState;

import app.support.Checks;
import app.support.ContextHolder;

/** Initializes the dependent components once. */
public class BootstrapInitializer {

  /** Flag to determine whether or not the components were initialized. */
  private boolean initialized;

  private void checkContext(Context context) {
    Checks.requireNotNull(context, "Application Context cannot be null");
  }

  void initialize(Context context) {

    checkContext(context);

    if (!isInitialized()) {
      // The flag is set before the component inits run, so a later call skips them even if one of
      // these inits threw.
      setInitialized(true);

      ContextTracker.getInstance().init(context);
      ContextRegistry.getInstance().init(context);
      ContextHolder.init(context);

      SessionState.getInstance().init(context);
    }
  }

  void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  boolean isInitialized() {
    return initialized;
  }
}
