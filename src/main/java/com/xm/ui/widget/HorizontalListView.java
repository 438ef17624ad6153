/*
 * Horizontally scrolling adapter view that keeps as children only the items overlapping its width,
 * and recycles views that scroll off either edge. Touches go to a GestureDetector whose listener
 * turns drags, flings and confirmed taps into a new target offset mNextX or a Scroller animation,
 * then requests layout. onLayout does all placement: it shifts the children by the difference
 * between the laid-out offset mCurrentX and the target, then removes, adds and positions them.
 * gestureType tracks the current gesture and decides when an OnCurrPosListener is told the
 * position. A data-set change only sets a flag under syncLock, and the next layout rebuilds the
 * children at the old offset.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.xm.ui.widget.listener.OnCurrPosListener;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> implements
		View.OnTouchListener {

	public boolean mAlwaysOverrideTouch = true;
	protected ListAdapter mAdapter;
	private int wndWidth;
	/**
	 * Adapter position just left of the first child: child i shows position leftIndex + 1 + i, so
	 * -1 means the first child is item 0.
	 */
	private int leftIndex = -1;
	/**
	 * Adapter position that will be added next on the right, one past the last child.
	 */
	private int rightIndex = 0;
	/**
	 * X of the first child's left edge inside this view; it goes negative as items scroll partly
	 * off the left.
	 */
	private int displayOffset = 0;

	protected Scroller mScroller;
	private GestureDetector gestureDetector;
	private Queue<View> recycledViews = new LinkedList<View>();
	private OnItemSelectedListener onItemSelectedListener;
	private OnItemClickListener onItemClickListener;
	private OnItemLongClickListener onItemLongClickListener;

	private OnCurrPosListener currPosListener = null; // 当前位置监听

	private boolean dataChanged = false;

	/**
	 * Scroll offset the children were last laid out at; mNextX is the offset the next layout moves
	 * them to.
	 */
	protected int mCurrentX;
	protected int mNextX;
	/**
	 * Stays at MAX_VALUE until the last adapter item has been added, so until then the right end
	 * is unbounded.
	 */
	private int maxX = Integer.MAX_VALUE;
	private int gestureType = GESTURE_TYPE_NONE;

	private static final int GESTURE_TYPE_NONE = 0;// 未在滚动中
	private static final int GESTURE_TYPE_DOWN = 1;// 按下
	private static final int GESTURE_TYPE_IDLE = 2;// 滚动结束
	private static final int GESTURE_TYPE_TAP_UP = 3;// 单击抬起
	private static final int GESTURE_TYPE_SCROLL_BY_CLICK = 4;// 单击滚动
	private static final int GESTURE_TYPE_SCROLL_BY_GESTURE = 5;// 手势滚动

	private int lastScrollX = 0; // 刚按下时，当前位置，用户滚动结束时使用

	private boolean scrollEnabled = true;// 是否允许用户手动滚动

	/**
	 * Used only as a monitor, shared by the observer, the gesture callbacks, scrollTo, onFling,
	 * onLayout and its posted relayouts.
	 */
	private byte[] syncLock = new byte[1];

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (syncLock) {
				// Only flags the change; onLayout rebuilds the children so that the current scroll
				// offset can be kept.
				dataChanged = true;
				HorizontalListView.this.requestLayout();
			}
		}

		@Override
		public void onInvalidated() {
			synchronized (syncLock) {
				// Unlike onChanged, this also drops the offset, so the list returns to its start.
				reset();
			}
		}

	};

	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			gestureType = GESTURE_TYPE_DOWN;

			if (currPosListener != null) {
				lastScrollX = getCurrX();
				currPosListener.onDown(lastScrollX);
				currPosListener.onPos(lastScrollX);
			}

			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only drags check this flag; onFling and taps still scroll.
			if (scrollEnabled == false)
				return true;
			
			synchronized (syncLock) {
				gestureType = GESTURE_TYPE_SCROLL_BY_GESTURE;

				// distanceX is the last x minus the current x, so it is positive when the finger
				// moves left; the offset grows and the content moves left.
				mNextX += (int) distanceX;
				mScroller.setFinalX(mNextX);
				if (currPosListener != null) {
					currPosListener.onPos(getCurrX());
				}

				HorizontalListView.this.requestLayout();

				return true;
			}
			
		}

		@Override
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (isEventInView(e, child)) {
					if (onItemLongClickListener != null) {
						onItemLongClickListener.onItemLongClick(
								HorizontalListView.this, child, leftIndex + 1
										+ i,
								mAdapter.getItemId(leftIndex + 1 + i));
					}
					break;
				}
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Set before scrolling so that onLayout reports the final position once this animation
			// ends.
			gestureType = GESTURE_TYPE_SCROLL_BY_CLICK;
				
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (isEventInView(e, child)) {
					// 滚动到此视图对应位置
					final int scrollX = (int) e.getX() - wndWidth / 2
							+ getCurrX();
					// Scrolls so the tapped point lands at wndWidth / 2. A tap at x=500 with
					// wndWidth 720 at offset 100 targets 500 - 360 + 100 = 240, and onLayout
					// clamps that to 0..maxX.
					scrollTo(scrollX);

					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HorizontalListView.this,
								child, leftIndex + 1 + i,
								mAdapter.getItemId(leftIndex + 1 + i));
					}

					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(
								HorizontalListView.this, child, leftIndex + 1
										+ i,
								mAdapter.getItemId(leftIndex + 1 + i));
					}
					break;
				}

			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			gestureType = GESTURE_TYPE_TAP_UP;
			if (currPosListener != null) {
				int currX = getCurrX();
				currPosListener.onPos(currX);
				currPosListener.onUp(lastScrollX, currX);
			}

			return super.onSingleTapUp(e);
		}

		// Both the child bounds and the event use screen coordinates, so the hit test does not
		// depend on where this view sits inside its parents.
		private boolean isEventInView(MotionEvent e, View child) {
			Rect viewRect = new Rect();
			int[] childPosition = new int[2];
			child.getLocationOnScreen(childPosition);
			int left = childPosition[0];
			int right = left + child.getWidth();
			int top = childPosition[1];
			int bottom = top + child.getHeight();
			viewRect.set(left, top, right, bottom);
			return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
		}
	};

	private synchronized void initView() {
		// Runs from the constructor, reset and data changes; it also replaces the Scroller, which
		// drops any running animation.
		leftIndex = -1;
		rightIndex = 0;
		displayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		maxX = Integer.MAX_VALUE;
		mScroller = new Scroller(getContext());
		gestureDetector = new GestureDetector(getContext(), gestureListener);
		this.setOnTouchListener(this);
	}

	private synchronized void reset() {
		initView();
		// Children are removed without being added to recycledViews, so the adapter is asked for
		// fresh views.
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		onItemLongClickListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(dataSetObserver);
		}
		mAdapter = adapter;
		// adapter must not be null, because the observer is registered on it unconditionally.
		mAdapter.registerDataSetObserver(dataSetObserver);
		reset();
	}

	@Override
	public void setSelection(int position) {
	}

	private void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		// Children without params fill this view; the measure below caps them at its width and
		// height.
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		// viewPos -1 appends on the right and 0 inserts on the left, so child order stays the same
		// as adapter order.
		addViewInLayout(child, viewPos, params, true);
		final int itemWidth = getWidth();
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(),
						MeasureSpec.AT_MOST));
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (mAdapter == null) {
			return;
		}

		synchronized (syncLock) {
			if (dataChanged) {
				int oldCurrentX = mCurrentX;
				initView();
				removeAllViewsInLayout();
				// After the reset, indices and mCurrentX start at 0 and the target is the old
				// offset. This layout therefore adds items from item 0 until they cover the old
				// offset plus the width, then shifts them left by the old offset.
				mNextX = oldCurrentX;
				dataChanged = false;
			}
		}

		// Advances a running fling or scrollTo animation; during a drag, onScroll sets mNextX
		// directly.
		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}

		// Clamps to 0..maxX and stops any animation that ran past either end.
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}

		if (mNextX >= maxX) {
			mNextX = maxX;
			mScroller.forceFinished(true);
		}

		// Example: current 100 and next 130 give dx = -30, so every child shifts 30 px left.
		int dx = mCurrentX - mNextX;

		// Order matters: children are dropped by their pre-shift edges plus dx, new ones fill the
		// resulting gaps, and only then is everything positioned.
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);

		mCurrentX = mNextX;
		// Keeps the animation going by laying out again on a later message-loop turn until the
		// Scroller finishes.
		if (!mScroller.isFinished()) {
			post(new Runnable() {
				@Override
				public void run() {
					synchronized (syncLock) {
						HorizontalListView.this.requestLayout();
					}
				}
			});
		} else if (gestureType == GESTURE_TYPE_SCROLL_BY_CLICK) {
			// A tap-driven scroll has ended, so the final offset is reported once and
			// SCROLL_BY_CLICK is left.
			if (currPosListener != null) {
				currPosListener.onPos(getCurrX());
			}
			gestureType = GESTURE_TYPE_IDLE;
		}
	}

	private void fillList(final int dx) {
		int edge = 0;
		// With no children, both edges start at 0 and filling begins from the left side.
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);

	}

	private void fillListRight(int rightEdge, final int dx) {
		// Edges are pre-shift coordinates, so adding dx tests where they will be after this
		// layout.
		while (rightEdge + dx < getWidth() && rightIndex < mAdapter.getCount()) {
			View child = mAdapter.getView(rightIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();

			if (rightIndex == mAdapter.getCount() - 1) {
				// Once the last item is placed, its right edge fixes the maximum offset. At offset
				// 0, width 720 and edge 1000, maxX = 0 + 1000 - 720 = 280.
				maxX = mCurrentX + rightEdge - getWidth();
			}

			// Content narrower than the view gives a negative value, which is clamped to 0 so the
			// list cannot scroll.
			if (maxX < 0) {
				maxX = 0;
			}
			rightIndex++;
		}
	}

	private void fillListLeft(int leftEdge, final int dx) {
		while (leftEdge + dx > 0 && leftIndex >= 0) {
			View child = mAdapter.getView(leftIndex,
					recycledViews.poll(), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			// The first child now starts one item width further left.
			displayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(final int dx) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= 0) {
			// Keeps displayOffset on the left edge of the new first child.
			displayOffset += child.getMeasuredWidth();
			// Removed views are handed back to the adapter as convertView in fillListRight and
			// fillListLeft.
			recycledViews.offer(child);
			removeViewInLayout(child);
			leftIndex++;
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			recycledViews.offer(child);
			removeViewInLayout(child);
			rightIndex--;
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(final int dx) {
		if (getChildCount() > 0) {
			// Children are laid out back to back from displayOffset, each at its measured size
			// from the top, and each child's right padding is added as extra space after it.
			displayOffset += dx;
			int left = displayOffset;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, 0, left + childWidth,
						child.getMeasuredHeight());
				left += childWidth + child.getPaddingRight();
			}
		}
	}

	public synchronized void scrollTo(int x) {
		synchronized (syncLock) {
			// Animates from the target offset rather than from mCurrentX, so a pending drag
			// position is the start point; the duration is the Scroller default.
			mScroller.startScroll(mNextX, 0, x - mNextX, 0);
			requestLayout();
		}
	}

	public synchronized int getCurrX() {
		return mScroller.getCurrX();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first, and the detector sees every event whether or not a child
		// consumed it.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	protected boolean onDown(MotionEvent e) {
		// Stops any fling so that a touch halts scrolling; returning true lets the detector go on
		// to report scrolls and flings.
		mScroller.forceFinished(true);
		return true;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		synchronized (syncLock) {
			// Velocity is negated because a leftward fling has negative velocity and must raise
			// the offset; the fling is bounded to 0..maxX.
			mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// This runs inside super.dispatchTouchEvent, before the detector's onDown resets
		// gestureType. A touch down right after a drag therefore still sees SCROLL_BY_GESTURE and
		// reports -100.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& gestureType == GESTURE_TYPE_SCROLL_BY_GESTURE) {
			if (currPosListener != null) {
				currPosListener.onPos(-100);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP
				&& gestureType == GESTURE_TYPE_SCROLL_BY_GESTURE) {
			if (currPosListener != null) {
				int currX = getCurrX();
				currPosListener.onPos(currX);
				currPosListener.onUp(lastScrollX, currX);
			}
			gestureType = GESTURE_TYPE_IDLE;
			if (currPosListener != null) {
				currPosListener.onPos(getCurrX());
			}
		}

		// Returning false lets onTouchEvent run as usual.
		return false;
	}

	public void setOnCurrPosListener(OnCurrPosListener currPosListener) {
		this.currPosListener = currPosListener;
	}

	public int getGestureType() {
		return gestureType;
	}

	/**
	 * Used for tap centring; while it is 0, a tapped point scrolls to the left edge.
	 */
	public void setWndWidth(int wndWidth) {
		this.wndWidth = wndWidth;
	}

	public void setScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

}
