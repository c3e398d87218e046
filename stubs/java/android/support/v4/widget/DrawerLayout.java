// Stand-in for support-v4's DrawerLayout: a FrameLayout whose children with layout_gravity start/left/end/right
// are drawers, hidden until opened; a tap beside an open drawer closes it. No edge swipe, no slide animation.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

	/**
	 * The support-v4 DrawerListener also declares onDrawerSlide and onDrawerStateChanged; this one
	 * has only the opened and closed callbacks.
	 */
	public interface DrawerListener {
		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);
	}

	private static final int SCRIM_COLOR = 0x99000000;

	private DrawerListener mListener;
	private Drawable mShadowLeft;
	private Drawable mShadowRight;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawerShadow(int resId, int gravity) {
		Drawable shadow = getContext().getDrawable(resId);
		// Any gravity whose absolute form lacks the LEFT bits, 0 included, sets the right shadow
		// here, while support-v4 ignores a gravity that is none of start, end, left or right.
		if ((absoluteGravity(gravity) & Gravity.LEFT) == Gravity.LEFT) {
			mShadowLeft = shadow;
		} else {
			mShadowRight = shadow;
		}
		invalidate();
	}

	public void setDrawerListener(DrawerListener listener) {
		mListener = listener;
	}

	public boolean isDrawerOpen(View drawer) {
		checkDrawer(drawer);
		return drawer.getVisibility() == VISIBLE;
	}

	public void openDrawer(View drawer) {
		checkDrawer(drawer);
		if (drawer.getVisibility() != VISIBLE) {
			drawer.setVisibility(VISIBLE);
			drawer.bringToFront();
			if (mListener != null) {
				// This call comes at once, with the visibility change; support-v4 calls
				// onDrawerOpened only after the slide-in has settled, and onDrawerClosed only
				// after the slide-out.
				mListener.onDrawerOpened(drawer);
			}
		}
	}

	public void closeDrawer(View drawer) {
		checkDrawer(drawer);
		if (drawer.getVisibility() == VISIBLE) {
			drawer.setVisibility(INVISIBLE);
			if (mListener != null) {
				mListener.onDrawerClosed(drawer);
			}
		}
	}

	/** By gravity, as ActionBarDrawerToggle uses them; false when there is no such drawer. */
	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && isDrawerOpen(drawer);
	}

	public void openDrawer(int gravity) {
		openDrawer(requireDrawer(gravity));
	}

	public void closeDrawer(int gravity) {
		closeDrawer(requireDrawer(gravity));
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (drawerSide(child) != 0) {
			child.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return openDrawerAt(ev) != null || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View drawer = openDrawerAt(ev);
		if (drawer == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			closeDrawer(drawer);
		}
		return true;
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		int side = drawerSide(child);
		if (side == 0) {
			if (openDrawer() != null) {
				canvas.save();
				canvas.clipRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
				canvas.drawColor(SCRIM_COLOR);
				canvas.restore();
			}
		} else if (child.getVisibility() == VISIBLE) {
			Drawable shadow = side == Gravity.LEFT ? mShadowLeft : mShadowRight;
			if (shadow != null) {
				int w = shadow.getIntrinsicWidth();
				int left = side == Gravity.LEFT ? child.getRight() : child.getLeft() - w;
				shadow.setBounds(left, child.getTop(), left + w, child.getBottom());
				shadow.draw(canvas);
			}
		}
		return result;
	}

	/** The open drawer a touch falls beside (on the scrim), or null. */
	private View openDrawerAt(MotionEvent ev) {
		View drawer = openDrawer();
		if (drawer == null) {
			return null;
		}
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		boolean inside = x >= drawer.getLeft() && x < drawer.getRight() && y >= drawer.getTop() && y < drawer.getBottom();
		return inside ? null : drawer;
	}

	private View openDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerSide(child) != 0 && child.getVisibility() == VISIBLE) {
				return child;
			}
		}
		return null;
	}

	private View findDrawer(int gravity) {
		int side = absoluteGravity(gravity) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerSide(child) == side) {
				return child;
			}
		}
		return null;
	}

	private View requireDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		if (drawer == null) {
			throw new IllegalArgumentException("No drawer view found with gravity " + Gravity.toString(gravity));
		}
		return drawer;
	}

	private void checkDrawer(View view) {
		if (drawerSide(view) == 0) {
			throw new IllegalArgumentException("View " + view + " is not a sliding drawer");
		}
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer child, 0 for content. */
	private int drawerSide(View child) {
		if (!(child.getLayoutParams() instanceof LayoutParams)) {
			return 0;
		}
		int g = absoluteGravity(((LayoutParams) child.getLayoutParams()).gravity) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return g == Gravity.LEFT || g == Gravity.RIGHT ? g : 0;
	}

	private int absoluteGravity(int gravity) {
		return Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
	}
}
