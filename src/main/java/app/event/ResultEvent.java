/*
 * Immutable event holding one result object set at construction.
 */
package app.event;

import de.greenrobot.event.EventBus;

public final class ResultEvent {

  public final Object result;

  public ResultEvent(EventBus bus, Object result) {
    this.result = result;
  }
}
