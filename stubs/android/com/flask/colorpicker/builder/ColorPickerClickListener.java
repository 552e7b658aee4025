// Stand-in for the QuadFlask colour picker SDK (com.github.QuadFlask:colorpicker), which the
// package registry does not serve. Only the members the app calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
