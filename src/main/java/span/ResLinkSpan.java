/*
 * Styles and dispatches links in res text. The pressed flag chooses between two colours each time
 * the text is drawn, and clicks and long presses go to the subclass.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in a res body. Draws in the link colour, or the pressed colour while pressed, and hands
 * clicks to onLinkClick.
 */
public abstract class ResLinkSpan extends ClickableSpan {

    private final int linkColor;
    private final int pressedColor;
    private final boolean underline;
    private boolean pressed;

    public ResLinkSpan(int linkColor, int pressedColor, boolean underline) {
        this.linkColor = linkColor;
        this.pressedColor = pressedColor;
        this.underline = underline;
    }

    public abstract void onLinkClick(View widget);

    /** Called on a long press over the link; nothing by default. */
    public void onLinkLongClick() {
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        onLinkClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link colour and underline entirely; a setPressed change shows only
        // once the text is drawn again.
        ds.setColor(pressed ? pressedColor : linkColor);
        ds.setUnderlineText(underline);
    }
}
