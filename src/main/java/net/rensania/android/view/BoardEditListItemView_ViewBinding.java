/*
 * Binds the boardName TextView of a BoardEditListItemView by id from the source view and clears it
 * on unbind. The lookup throws if the id is absent or the view is not a TextView.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class BoardEditListItemView_ViewBinding implements Unbinder {
  private BoardEditListItemView target;

  @UiThread
  public BoardEditListItemView_ViewBinding(BoardEditListItemView target, View source) {
    this.target = target;

    target.boardName = Utils.findRequiredViewAsType(source, R.id.board_name, "field 'boardName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoardEditListItemView target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boardName = null;
  }
}
