package app.flow;

import app.flow.f_2;
import app.flow.g_2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Static entry points that pass their argument straight to g_2.a and f_2.a and return the result.
 */
public final class FlowBuildersKt {
  /**
   * Returns a flow derived from the given flow.
   */
  public static final <T> Flow<T> toStateFlow(Flow<? extends T> other) {
    return g_2.a(other);
  }

  /**
   * Creates a cold flow whose elements are emitted by the given block.
   */
  public static final <T> Flow<T> channelFlowOf(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
    return f_2.a(block);
  }
}
