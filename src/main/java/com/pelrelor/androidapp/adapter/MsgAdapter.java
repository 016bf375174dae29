/*
 * Binds a list of MsgEntity to rows that show each message's title and a read state of 未读 or 已读.
 */
package com.pelrelor.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.entity.MsgEntity;

import java.util.List;

/**
 * One row per message: its title, and whether it is still unread (IsShow 0).
 */
public class MsgAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is kept as given, so later changes to it appear once the adapter is notified.
	 */
	private List<MsgEntity> list;

	public MsgAdapter(Context context, List<MsgEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows its place in the list rather than the
		// message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both text views are overwritten below, so nothing
		// from an earlier row remains.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.adapter_msg_center, null);
		TextView title = (TextView) view.findViewById(R.id.tv_msg_title);
		TextView state = (TextView) view.findViewById(R.id.textView3);
		title.setText(list.get(position).getTitle());
		// Any IsShow other than 0, for example 1, shows 已读.
		state.setText(list.get(position).getIsShow() == 0 ? "未读" : "已读");
		return view;
	}
}
