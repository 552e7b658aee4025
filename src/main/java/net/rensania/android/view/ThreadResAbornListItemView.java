/*
 * Draws a post in its hidden form: the post number, an optional tappable anchor count,
 * caller-supplied body text, an indent and bookmark/readmark marks. bind drives everything: it
 * stores the entity returned by getEntity, creates a fresh ClickableMovement, resets then applies
 * the indent, fills number and body, gives every direct TextView child the movement method and
 * finally sets the marks. Anchor taps go to actionListener, which is read at tap time, so
 * setOnActionResPointListener may be called before or after bind. Views are bound in
 * onFinishInflate and must exist before bind runs.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import device.ConnectionChecker;
import view.IndentSpec;
import listeners.ClickableMovement;
import listeners.EntityHolder;
import span.ResLinkSpan;

import net.rensania.android.R;
import net.rensania.android.model.entity.ThreadResEntity;
import net.rensania.android.model.entity.ThreadStateEntity;
import net.rensania.android.util.AppUtil;
import net.rensania.android.util.Logger;

public class ThreadResAbornListItemView extends RelativeLayout implements EntityHolder {

  static {
    ThreadResAbornListItemView.class.getSimpleName();
  }
  
  @BindView(R.id.thread_res_no) TextView textViewNo;
  @BindView(R.id.thread_res_body) TextView textViewBody;
  @BindView(R.id.thread_res_bookmark) View viewBookmark;
  @BindView(R.id.thread_res_readmark) View viewReadmark;
  @BindView(R.id.thread_res_indent) View viewIndent;

  /**
   * Replaced on every bind and shared by all direct TextView children.
   */
  private ClickableMovement movementMethod;
  private ThreadResListItemView.ResActionListener actionListener;

  /**
   * Set on every bind, including to null.
   */
  private ThreadResEntity resEntity;
  
  public ThreadResAbornListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void recycle() {
  }
  
  /**
   * Writes the number and, when anchors > 0, " (n)" after it, then spans the whole text, number
   * included, as one link. E.g. post 12 with 3 anchors gives "12 (3)", spanned over [0,6) in the
   * middle colour.
   */
  private void bindBody(final ThreadResEntity res) {
    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
    stringBuilder.append(String.valueOf(res.getNo()));
    int anchors = res.getAnchorCount();
    if(anchors > 0) {
      stringBuilder.append(" (").append(String.valueOf(anchors)).append(")");
      stringBuilder.setSpan(new ResLinkSpan(getResources().getColor(resColorIdFor(anchors)),
              getResources().getColor(R.color.res_link_pressed), 
              false) {
        @Override
        public void onLinkClick(View widget) {
          if(actionListener == null) {
            return;
          }
          // Passes this row's post and its anchor numbers; the true flag is the same for every
          // call from this row.
          actionListener.onAnchorClick(res, res.getAnchorNoList(), true);
        }
      }, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    textViewNo.setText(stringBuilder);
    textViewNo.setMovementMethod(movementMethod);
  }

  private void resetIndent() {
    setIndentWidth(0);
  }

  /**
   * Truncates to whole pixels, e.g. 54.9 becomes 54.
   */
  private void setIndentWidth(float x) {
    Logger.verbosef("indent x = [%f]", x);
    ViewGroup.LayoutParams params = viewIndent.getLayoutParams();
    params.width = (int)x;
    viewIndent.setLayoutParams(params);
  }

  /**
   * Width is dimension × indent unless dimension × totalIndents exceeds a quarter of the screen
   * width; then that quarter is shared evenly over totalIndents levels. E.g. dimension 40, indent
   * 2, totalIndents 10, screen 1080: MAX is 270 and 400 > 270, so the width is 270 × 2 / 10 = 54
   * instead of 80. indent <= 0 leaves the width unchanged.
   */
  private void applyIndent(int indent, int totalIndents) {
    if(indent <= 0) {
      return;
    }
    float dimension = getResources().getDimension(R.dimen.list_anchor_indent);
    float indentBase = dimension * indent;
    if(totalIndents > 0) {
      Point screen = ConnectionChecker.getInstance().getScreenSize();
      // 1/4まで
      int MAX = screen.x / 4;
      if(dimension * totalIndents > MAX) {
        // MAX × indent is int arithmetic; the float divisor keeps the fraction.
        indentBase = MAX * indent / (float)totalIndents;
      }
    }
    setIndentWidth(indentBase);
  }
  
  public void bind(final ThreadResEntity res, final ThreadStateEntity state,
                   String text, IndentSpec indentSpec) {
    this.resEntity = res;
    // With a null res only the entity is cleared; the views keep whatever the previous bind
    // showed.
    if(res == null) {
      return;
    }
    movementMethod = ClickableMovement.obtain(getContext(), new ClickableMovement.TouchListener() {
      @Override
      public void onClick(MotionEvent event) {
        if(actionListener == null) {
          return;
        }
      }
    });
    
    // Needed because applyIndent returns early for indent <= 0, so a reused row would otherwise
    // keep its old width.
    resetIndent();
    if(indentSpec != null) {
      applyIndent(indentSpec.indent, indentSpec.maxIndent);
    }
    
    int no = res.getNo();
    
    bindBody(res);
    textViewBody.setText(text);
      
    // apply the movement method to every child text view
    for(int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      if(childView instanceof TextView) {
        ((TextView)childView).setMovementMethod(movementMethod);
      }
    }
    
    // Both marks are hidden first so a reused row shows no stale ones, and they stay hidden when
    // state is null.
    viewBookmark.setVisibility(View.GONE);
    viewReadmark.setVisibility(View.GONE);

    if(state != null) {
      if(state.hasBookmark(no)) {
        viewBookmark.setVisibility(View.VISIBLE);
      }
      // The readmark comes from the post itself, yet it is only shown when a state is given.
      if(res.isReadmark()) {
        viewReadmark.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public ThreadResEntity getEntity() {
    return resEntity;
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    ButterKnife.bind(this);
  }

  public void setOnActionResPointListener(ThreadResListItemView.ResActionListener listener) {
    actionListener = listener;
  }

  /**
   * 1–2 anchors pick low, 3–4 middle, 5 and more high.
   */
  private int resColorIdFor(int anchors) {
    if(anchors <= 2) {
      return R.color.res_id_low;
    }
    else if(anchors <= 4) {
      return R.color.res_id_middle;
    } 
    return R.color.res_id_high;
  }
}
