/*
 * Draws a vertical picker wheel from a WheelViewAdapter. Touches go through a GestureDetector:
 * drags move the items through doScroll, and flings and snaps run a Scroller that a Runnable steps
 * on a main-thread Handler. When motion ends, justify animates to the nearest item and
 * finishScrolling notifies the listeners. The position is currentItem plus scrollingOffset, and
 * doScroll folds whole item heights of offset into currentItem. Item views come from the adapter
 * and are measured, laid out and drawn straight onto the canvas, never added as children.
 */
package com.spark.word.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.spark.word.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图: shows the items of its adapter around the current item (drawn in the middle), scrolls
 * by touch and fling and snaps to an item when it stops.
 */
public class WheelView extends View {

	/**
	 * The height in items when the layout does not fix it, and the divisor for a fallback item
	 * height.
	 */
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 400;
	private static final int FRAME_DELAY = 10;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	/**
	 * The measured height of the first item; 0 means not yet measured. It is reset when the
	 * adapter changes.
	 */
	private int itemHeight = 0;
	/** Pixels the items are moved down from their rest position. */
	private int scrollingOffset = 0;
	/**
	 * True from the first drag or fling until finishScrolling. It gates the start and end
	 * notifications and stops taps from counting as clicks.
	 */
	private boolean isScrollingPerformed;
	private boolean isAnimating;
	/**
	 * Tells the animation whether the running scroll is a snap, after which scrolling ends, or a
	 * fling, after which a snap follows.
	 */
	private boolean isJustifying;
	/**
	 * The last Scroller y seen, so each frame scrolls only by the change since the previous frame.
	 */
	private int lastScrollY;

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());
	/** Parent handed to the adapter for the item views (which are drawn, not attached). */
	private final LinearLayout itemsParent;
	/**
	 * Views reused by draw slot and handed back to the adapter as convertView.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Any data change re-measures and redraws the wheel.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the Scroller to the current time and returns false once
			// the scroll has ended.
			boolean more = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Frames continue until the Scroller is done. A finished fling is followed by a snap,
			// and a finished snap ends the scrolling.
			if (more && !scroller.isFinished()) {
				animationHandler.postDelayed(this, FRAME_DELAY);
			} else {
				isAnimating = false;
				if (isJustifying) {
					isJustifying = false;
					finishScrolling();
				} else {
					justify();
				}
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch halts any fling or snap in progress so the finger takes over.
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is positive when the finger moves up, so it is negated and the items
				// follow the finger.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				// The fling starts at y 0 with huge bounds, so only its velocity limits it; the
				// animation then scrolls by each change in y.
				lastScrollY = 0;
				int max = Integer.MAX_VALUE / 2;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				startAnimation(false);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!isScrollingPerformed && getItemsCount() > 0) {
					int height = getItemHeight();
					// Rows are counted from the centre row. With height 40 in a view 200 high and
					// offset 0, a tap at y 170 gives floor((170-80)/40) = 2, two items below the
					// current one.
					int offset = (int) Math.floor((e.getY() - (getHeight() - height) / 2f - scrollingOffset) / height);
					int index = currentItem + offset;
					if (isCyclic) {
						index = wrap(index);
					}
					if (index >= 0 && index < getItemsCount()) {
						notifyClickListenersAboutClick(index);
					}
					performClick();
				}
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * The current item is kept, as DateWheelView expects when it swaps the day adapter.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unobserved before the new one is observed, so a replaced adapter no
		// longer triggers redraws.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// The item height and the cached views belong to the old adapter, so both are cleared.
		itemHeight = 0;
		itemViews.clear();
		invalidateWheel();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// A cyclic wheel wraps any index, so -1 of 10 becomes 9; a non-cyclic wheel ignores
		// indexes out of range.
		if (isCyclic) {
			index = wrap(index);
		} else if (index < 0 || index >= count) {
			return;
		}
		// Jumping drops any partial scroll so the new item sits exactly in the centre.
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidateWheel();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, item);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When disabled or empty, touches are consumed but do nothing.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking over a gesture that starts here.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A drag released without a fling snaps here; a fling that is still animating snaps when
		// it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& isScrollingPerformed && !isAnimating) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int count = getItemsCount();
		if (count > 0) {
			// The width comes from the first and last items only.
			width = Math.max(measureItemWidth(0), measureItemWidth(count - 1));
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(getItemHeight() * DEF_VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		int centerTop = (getHeight() - height) / 2;
		// Half the number of rows that fit, plus two, so that partly visible rows at both edges
		// are drawn. A view 200 high with rows 40 high gives 2 + 2 = 4 rows on each side.
		int half = getHeight() / (2 * height) + 2;
		int slot = 0;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = wrap(index);
			} else if (index < 0 || index >= count) {
				continue;
			}
			int top = centerTop + scrollingOffset + i * height;
			if (top + height < 0 || top > getHeight()) {
				continue;
			}
			// slot counts only the rows that are drawn, so cached views are reused in draw order.
			View view = getItemView(slot++, index);
			if (view == null) {
				continue;
			}
			canvas.save();
			canvas.translate(0, top);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines frame the centre row.
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + height, getWidth(), centerTop + height, linePaint);
	}

	private View getItemView(int slot, int index) {
		View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
		View view = viewAdapter.getItem(index, cached, itemsParent);
		if (view == null) {
			return null;
		}
		if (slot < itemViews.size()) {
			itemViews.set(slot, view);
		} else {
			itemViews.add(view);
		}
		// Each item is measured and laid out by hand at full width and item height, since it is
		// never attached to a parent.
		view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getItemHeight(), MeasureSpec.EXACTLY));
		view.layout(0, 0, getWidth(), getItemHeight());
		return view;
	}

	private int measureItemWidth(int index) {
		View view = viewAdapter.getItem(index, null, itemsParent);
		if (view == null) {
			return 0;
		}
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return view.getMeasuredWidth();
	}

	private int getItemHeight() {
		if (itemHeight == 0 && getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, itemsParent);
			if (view != null) {
				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				itemHeight = view.getMeasuredHeight();
			}
		}
		// Until an item has a measured height, the view's height is shared among the visible
		// items, with a minimum of 1 so the result can be divided by.
		if (itemHeight <= 0) {
			return Math.max(getHeight() / DEF_VISIBLE_ITEMS, 1);
		}
		return itemHeight;
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int wrap(int index) {
		int count = getItemsCount();
		// Java's % keeps the sign, so adding count makes the result non-negative: wrap(-3) with 10
		// items is (-3+10)%10 = 7. Every caller has already checked that count is above 0.
		return ((index % count) + count) % count;
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
	}

	private void invalidateWheel() {
		// requestLayout lets measurement pick up a new item width or height.
		requestLayout();
		invalidate();
	}

	/**
	 * Moves the items by delta pixels (down when positive); whole items passed change the current
	 * item. A non-cyclic wheel stops at its first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int height = getItemHeight();
		scrollingOffset += delta;
		// Integer division truncates toward zero, so the leftover offset keeps the scroll's sign.
		// With height 40, an offset of 95 gives passed 2 and offset 15, and the current item moves
		// back by two.
		int passed = scrollingOffset / height;
		int offset = scrollingOffset - passed * height;
		int pos = currentItem - passed;
		if (isCyclic) {
			pos = wrap(pos);
		} else {
			// A non-cyclic wheel scrolled past either end is clamped to that end and loses the
			// leftover offset.
			if (pos < 0 || pos > count - 1) {
				pos = Math.max(0, Math.min(pos, count - 1));
				offset = 0;
			}
			// At the first item the items may not move further down, and at the last item not
			// further up.
			if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
				offset = 0;
			}
		}
		scrollingOffset = offset;
		changeCurrentItem(pos);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}

	/**
	 * Snaps to the nearest item, then finishes the scrolling.
	 */
	private void justify() {
		int height = getItemHeight();
		int target = -scrollingOffset;
		// Past half an item, the snap goes on to the neighbour; otherwise it goes back. With
		// height 40, an offset of 25 snaps by +15, and the resulting doScroll makes the preceding
		// item current. An offset of 10 snaps by -10.
		if (scrollingOffset > height / 2) {
			target = height - scrollingOffset;
		} else if (scrollingOffset < -height / 2) {
			target = -height - scrollingOffset;
		}
		// Already aligned, so scrolling ends at once without animating.
		if (target == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target, SCROLL_DURATION);
		startAnimation(true);
	}

	private void startAnimation(boolean justifying) {
		isJustifying = justifying;
		isAnimating = true;
		// Removing the callback first keeps at most one frame queued.
		animationHandler.removeCallbacks(animation);
		animationHandler.postDelayed(animation, FRAME_DELAY);
	}

	private void stopAnimation() {
		animationHandler.removeCallbacks(animation);
		scroller.forceFinished(true);
		isAnimating = false;
		isJustifying = false;
	}
}
