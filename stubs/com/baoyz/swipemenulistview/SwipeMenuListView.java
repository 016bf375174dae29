// Stand-in for SwipeMenuListView: a ListView whose rows show a menu of buttons (made by a
// SwipeMenuCreator) at their right end when swiped left; tapping a button calls the
// OnMenuItemClickListener with the row position, the menu and the button index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/** The row whose menu shows, or INVALID_POSITION. */
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition;
	/** True from the move that makes a gesture a swipe until the next down. */
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	/**
	 * Each row of the adapter is shown beside its (hidden) menu.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/**
	 * A horizontal move past the touch slop is a swipe: to the left it opens the menu of the row
	 * under the finger, to the right it closes the open menu. The list and the row's own views
	 * then get a cancel and no more of that gesture. Watched here rather than in onTouchEvent so
	 * that rows with clickable views swipe too.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && menuCreator != null && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				showMenu(dx < 0 ? downPosition : INVALID_POSITION);
			}
			break;
		default:
			break;
		}
		return swiping || super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows the menu of the row at position (INVALID_POSITION closes it) and hides the others.
	 */
	private void showMenu(int position) {
		openPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MenuRow) {
				((MenuRow) getChildAt(i)).updateMenu();
			}
		}
	}

	/**
	 * A row: the adapter's view (taking the free width) and then its menu.
	 */
	private class MenuRow extends LinearLayout {

		private final LinearLayout menuLayout;
		private View content;
		private int position;

		MenuRow(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			menuLayout = new LinearLayout(context);
			menuLayout.setOrientation(HORIZONTAL);
			addView(menuLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		void bind(final int position, View view) {
			this.position = position;
			if (view != content) {
				if (content != null) {
					removeView(content);
				}
				content = view;
				addView(content, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
			menuLayout.removeAllViews();
			if (menuCreator != null) {
				final SwipeMenu menu = new SwipeMenu();
				menuCreator.create(menu);
				List<SwipeMenuItem> items = menu.getMenuItems();
				for (int i = 0; i < items.size(); i++) {
					final int index = i;
					ImageView button = new ImageView(getContext());
					button.setScaleType(ImageView.ScaleType.CENTER);
					button.setImageResource(items.get(i).getIcon());
					button.setBackground(items.get(i).getBackground());
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onMenuItemClickListener == null
									|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
								showMenu(INVALID_POSITION);
							}
						}
					});
					menuLayout.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(),
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			updateMenu();
		}

		void updateMenu() {
			menuLayout.setVisibility(position == openPosition && menuLayout.getChildCount() > 0 ? VISIBLE : GONE);
		}
	}

	/**
	 * The caller's adapter with each view put in a MenuRow; everything else is the caller's.
	 */
	private class MenuAdapter implements ListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.bind(position, adapter.getView(position, row.content, parent));
			return row;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
