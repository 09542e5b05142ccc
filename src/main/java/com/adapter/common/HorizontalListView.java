/*
 * Lays all of an adapter's views in one row and scrolls it sideways with drags. onMeasure creates
 * a view for every position only while the row is empty, reusing the views that
 * removeAllViewsInLayout stored in recycled. A data change or a new adapter empties the row, so
 * the next measure rebuilds it. onLayout places the children left to right and clamps the scroll
 * through scrollRow, which drags also use; a tapped child's index is its adapter position.
 */
package com.adapter.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every item of its adapter side by side in one row. A drag scrolls the row, a tap on an
 * item calls the OnItemClickListener with that item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final GestureDetector gesture;
	/**
	 * Registered with the current adapter only; setAdapter moves it from the old adapter to the
	 * new one.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Views are rebuilt on the next layout; the old ones are handed back as convertView.
			removeAllViewsInLayout();
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	/**
	 * Views of the last emptied row, at the index of the position they showed; onMeasure passes
	 * each as convertView and then empties the list.
	 */
	private final List<View> recycled = new ArrayList<View>();

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down makes dispatchTouchEvent report the gesture as
				// handled, so the row keeps receiving its moves.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the finger's travel since the last scroll event, positive when it moves
				// left, so adding it moves the content along with the finger.
				scrollRow(getScrollX() + (int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap to content coordinates, since children keep their unscrolled
				// positions.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
		// Taps come one by one: a quick second tap is a tap on an item, not a double tap.
		gesture.setOnDoubleTapListener(null);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViewsInLayout();
		// Cleared after removeAllViewsInLayout filled it, so the new adapter is never handed the
		// old adapter's views.
		recycled.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		requestLayout();
	}

	/** The row keeps no selection of its own; the adapters mark the chosen item. */
	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the children do, so a drag that starts on an item
		// still scrolls the row.
		boolean handled = gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) || handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter != null && getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, i < recycled.size() ? recycled.get(i) : null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
			recycled.clear();
		}
		int padding = getPaddingTop() + getPaddingBottom();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Width is unspecified so each item takes its own width; height follows the row's spec
			// less the vertical padding.
			child.measure(getChildMeasureSpec(MeasureSpec.UNSPECIFIED, 0, lp.width),
					getChildMeasureSpec(heightMeasureSpec, padding, lp.height));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// With an exact height the size from super.onMeasure stands; otherwise the height wraps
		// the tallest item plus padding.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), resolveSize(rowHeight + padding, heightMeasureSpec));
		}
	}

	@Override
	public void removeAllViewsInLayout() {
		for (int i = 0; i < getChildCount(); i++) {
			recycled.add(getChildAt(i));
		}
		super.removeAllViewsInLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamps the scroll again, which would otherwise point past the end after the row has
		// shrunk.
		scrollRow(getScrollX());
	}

	/** Scrolls the row to x, kept between its start and the point where its last item ends at the right edge. */
	private void scrollRow(int x) {
		// For a 300 px wide row whose last item ends at 500 with no padding, end is 200; content
		// narrower than the view gives a negative end, which the clamp turns into 0.
		int end = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight() - getWidth();
		scrollTo(Math.max(0, Math.min(x, end)), 0);
	}
}
