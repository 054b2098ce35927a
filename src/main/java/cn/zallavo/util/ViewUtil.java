package cn.zallavo.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewUtil {

	/** whether subpixel rendering is applied */
	private static boolean subpixelEnabled = true;

	/**
	 * Recurses into nested groups; TextView leaves, including subclasses, get the typeface and,
	 * when enabled, the subpixel flag.
	 */
	public static void applyTypeface(Typeface typeface, ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View view = group.getChildAt(i);
			if (view instanceof ViewGroup) {
				applyTypeface(typeface, (ViewGroup) view);
			} else if (view instanceof TextView) {
				TextView text = (TextView) view;
				// The flag is only ever ORed in, never cleared, so disabling it later does not
				// undo views already styled.
				if (subpixelEnabled) {
					text.setPaintFlags(text.getPaintFlags()
							| Paint.SUBPIXEL_TEXT_FLAG);
				}
				text.setTypeface(typeface);
			}
		}
	}

	public static void applyTypeface(Typeface typeface, TextView... views) {
		for (TextView view : views) {
			view.setTypeface(typeface);
			if (subpixelEnabled) {
				// Prints once per view, every time the flag is applied.
				System.out.println("do subpixel rendering");
				view.setPaintFlags(view.getPaintFlags()
						| Paint.SUBPIXEL_TEXT_FLAG);
			}
		}
	}

	/** Set a view to be hidden. */
	public static void hide(View... views) {
		// INVISIBLE keeps the view's layout space, unlike gone().
		setVisibility(View.INVISIBLE, views);
	}

	/** Set a view to be shown. */
	public static void show(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	/** Set a view to be gone. */
	public static void gone(View... views) {
		setVisibility(View.GONE, views);
	}

	/** Set a view to have the provided visibility. */
	public static void setVisibility(int visibility, View... views) {
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}
	
	/** Set the provided click listener on each view. */
	public static void setOnClickListeners(OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	/**
	 * sets the subpixel rendering state.
	 * 
	 * @param subpixelEnabled
	 *            set the state for subpixel rendering
	 */
	public static void setSubpixelEnabled(boolean subpixelEnabled) {
		// Static and shared, so this changes every later applyTypeface call across the app.
		ViewUtil.subpixelEnabled = subpixelEnabled;
	}
}
