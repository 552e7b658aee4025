/*
 * Draws the source bitmap into a pooled or new ARGB_8888 bitmap of the same size, then paints a
 * vertical alpha gradient over it with DST_IN, so each row keeps its pixels scaled by the
 * gradient's alpha at that height. getId folds both alpha values into Glide's cache key.
 */
package transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that fades the image from top to bottom: the alpha goes from startAlpha
 * at the top edge to endAlpha at the bottom edge (1.0f, 0.0f fades the bottom out).
 */
public class FadeTransformation extends BitmapTransformation {
    /**
     * Opacity fraction at the top edge; values outside 0..1 are clamped by toAlpha, not rejected.
     */
    private final float startAlpha;
    private final float endAlpha;

    public FadeTransformation(Context context, float startAlpha, float endAlpha) {
        super(context);
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Reuses a pooled bitmap when one of this size and config is free, else allocates; either
        // way the result has the source bitmap's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        // Keep the drawn pixels, scaled by the gradient's alpha.
        Paint mask = new Paint();
        // Only the alpha byte is set, so the gradient runs through black of varying alpha; DST_IN
        // ignores the colour and multiplies the drawn pixels by that alpha, and CLAMP holds the
        // end values at the edges.
        mask.setShader(new LinearGradient(0, 0, 0, height,
                toAlpha(startAlpha) << 24, toAlpha(endAlpha) << 24, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width, height, mask);
        return result;
    }

    /**
     * Clamps to 0..1 and scales to a byte: 0.5f gives round(127.5) = 128, 1.5f clamps to 255 and
     * -0.2f to 0.
     */
    private static int toAlpha(float alpha) {
        return Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
    }

    @Override
    public String getId() {
        // Both alphas are in the id, so results for (1.0, 0.0) and (1.0, 0.5) are cached apart.
        return "transform.FadeTransformation(" + startAlpha + "," + endAlpha + ")";
    }
}
