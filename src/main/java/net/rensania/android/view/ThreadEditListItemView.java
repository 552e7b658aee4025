/*
 * Shows one editable-list row holding only a title TextView, bound in onFinishInflate;
 * decorateTitle applies the theme text sizes to it.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.textsize.TextSizeAdjuster;
import app.ui.textsize.ThemeTextSizeAdjuster;

import net.rensania.android.R;

public class ThreadEditListItemView extends RelativeLayout {
  
  @BindView(R.id.subject_title) public TextView subjectTitle;

  private final TextSizeAdjuster textHelper;
  
  public ThreadEditListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Looked up even in edit mode, unlike SubjectListItemView, and decorateTitle uses it without a
    // null check.
    textHelper = ThemeTextSizeAdjuster.getInstance(context);
  }

  public void decorateTitle() {
    textHelper.setTextSizes(subjectTitle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    // subjectTitle stays null until this runs, so setSubjectTitle and decorateTitle must come
    // after inflation.
    ButterKnife.bind(this);
  }

  public void setSubjectTitle(CharSequence title) {
    subjectTitle.setText(title);
  }
}
