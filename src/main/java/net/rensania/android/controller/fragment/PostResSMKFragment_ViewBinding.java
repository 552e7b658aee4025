/*
 * Connects PostResSMKFragment to its inflated layout. The constructor looks up each required view
 * by id, casts it and stores it in the fragment's fields, and wires debounced click listeners that
 * forward to the fragment's handler methods. Each clickable view is also held here so that unbind
 * can detach its listener; unbind nulls the fragment's view fields and may run only once.
 */
package net.rensania.android.controller.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.rensania.android.R;

public class PostResSMKFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, after which a second unbind throws.
   */
  private PostResSMKFragment target;

  /**
   * Held only so that unbind can remove this view's click listener; the other view fields below
   * serve the same purpose.
   */
  private View viewDrawingThumb;

  private View viewNameDictionary;

  private View viewConvertKana;

  private View viewPostImage;

  private View viewPostDrawing;

  private View viewPostOther;

  private View viewDrawingDelete;

  @UiThread
  public PostResSMKFragment_ViewBinding(final PostResSMKFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or has another type, and the quoted text
    // names the field in that error.
    target.editNameView = Utils.findRequiredViewAsType(source, R.id.threadWriteName, "field 'editNameView'", EditText.class);
    target.editBodyView = Utils.findRequiredViewAsType(source, R.id.threadWriteBody, "field 'editBodyView'", EditText.class);
    target.checkConnectAccount = Utils.findRequiredViewAsType(source, R.id.threadWriteConnectAccountCheck, "field 'checkConnectAccount'", CheckBox.class);
    target.checkSage = Utils.findRequiredViewAsType(source, R.id.threadWriteSageCheck, "field 'checkSage'", CheckBox.class);
    target.drawingContainer = Utils.findRequiredView(source, R.id.threadWriteDrawingContainer, "field 'drawingContainer'");
    // The drawing thumbnail is both a bound field and a click target, so it is found once, then
    // cast for the field and wired for the click.
    view = Utils.findRequiredView(source, R.id.threadWriteDrawingThumb, "field 'drawingThumb' and method 'onClickDrawingThumb'");
    target.drawingThumb = Utils.castView(view, R.id.threadWriteDrawingThumb, "field 'drawingThumb'", ImageView.class);
    viewDrawingThumb = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the current one has been
    // handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDrawingThumb(p0);
      }
    });
    // The remaining views are click targets only; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.button_name_dictionary, "method 'onClickNameDic'");
    viewNameDictionary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameDic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_convert_kana, "method 'onClickConvertHalfKana'");
    viewConvertKana = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConvertHalfKana(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_image, "method 'onClickPostImage'");
    viewPostImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPostImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_drawing, "method 'onClickPostDrawing'");
    viewPostDrawing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPostDrawing(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_other, "method 'onClickOther'");
    viewPostOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOther(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.threadWriteDrawingDelete, "method 'onClickPostDrawingDel'");
    viewDrawingDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPostDrawingDel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PostResSMKFragment target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the views of the unbound layout.
    target.editNameView = null;
    target.editBodyView = null;
    target.checkConnectAccount = null;
    target.checkSage = null;
    target.drawingContainer = null;
    target.drawingThumb = null;

    // Removing each listener drops the view's reference back to the fragment.
    viewDrawingThumb.setOnClickListener(null);
    viewDrawingThumb = null;
    viewNameDictionary.setOnClickListener(null);
    viewNameDictionary = null;
    viewConvertKana.setOnClickListener(null);
    viewConvertKana = null;
    viewPostImage.setOnClickListener(null);
    viewPostImage = null;
    viewPostDrawing.setOnClickListener(null);
    viewPostDrawing = null;
    viewPostOther.setOnClickListener(null);
    viewPostOther = null;
    viewDrawingDelete.setOnClickListener(null);
    viewDrawingDelete = null;
  }
}
