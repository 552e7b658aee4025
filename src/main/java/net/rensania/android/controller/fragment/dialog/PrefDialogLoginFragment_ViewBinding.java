/*
 * Connects PrefDialogLoginFragment to the inflated login layout. The constructor looks up each
 * required view by id, stores it in the fragment's package-visible fields, and routes the login
 * and logout buttons to the fragment's click methods; unbind undoes all of it.
 */
package net.rensania.android.controller.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class PrefDialogLoginFragment_ViewBinding implements Unbinder {
  private PrefDialogLoginFragment target;

  private View viewLogout;

  private View viewLogin;

  @UiThread
  public PrefDialogLoginFragment_ViewBinding(final PrefDialogLoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another type.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'textTitle'", TextView.class);
    target.editUser = Utils.findRequiredViewAsType(source, R.id.dialog_user_edit, "field 'editUser'", EditText.class);
    target.editPassword = Utils.findRequiredViewAsType(source, R.id.dialog_password_edit, "field 'editPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_logout, "field 'buttonLogout' and method 'onClickLogout'");
    target.buttonLogout = Utils.castView(view, R.id.dialog_logout, "field 'buttonLogout'", Button.class);
    viewLogout = view;
    // The debouncing listener drops further clicks until the main thread has handled the first, so
    // one quick double tap cannot call onClickLogout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout(p0);
      }
    });
    // The login button has no field on the fragment, so its view is kept here only so that unbind
    // can remove its listener.
    view = Utils.findRequiredView(source, R.id.dialog_login, "method 'onClickLogin'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrefDialogLoginFragment target = this.target;
    // A null target means the bindings were already released, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.editUser = null;
    target.editPassword = null;
    target.buttonLogout = null;

    // Clearing the click listeners drops the references that the anonymous listeners hold from the
    // views back to the fragment.
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
