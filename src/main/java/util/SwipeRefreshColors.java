/*
 * Applies the theme's refresh colours to two pull-to-refresh widgets, resolving the
 * colorSubjectRefresh and colorSubjectRefreshBg attributes to resource ids through ViewUtils.
 */
package util;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import net.rensania.android.R;

public class SwipeRefreshColors {

  public static void applyColorScheme(Context context, SwipeRefreshLayout mRefreshLayout) {
    mRefreshLayout.setColorSchemeResources(ViewUtils.getThemeResourceId(context, R.attr.colorSubjectRefresh));
    mRefreshLayout.setProgressBackgroundColorSchemeResource(ViewUtils.getThemeResourceId(context, R.attr.colorSubjectRefreshBg));
  }

  /**
   * Uses the same two attributes as applyColorScheme, so both widget types follow one theme
   * setting.
   */
  public static void applyColorSchemeSwipy(Context context, SwipyRefreshLayout mRefreshLayout) {
    mRefreshLayout.setColorSchemeResources(ViewUtils.getThemeResourceId(context, R.attr.colorSubjectRefresh));
    mRefreshLayout.setProgressBackgroundColor(ViewUtils.getThemeResourceId(context, R.attr.colorSubjectRefreshBg));
  }
}
