// Stand-in for the QuadFlask colour picker SDK (com.github.QuadFlask:colorpicker), which the
// package registry does not serve. Only the members the app calls.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        /**
         * Only CIRCLE here; the library also offers FLOWER.
         */
        CIRCLE
    }
}
