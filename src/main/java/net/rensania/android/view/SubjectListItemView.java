/*
 * Renders one subject row: a RelativeLayout whose child views ButterKnife binds in
 * onFinishInflate, after which callers fill text, marks and visibilities through the public
 * methods. The aborn path replaces the title with a placeholder and hides the four detail views.
 * showDetails makes those views visible again, so a reused row needs showDetails before it shows
 * normal data. In the layout editor neither the bindings nor textHelper are set, so decorateTitle
 * is the only method that tolerates that mode.
 */
package net.rensania.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.textsize.TextSizeAdjuster;
import app.ui.textsize.ThemeTextSizeAdjuster;

import net.rensania.android.R;
import net.rensania.android.util.AppUtil;

public class SubjectListItemView extends RelativeLayout {

  /**
   * Filled by ButterKnife.bind in onFinishInflate; each is null before that and stays null in edit
   * mode.
   */
  @BindView(R.id.subject_mark) ImageView markImage;
  @BindView(R.id.thread_title_title)TextView subjectTitle;
  @BindView(R.id.thread_title_rescount) TextView resCount;
  @BindView(R.id.thread_title_trendrate) TextView trendRate;
  @BindView(R.id.thread_title_unread) TextView unreadCount;
  @BindView(R.id.thread_title_created_date) TextView createdAt;
  @BindView(R.id.thread_title_board_name) TextView boardName;
  @BindView(R.id.thread_title_readmark) View readmark;
  @BindView(R.id.thread_title_postmark) View postmark;

  /**
   * Null only in edit mode, where the theme singleton is not looked up; decorateTitle checks for
   * that.
   */
  private final TextSizeAdjuster textHelper;
  
  public SubjectListItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if(!isInEditMode()) {
      textHelper = ThemeTextSizeAdjuster.getInstance(context);
    }
    else {
      textHelper = null;
    }
  }

  /**
   * Sets the title and hides the count, trend, unread and date views; boardName, the marks and the
   * typeface are left as they were.
   */
  private void setAborn(String text) {
    subjectTitle.setText(text);
    resCount.setVisibility(View.GONE);
    trendRate.setVisibility(View.GONE);
    unreadCount.setVisibility(View.GONE);
    createdAt.setVisibility(View.GONE);
  }
  
  public void showAborn() {
    setAborn("あぼーん");
  }
  
  public void showAbornWithId(String id) {
    setAborn("あぼーん[" + id + "]");
  }

  /**
   * Undoes setAborn's hiding but not its title; this also makes unreadCount visible, so call
   * hideUnreadCount afterwards when the row should not show it.
   */
  public void showDetails() {
    resCount.setVisibility(View.VISIBLE);
    trendRate.setVisibility(View.VISIBLE);
    unreadCount.setVisibility(View.VISIBLE);
    createdAt.setVisibility(View.VISIBLE);
  }
  
  public void hideBoardName() {
    boardName.setVisibility(View.GONE);
  }
  
  public void clearMark() {
    markImage.setImageDrawable(null);
  }
  
  public void hidePostmark() {
    postmark.setVisibility(View.GONE);
  }
  
  public void hideReadmark() {
    readmark.setVisibility(View.GONE);
  }
  
  public void hideUnreadCount() {
    unreadCount.setVisibility(View.GONE);
  }

  /**
   * Applies the theme text sizes to the title only; a no-op in edit mode.
   */
  public void decorateTitle() {
    if(textHelper == null) {
      return;
    }
    textHelper.setTextSizes(subjectTitle);
  }

  public void showFavMark() {
    markImage.setImageResource(R.drawable.fav_star);
  }

  public void showNewThreadMark() {
    markImage.setImageResource(R.drawable.new_thread);
  }
  
  /**
   * Copies text into a builder and, for each pattern, adds a background span over every match; the
   * indices line up because the builder holds the same characters from 0. E.g. text "abcabc" with
   * pattern "bc" gives spans [1,3) and [4,6). Matches from different patterns may overlap, giving
   * stacked spans. A null list yields the plain text.
   */
  public void setHighlightedTitle(CharSequence text, boolean matchCase, List<Pattern> patterns) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(text);
    if(patterns != null) {
      for(Pattern pattern : patterns) {
        Matcher matcher = pattern.matcher(text);
        while(matcher.find()) {
          int start = matcher.start();
          int end = matcher.end();
          // The theme colour is resolved again for each match, and each span is a new instance.
          builder.setSpan(new BackgroundColorSpan(AppUtil.resolveThemeColor(getContext(), R.attr.textHighlightBgColor)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
      }
    }
    subjectTitle.setText(builder);
    // matchCase only picks bold or normal for the whole title; the patterns match with whatever
    // flags they were compiled with.
    if(matchCase) {
      subjectTitle.setTypeface(null, Typeface.BOLD);
    }
    else {
      subjectTitle.setTypeface(null, Typeface.NORMAL);
    }
  }
  
  /**
   * The three setTrend methods overwrite each other's style, so the last call wins.
   */
  public void setTrendHigh() {
    trendRate.setTextAppearance(getContext(), R.style.SubjectTrendTheme_High);
  }
  
  public void setTrendLow() {
    trendRate.setTextAppearance(getContext(), R.style.SubjectTrendTheme_Low);
  }
  
  public void setTrendMid() {
    trendRate.setTextAppearance(getContext(), R.style.SubjectTrendTheme_Mid);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (isInEditMode()) {
      return;
    }
    // Binding happens here, after super, because the child views exist only once inflation has
    // finished; every setter depends on it.
    ButterKnife.bind(this);
  }

  public void showPostmark() {
    postmark.setVisibility(View.VISIBLE);
  }

  public void showReadmark() {
    readmark.setVisibility(View.VISIBLE);
  }
  
  public void showUnreadCount() {
    unreadCount.setVisibility(View.VISIBLE);
  }
  
  public void setBoardName(CharSequence text) {
    boardName.setText(text);
  }
  
  public void setCreatedAt(CharSequence text) {
    createdAt.setText(text);
  }

  public void setResCount(int count) {
    resCount.setText(String.valueOf(count));
  }
  
  public void setTrendRate(double rate) {
    // Formats with the default locale to one decimal, e.g. 12.34 gives "12.3/日"; in locales that
    // use a decimal comma it shows "12,3/日".
    trendRate.setText(String.format("%.1f/日", rate));
  }

  public void setUnreadCount(int unreadCount) {
    this.unreadCount.setText(String.valueOf(unreadCount));
  }
}
