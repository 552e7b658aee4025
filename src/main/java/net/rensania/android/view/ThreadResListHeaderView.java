/*
 * Header bar above a post list with a filter spinner, a display spinner and a favourite checkbox.
 * Callers set labels and default states and register listeners. The spinner listeners go straight
 * to each LabelSpinner, while the favourite listener is also kept so setFavCheck can detach and
 * restore it. A tap on the area around the checkbox is forwarded to the checkbox itself. Child
 * views and the click handler are wired in onFinishInflate, so every method needs inflation to
 * have finished.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.rensania.android.R;
import net.rensania.android.util.Const;

public class ThreadResListHeaderView extends LinearLayout {

  @BindView(R.id.spinner_thread_filter) LabelSpinner filterSpinner;
  @BindView(R.id.spinner_thread_display) LabelSpinner displaySpinner;
  @BindView(R.id.checkbox_favorite) CheckBox checkFav;
  
  public ThreadResListHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * The label text comes from the selected index via Const.FilterLabelResolver.
   */
  public void setFilterLabel(int selectedItem) {
    String state = Const.FilterLabelResolver.labelAt(getContext(), selectedItem);
    filterSpinner.setLabel(state);
  }

  public void setFilterLabelQuoted(int selectedItem, String label) {
    String state = Const.FilterLabelResolver.labelAt(getContext(), selectedItem);
    // Puts the quoted label on a second line in corner brackets, e.g. state "A" and label "foo"
    // give "A\n「foo」".
    filterSpinner.setLabel(String.format("%s\n「%s」", state, label));
  }
  
  public void resetSpinners() {
    filterSpinner.showOpenMark();
    displaySpinner.showOpenMark();
  }

  public void setDisplayListener(LabelSpinner.SpinnerSelectionListener listener) {
    displaySpinner.setOnSelectedSpinnerListener(listener);
  }

  /**
   * Null until setFavChangedListener runs; setFavCheck then reattaches null, i.e. no listener.
   */
  private CompoundButton.OnCheckedChangeListener favListener;

  public void setFavChangedListener(CompoundButton.OnCheckedChangeListener listener) {
    favListener = listener;
    checkFav.setOnCheckedChangeListener(listener);
  }

  /**
   * Shows a state set in code without firing the listener from setFavChangedListener, which is
   * for the user's own taps.
   */
  public void setFavCheck(boolean isFav) {
    checkFav.setOnCheckedChangeListener(null);
    checkFav.setChecked(isFav);
    checkFav.setOnCheckedChangeListener(favListener);
  }

  public void setFilterListener(LabelSpinner.SpinnerSelectionListener listener) {
    filterSpinner.setOnSelectedSpinnerListener(listener);
  }

  public void setDefaultStates(int filtered, int display) {
    filterSpinner.setDefaultState(filtered);
    displaySpinner.setDefaultState(display);
  }

  /**
   * performClick toggles the checkbox and fires its change listener, as a direct tap would.
   */
  @OnClick(R.id.checkbox_favorite_container)
  public void onClickContainer() {
    checkFav.performClick();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    ButterKnife.bind(this);
  }
}
