/*
 * A View over a background colour from resources that forwards each touch to one stored listener.
 */
package net.rensania.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import net.rensania.android.R;

/**
 * タッチイベントをデリゲートするだけのView。
 */
public class TouchDelegateView extends View {
	private OnTouchListener l;
	public TouchDelegateView(Context context) {
		super(context);
		this.setBackgroundColor(this.getResources().getColor(R.color.popupBackendLayerBg));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(l != null) {
			l.onTouch(this, event);
			return true;
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.l = l;
	}
}
