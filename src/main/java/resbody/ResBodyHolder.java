/*
 * Lets code reach a row's body TextView without knowing the row's type.
 */
package resbody;

import android.widget.TextView;

/**
 * Implemented by res rows that show their body in a TextView.
 */
public interface ResBodyHolder {
    TextView getThreadResBody();
}
