/*
 * Small view helpers: resolving a theme attribute to a resource id, and toggling visibility.
 */
package util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;

public class ViewUtils {
  public static int getThemeResourceId(@NonNull Context context, int attr){
    Preconditions.checkNotNull(context);
    TypedValue typedValue = new TypedValue();
    // With resolveRefs true, references are followed to the final resource; an unresolved
    // attribute leaves resourceId at TypedValue's default of 0.
    context.getTheme().resolveAttribute(attr, typedValue, true);
    return typedValue.resourceId;
  }

  public static void setVisible(View view, boolean isVisible) {
    if (isVisible) {
      view.setVisibility(View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
    }
  }
}
