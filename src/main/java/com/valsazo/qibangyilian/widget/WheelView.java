/*
 * Draws a vertical picker whose items come from a WheelViewAdapter. The item views live in an
 * unattached LinearLayout that is rebuilt around the current item and drawn shifted by
 * scrollingOffset. Drags call doScroll directly, while flings and scroll() drive a Scroller that
 * is stepped every 16 ms on the main looper. doScroll folds whole item heights of offset into
 * currentItem, so currentItem and scrollingOffset together give the position. A drag or a finished
 * animation ends in justify, which eases the offset to zero and then reports the end of the
 * scroll.
 */
package com.valsazo.qibangyilian.widget;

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
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.valsazo.qibangyilian.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮控件：显示WheelViewAdapter的各项，可用手指拖动、甩动，也可用代码滚动，停下时总是对准一项。
 * A vertical wheel showing the items of a WheelViewAdapter, the current item in the middle
 * between two lines. It scrolls by touch (drag and fling) or from code (scroll,
 * setCurrentItem(index, true)) and always comes to rest on one item. It tells its
 * OnWheelChangedListeners whenever the current item changes, its OnWheelScrollListeners when a
 * scroll starts and when it has settled, and its OnWheelClickedListeners which item was tapped.
 * A wheel that is not cyclic shows blank items (the adapter's empty item) above the first and
 * below the last item; a cyclic one goes round.
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 代码滚动一项所用时间 (ms) */
	private static final int SCROLL_DURATION = 400;
	/** 对准一项所用时间 (ms) */
	private static final int JUSTIFY_DURATION = 200;
	/** 动画每帧间隔 (ms) */
	private static final int FRAME_DELAY = 16;
	/** 中间两条线的颜色 */
	private static final int CENTER_LINE_COLOR = 0xFFBBBBBB;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic = false;
	/**
	 * 0 means not yet known. getItemHeight and measureItems fill it from the first child of
	 * itemsLayout.
	 */
	private int itemHeight = 0;

	/**
	 * How far, in pixels, the items are drawn below their rest position: positive while the
	 * wheel is pulled down towards earlier items, negative towards later ones.
	 */
	private int scrollingOffset = 0;
	/**
	 * True from startScrolling until finishScrolling, so the start and the end are each reported
	 * once per scroll. While it is true, taps are ignored.
	 */
	private boolean isScrollingPerformed = false;
	/**
	 * Set while the Scroller runs a justify, so the end of that animation calls finishScrolling
	 * instead of justifying again.
	 */
	private boolean justifying = false;
	/**
	 * While a fling or scroll animation runs, onTouchEvent leaves the justify to the animation's
	 * end.
	 */
	private boolean animating = false;
	/**
	 * Scroller positions start from 0, so each frame moves by the difference from this value.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private final Handler animationHandler = new Handler(Looper.getMainLooper());

	/** Holds the views of the items firstItem .. firstItem + child count - 1; never attached. */
	private LinearLayout itemsLayout;
	/**
	 * Adapter index of itemsLayout's first child. It can be negative or past the end, where the
	 * children are empty items, and it is not wrapped on a cyclic wheel.
	 */
	private int firstItem;
	private boolean itemsDirty = true;
	/**
	 * Runs parallel to itemsLayout's children, so each view goes back to the recycle list of its
	 * own kind.
	 */
	private final List<Boolean> childIsEmpty = new ArrayList<Boolean>();
	private final List<View> recycledItems = new LinkedList<View>();
	private final List<View> recycledEmptyItems = new LinkedList<View>();

	private final Paint centerLinePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel(false);
		}

		@Override
		public void onInvalidated() {
			invalidateWheel(true);
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		centerLinePaint.setColor(CENTER_LINE_COLOR);
		centerLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	// ---------------------------------------------------------------- adapter and state

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * 设置滚轮的Adapter
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Always drops the cached views and the item height, so the new adapter builds every view
		// afresh.
		invalidateWheel(true);
	}

	/**
	 * 重新显示各项；clearCaches为true时丢弃可复用的项视图
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			recycledItems.clear();
			recycledEmptyItems.clear();
			itemsLayout.removeAllViews();
			childIsEmpty.clear();
			scrollingOffset = 0;
			itemHeight = 0;
		}
		itemsDirty = true;
		int count = getItemsCount();
		// A shrunken data set pulls currentItem back to the last item and tells the change
		// listeners. For example, index 9 with the count falling from 10 to 5 moves to 4. An empty
		// set leaves currentItem unchanged.
		if (count > 0 && currentItem >= count) {
			setCurrentItem(count - 1, false);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项；animated为true时滚动过去（循环滚轮走较近的方向）
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Only a cyclic wheel accepts out-of-range indexes, and it wraps them: with 12 items,
			// -1 becomes 11 and 13 becomes 1.
			index = normalize(index, count);
		}
		if (index == currentItem) {
			return;
		}
		// Animating needs a known item height. Before layout, getItemHeight can be 0, and then the
		// wheel jumps at once.
		if (animated && getItemHeight() > 0) {
			int itemsToScroll = index - currentItem;
			if (cyclic) {
				// Takes the shorter way round a cyclic wheel. With 12 items, going from 1 to 10 is
				// +9 directly or 9-12 = -3 the other way, so it scrolls 3 items back.
				int otherWay = itemsToScroll > 0 ? itemsToScroll - count : itemsToScroll + count;
				if (Math.abs(otherWay) < Math.abs(itemsToScroll)) {
					itemsToScroll = otherWay;
				}
			}
			scroll(itemsToScroll, SCROLL_DURATION);
		} else {
			// A jump drops any partial offset, so the new item sits centred.
			scrollingOffset = 0;
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	/**
	 * 设置可见项数（决定滚轮自己的高度）
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.cyclic = isCyclic;
		invalidateWheel(false);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int normalize(int index, int count) {
		// Java's % keeps the sign of the dividend, so adding count and taking % again wraps
		// negatives: normalize(-13, 12) is (-1+12)%12 = 11.
		return ((index % count) + count) % count;
	}

	// ---------------------------------------------------------------- listeners

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy so a listener can add or remove listeners during its callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void removeClickingListener(OnWheelClickedListener listener) {
		clickingListeners.remove(listener);
	}

	protected void notifyClickListenersAboutClick(int item) {
		for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
			listener.onItemClicked(this, item);
		}
	}

	// ---------------------------------------------------------------- scrolling

	/**
	 * 滚动若干项（正数向后，负数向前），用时time毫秒，最后对准一项
	 */
	public void scroll(int itemsToScroll, int time) {
		int height = getItemHeight();
		if (height == 0) {
			return;
		}
		stopAnimation();
		// Positive item counts need an upward (negative) pixel move. The current offset is
		// subtracted so the scroll ends on an item edge: scrolling 3 items of 50 px from offset 20
		// travels -150-20 = -170.
		int distance = -itemsToScroll * height - scrollingOffset;
		startScrolling();
		justifying = false;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, time);
		startAnimation();
	}

	/**
	 * 停止滚动（停在当前位置，不对准）
	 */
	public void stopScrolling() {
		stopAnimation();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * Moves the items by delta pixels; whole items passed become the new current item.
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = getItemsCount();
		if (height == 0 || count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so only whole items change the current item.
		// With a height of 50, offset 120 moves 2 items back and leaves 20, and offset -120 moves
		// 2 forward and leaves -20.
		int itemsMoved = scrollingOffset / height;
		int pos = currentItem - itemsMoved;
		if (cyclic) {
			pos = normalize(pos, count);
		} else if (pos < 0) {
			// A non-cyclic wheel stops at its ends. itemsMoved is cut to the items actually
			// passed, so the surplus stays in the offset as overscroll.
			itemsMoved = currentItem;
			pos = 0;
		} else if (pos >= count) {
			itemsMoved = currentItem - count + 1;
			pos = count - 1;
		}
		// Saved because setCurrentItem(pos, false) resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos, false);
		}
		scrollingOffset = offset - itemsMoved * height;
		if (!cyclic) {
			// At either end the wheel gives at most one item's height, then springs back.
			if (currentItem == 0 && scrollingOffset > height) {
				// With a height of 50 at item 0, an offset of 70 is held at 50.
				scrollingOffset = height;
			} else if (currentItem == count - 1 && scrollingOffset < -height) {
				scrollingOffset = -height;
			}
		}
		invalidate();
	}

	/**
	 * True when a non-cyclic wheel is pulled a full item past either end. animationStep then stops
	 * the fling there and lets justify spring back.
	 */
	private boolean isAtEnd() {
		int height = getItemHeight();
		return !cyclic && ((currentItem == 0 && scrollingOffset >= height)
				|| (currentItem == getItemsCount() - 1 && scrollingOffset <= -height));
	}

	/**
	 * Scrolls the rest of the way to the nearest item, or ends the scroll if already there.
	 */
	private void justify() {
		int height = getItemHeight();
		int offset = scrollingOffset;
		if (height == 0 || offset == 0) {
			finishScrolling();
			return;
		}
		int distance = -offset;
		// Rounds to the nearer item but never past an end of a non-cyclic wheel. With a height of
		// 50, an offset of 30 moves on 20 px to the previous item and an offset of 20 moves back
		// 20 px. At item 0, an offset of 30 moves back as well.
		if (offset > height / 2 && (cyclic || currentItem > 0)) {
			distance = height - offset;
		} else if (offset < -height / 2 && (cyclic || currentItem < getItemsCount() - 1)) {
			distance = -height - offset;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		startAnimation();
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			notifyScrollingListenersAboutEnd();
		}
		invalidate();
	}

	private void startAnimation() {
		animating = true;
		// Removing first ensures that a restart in mid-run leaves only one pending frame.
		animationHandler.removeCallbacks(animationStep);
		animationHandler.postDelayed(animationStep, FRAME_DELAY);
	}

	private void stopAnimation() {
		animating = false;
		animationHandler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// Outside a justify, reaching an end cuts the fling short so the overscroll does not
			// grow. The branch below then justifies back.
			if (!justifying && isAtEnd()) {
				scroller.forceFinished(true);
				more = false;
			}
			if (more && !scroller.isFinished()) {
				animationHandler.postDelayed(this, FRAME_DELAY);
			} else {
				animating = false;
				// A scroll or fling ends in justify, and a justify ends in finishScrolling, so
				// listeners hear of the end only once the wheel rests on an item.
				if (justifying) {
					finishScrolling();
				} else {
					justify();
				}
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Halts any running animation where it stands, so a new touch catches the wheel in
			// mid-motion.
			stopAnimation();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// GestureDetector reports distance as previous minus current, so the value is negated.
			// Moving the finger down 10 px gives -10, which becomes an offset of +10 toward
			// earlier items.
			doScroll(Math.round(-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			// Bounds of ±Integer.MAX_VALUE/2 leave the fling effectively unbounded. isAtEnd in
			// animationStep is what stops it at an end.
			int maxY = Integer.MAX_VALUE / 2;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			startAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int height = getItemHeight();
			int count = getItemsCount();
			// A finger-up that ends a scroll is not a click, and neither is a tap made before the
			// items have a height.
			if (isScrollingPerformed || height == 0 || count == 0) {
				return false;
			}
			// Finds the item under the tap from its distance to the centre, corrected by the
			// offset and rounded to the nearest item. With a height of 50 and a tap 60 px below
			// the centre, floor((60+25)/50) = 1, which is the next item.
			int distance = (int) e.getY() - getHeight() / 2 - scrollingOffset;
			int items = (int) Math.floor((distance + height / 2f) / height);
			int index = currentItem + items;
			if (cyclic) {
				index = normalize(index, count);
			}
			// On a non-cyclic wheel, taps on the blank rows before the first item or after the
			// last one are not reported.
			if (index >= 0 && index < count) {
				notifyClickListenersAboutClick(index);
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true in every case, so the wheel keeps the whole gesture even when it does
		// nothing with it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
			// Once the finger moves, a scrolling parent is stopped from taking the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Checked after the GestureDetector has seen the event, because a fling starts its
		// animation on this same finger-up. Only a plain drag is justified here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
			justify();
		}
		return true;
	}

	// ---------------------------------------------------------------- item views

	private int getItemHeight() {
		// While no item is measured, returns an even share of the view height without caching it.
		if (itemHeight != 0) {
			return itemHeight;
		}
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		if (itemHeight == 0 && visibleItems > 0) {
			return getHeight() / visibleItems;
		}
		return itemHeight;
	}

	/**
	 * Makes itemsLayout hold the views of the items that can be seen at the current offset.
	 *
	 * @return whether its views changed
	 */
	private boolean rebuildItems() {
		if (viewAdapter == null) {
			return false;
		}
		// Builds visibleItems/2 + 1 items on each side of the current one, plus enough to cover
		// the side the offset exposes. For 5 visible items, current item 10, offset 70 and height
		// 50, extra is 2 and the items run from 5 to 13.
		int half = visibleItems / 2 + 1;
		int first = currentItem - half;
		int last = currentItem + half;
		int height = itemHeight;
		if (height > 0 && scrollingOffset != 0) {
			int extra = (Math.abs(scrollingOffset) + height - 1) / height;
			if (scrollingOffset > 0) {
				first -= extra;
			} else {
				last += extra;
			}
		}
		// Returning false lets onDraw skip re-measuring on frames that only move the offset within
		// the same window.
		if (!itemsDirty && first == firstItem && last - first + 1 == itemsLayout.getChildCount()) {
			return false;
		}
		// Old children go back to the list matching their kind, so getItem and getEmptyItem are
		// offered views of the kind they made.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			if (childIsEmpty.get(i)) {
				recycledEmptyItems.add(itemsLayout.getChildAt(i));
			} else {
				recycledItems.add(itemsLayout.getChildAt(i));
			}
		}
		itemsLayout.removeAllViews();
		childIsEmpty.clear();
		int count = viewAdapter.getItemsCount();
		for (int index = first; index <= last; index++) {
			View view = null;
			if (count > 0 && (cyclic || (index >= 0 && index < count))) {
				// The index is wrapped on a cyclic wheel, while outside 0..count-1 a non-cyclic
				// wheel asks for an empty item. A null from getItem also produces an empty item.
				view = viewAdapter.getItem(cyclic ? normalize(index, count) : index, pop(recycledItems), itemsLayout);
			}
			boolean empty = view == null;
			if (empty) {
				view = viewAdapter.getEmptyItem(pop(recycledEmptyItems), itemsLayout);
			}
			// A recycled view may still have a parent, and addView rejects a child that already
			// has one.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			itemsLayout.addView(view);
			childIsEmpty.add(empty);
		}
		firstItem = first;
		itemsDirty = false;
		return true;
	}

	private static View pop(List<View> views) {
		return views.isEmpty() ? null : views.remove(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int horizontalPadding = getPaddingLeft() + getPaddingRight();

		rebuildItems();
		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// An unconstrained measure yields the width of the widest item.
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth() + horizontalPadding, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width);

		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Without an exact height, the wheel asks for visibleItems rows: 5 rows of 48 px plus
			// 8 px of padding top and bottom gives 256.
			height = Math.max(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * Measures and lays out itemsLayout for a wheel width; every item takes the first item's
	 * height.
	 */
	private void measureItems(int width) {
		int innerWidth = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemsLayout.getChildCount() > 0) {
			// Every row is taken to be as tall as the first child. Drawing and touch maths use
			// this one height.
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-measures the items at the final width, which can differ from the width used in
		// onMeasure.
		measureItems(right - left);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		// Scrolling can shift the item window between layouts, so new children are measured before
		// they are drawn.
		if (rebuildItems()) {
			measureItems(getWidth());
		}
		int height = getItemHeight();
		int innerTop = getPaddingTop();
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int center = innerTop + innerHeight / 2;

		canvas.save();
		canvas.clipRect(getPaddingLeft(), innerTop, getWidth() - getPaddingRight(), innerTop + innerHeight);
		// The current item's view is child (currentItem - firstItem); its middle goes to the centre.
		int top = center - height / 2 + scrollingOffset - (currentItem - firstItem) * height;
		// Example: with a height of 50, centre at 125, current item 10, firstItem 7 and offset 0,
		// top = 125-25-150 = -50, which puts child 3 at 100..150.
		canvas.translate(getPaddingLeft(), top);
		itemsLayout.draw(canvas);
		canvas.restore();

		canvas.drawLine(getPaddingLeft(), center - height / 2f, getWidth() - getPaddingRight(), center - height / 2f, centerLinePaint);
		canvas.drawLine(getPaddingLeft(), center + height / 2f, getWidth() - getPaddingRight(), center + height / 2f, centerLinePaint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops pending frames so no animation step runs after the view leaves its window.
		stopAnimation();
	}
}
