package com.pelrelor.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter base: a row is made once by createView and createViewHolder, kept in the view's tag and
 * reused; each bind calls the holder's initValue.
 */
public abstract class AbstractAdapter extends BaseAdapter {

	/**
	 * The subclasses inflate their rows with their own context, so it is not kept here.
	 */
	public AbstractAdapter(Context context) {
	}

	protected abstract View createView();

	protected abstract AbstractViewHolder createViewHolder(View view);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbstractViewHolder holder;
		if (convertView == null) {
			convertView = createView();
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (AbstractViewHolder) convertView.getTag();
		}
		holder.initValue(position);
		return convertView;
	}

	public static abstract class AbstractViewHolder {

		public AbstractViewHolder(View view) {
			initView(view);
		}

		/**
		 * Finds the row's views; called by the constructor.
		 */
		public abstract void initView(View view);

		public abstract void initValue(int position);
	}
}
