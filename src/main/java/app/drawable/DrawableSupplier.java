package app.drawable;

import android.graphics.drawable.Drawable;

import java.util.Objects;

import com.bumptech.glide.load.engine.Resource;

/**
 * Supplies a fresh Drawable built from the wrapped one's constant state on each get().
 */
public abstract class DrawableSupplier<T extends Drawable> implements Resource<T> {

	protected final T drawable;

	/**
	 * Creates a new {@link DrawableSupplier} for the given {@link Drawable}.
	 * 
	 * @param drawable must not be {@literal null}.
	 */
	public DrawableSupplier(T drawable) {

		// Fails at construction with a NullPointerException rather than on first get().
		Objects.requireNonNull(drawable, "Drawable must not be null!");
		this.drawable = drawable;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final T get() {
		// Each call returns a new instance, so bounds or alpha set by one caller don't change
		// another's.
		return (T) drawable.getConstantState().newDrawable();
	}
}
