/*
 * Immutable event holding a throwable together with the payload and tag given at construction.
 */
package app.event;

import de.greenrobot.event.EventBus;

public final class ErrorEvent {

  public final Throwable throwable;

  public final Object payload;

  public final Object tag;

  public ErrorEvent(EventBus bus, Throwable throwable, Object payload, Object tag) {
    this.throwable = throwable;
    this.payload = payload;
    this.tag = tag;
  }
}
