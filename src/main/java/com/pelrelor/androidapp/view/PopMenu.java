/*
 * Wraps a focusable PopupWindow around a ListView whose inner adapter draws the strings added
 * through addItems. The constructor fixes the window width from popmenu_width and takes the
 * background drawable from the caller. Callers then add items, set a listener and show the menu
 * under an anchor view. The adapter and the click handler share selectedIndex, which decides the
 * color of each row.
 */
package com.pelrelor.androidapp.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrelor.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of texts. A tap reports the item's index and closes the menu; the item last
 * chosen is highlighted.
 */
public class PopMenu {

	public interface OnItemClickListener {
		void onItemClick(int index);
	}

	private Context context;
	private PopupWindow popupWindow;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex;
	private OnItemClickListener listener;
	private PopAdapter adapter = new PopAdapter();

	/**
	 * selectedIndex is not range-checked: an index that no row has leaves every row white.
	 */
	public PopMenu(Context context, int resid, int selectedIndex) {
		this.context = context;
		this.selectedIndex = selectedIndex;

		ListView listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index is stored and the list repainted before the listener runs and the
				// window closes, so the new highlight is already in place the next time the menu
				// shows.
				PopMenu.this.selectedIndex = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.onItemClick(position);
				}
				dismiss();
			}
		});

		popupWindow = new PopupWindow(listView,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is needed for a PopupWindow to close on touches outside it on
		// older platform versions, together with the two flags below.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(resid));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Items are appended, not replaced, so calling this twice with the same array lists each
	 * string twice.
	 */
	public void addItems(String[] items) {
		for (String item : items) {
			this.items.add(item);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent, 0,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
	}

	/**
	 * Safe to call when the menu is not showing.
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	private class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reset in full (10dp padding, gravity, text and color), so a reused
			// row never keeps the highlight of the row it last showed.
			TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setText(items.get(position));
			tv.setTextColor(context.getResources().getColor(
					position == selectedIndex ? R.color.lanse_select : R.color.white));
			return tv;
		}
	}
}
