/*
 * Shows the contents of one order, each as a row with product name, price and original price. The
 * show flag comes from OrderAdapter. When it is false, the play icon and state label are hidden
 * and rows ignore clicks. When it is true, an item whose status equals the literal in getView gets
 * a play icon, a fixed label and a click that opens a player. Items with any other status show
 * their status text and no icon.
 */
package com.pelrelor.androidapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.activity.VidPlayActivity;
import com.pelrelor.androidapp.entity.OrderContents;
import com.pelrelor.androidapp.view.DrawLineTextView;

import java.util.List;

public class OrderItemAdapter extends BaseAdapter {
	private Context context;
	private List<OrderContents> datas;
	/**
	 * Set once in the constructor, so every row of one adapter shares the same visibility choice.
	 */
	private boolean show;
	
	public OrderItemAdapter(Context context,List<OrderContents> datas,boolean show){
		this.context = context;
		this.datas = datas;
		this.show = show;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so each click listener keeps its own position.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_item, null);
		TextView title = (TextView) view.findViewById(R.id.tv_class_title);
		TextView price = (TextView) view.findViewById(R.id.tv_new_price);
		DrawLineTextView tv = (DrawLineTextView) view.findViewById(R.id.tv_old_price);
		TextView state = (TextView) view.findViewById(R.id.tv_class_state);
		ImageView play = (ImageView) view.findViewById(R.id.iv_play);
		title.setText(datas.get(position).getProductName());
		price.setText("价格  ￥ "+datas.get(position).getPrice());
		tv.setText("原价  ￥ "+datas.get(position).getOriginalPrice());
		if(show){
			if(datas.get(position).getStatus().equals("课程有效")){
				play.setVisibility(View.VISIBLE);
				state.setText("去学习");
				// The listener is attached only in this branch, so items with other statuses and
				// rows with show false do nothing when clicked.
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Type 1 opens PlayVideoActivity with the CC video id and vidType "cc";
						// type 2 opens VidPlayActivity with the lesson id; any other type starts
						// nothing.
						if(datas.get(position).getShiTingType() == 1){
							Intent intent = new Intent(context,PlayVideoActivity.class);
							intent.putExtra("titleName", datas.get(position).getProductName());
							intent.putExtra("videoId", datas.get(position).getCC().getVid());
							intent.putExtra("productId", datas.get(position).getProductId());
							intent.putExtra("vidType", "cc");
							context.startActivity(intent);
						}else if(datas.get(position).getShiTingType() == 2){
							Intent intent = new Intent(context,VidPlayActivity.class);
							intent.putExtra("lessionId", datas.get(position).getLessonId());
							intent.putExtra("title", datas.get(position).getProductName());
							context.startActivity(intent);
						}
					}
				});
			}
			else{
				play.setVisibility(View.GONE);
				state.setText(datas.get(position).getStatus());
			}
		}else {
			play.setVisibility(View.GONE);
			state.setVisibility(View.GONE);
		}
		return view;
	}

}
