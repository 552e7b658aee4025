/*
 * An image view that shows a filled or an empty star for the favourite state, choosing light or
 * dark artwork from the app's theme setting each time the state is set. Only setStateFav changes
 * the image; the constructors set none.
 */
package net.rensania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.settings.AppPreferences;

import net.rensania.android.R;

@Deprecated
public class FavoriteToggleButton extends ImageView {

    private Object lock = new Object();

    public FavoriteToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FavoriteToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setStarOffImage() {
        // The theme is read on each call, so a theme change shows up on the next state update.
        if(AppPreferences.getInstance().isThemeLight()) {
            setImageResource(R.drawable.star_light);
        } else {
            setImageResource(R.drawable.star_dark);
        }
    }

    private void setStarOnImage() {
        if(AppPreferences.getInstance().isThemeLight()) {
            setImageResource(R.drawable.star_on_light);
        } else {
            setImageResource(R.drawable.star_on_dark);
        }
    }

    public void setStateFav(boolean isFav) {
        // Holds a private lock while choosing and setting the image.
        synchronized (lock) {
            if(isFav) {
                setStarOnImage();
            } else {
                setStarOffImage();
            }
        }
    }
}
