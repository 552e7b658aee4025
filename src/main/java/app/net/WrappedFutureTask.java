/*
 * FutureTask that reports its outcome to a listener when it finishes. A value goes to onSuccess,
 * while an exception, a cancellation or a disallowed null result goes to onFailure with code -1
 * and a message. done() runs on the thread that completed or cancelled the task.
 */
package app.net;

import net.rensania.android.util.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 例外が発生した場合にリスナへ通知するスレッド.
 * エラーコードには-1を指定している.
 */
public class WrappedFutureTask<T> extends FutureTask<T> {
  private final TaskListener listener;
  private final boolean allowNull;

  public WrappedFutureTask(Callable<T> callable, TaskListener<T> listener) {
    // Null results count as success by default.
    this(callable, listener, true);
  }

  public WrappedFutureTask(Callable<T> callable, TaskListener<T> listener, boolean allowNull) {
    super(callable);
    if (listener == null) {
      throw new IllegalArgumentException("Listner is null.");
    }
    this.listener = listener;
    this.allowNull = allowNull;
  }

  @Override
  protected void done() {
    super.done();
    String msg = null;
    try {
      // get() does not block here because done is called only after completion; a cancelled task
      // makes it throw CancellationException, caught by the generic catch.
      T result = get();
      if (result != null || allowNull) {
        Logger.debug("WrappedFutureTask result: OK ");
        listener.onSuccess(result);
        // Returning here skips the failure report below.
        return;
      } else {
        msg = "WrappedFutureTask error. result is null.";
      }
    } catch (InterruptedException | ExecutionException e) {
      msg = "Thread exception on load. " + e.toString();
    } catch (Exception e) {
      msg = "WrappedFutureTask error. " + e.toString();
    }
    Logger.error("WrappedFutureTask result: " + msg);
    listener.onFailure(-1, msg);
  }

  /**
   * タスクの結果を用いるリスナ.
   *
   * @param <T> タスクの実行した結果を戻り値とするタスク
   */
  public interface TaskListener<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
  }

}
