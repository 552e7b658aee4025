/*
 * Binds the boardName TextView of a BoardListItemView by id from the source view and clears it on
 * unbind. The lookup throws if the id is absent or the view is not a TextView.
 */
package net.rensania.android.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class BoardListItemView_ViewBinding implements Unbinder {
  private BoardListItemView target;

  @UiThread
  public BoardListItemView_ViewBinding(BoardListItemView target, View source) {
    this.target = target;

    target.boardName = Utils.findRequiredViewAsType(source, R.id.board_name, "field 'boardName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoardListItemView target = this.target;
    // Unbinding twice throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boardName = null;
  }
}
