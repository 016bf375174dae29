/*
 * Lists the packages and single courses of one course category and lets the user mark items for
 * the cart. onCreate fetches the category's list using the pid from the intent. The result reaches
 * the main-thread handler, which resets the selection flags and builds an expandable list adapter.
 * Each group shows its packages and classes under two header rows. Tapping a buy label either
 * clears its flag locally, or sets it and sends an add-to-cart request whose success again goes
 * through the handler to refresh the group and count. The bottom buttons open the comparison and
 * cart screens.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.entity.ClassList;
import com.pelrelor.androidapp.entity.ClassListEntity;
import com.pelrelor.androidapp.entity.Classes;
import com.pelrelor.androidapp.entity.Packages;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqAddCart;
import com.pelrelor.androidapp.service.req.ReqCourse;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * 购买课程列表页面
 */
public class BuyActivity extends Activity implements View.OnClickListener {

	private ImageView back;//返回
	private TextView pay;//马上支付
	private LinearLayout cart;//购买清单
	private TextView title;//class一级标题
	private TextView compare;//对比
	private ExpandableListView listView;//class二级标题
	private TextView tv_num;//购买商品数量
	private String classTitle = "";//一级类型名称（标题）
	private String classImgUrl = "";//一级类型图片url
	/**
	 * Replaced by the network callback before message 0 is sent; every adapter callback reads this
	 * field directly each time.
	 */
	private List<ClassListEntity> list = new ArrayList<ClassListEntity>();
	private ExpandableListAdapter adapter;
	/**
	 * Selection flag per item: packages are keyed by typeId and classes by tableId, both in this
	 * one map, and the adapter and click handlers unbox these values directly.
	 */
	private Map<Integer,Boolean> checkedMap = new HashMap<Integer,Boolean>();
	/**
	 * Raised or lowered by an item's price on each toggle; nothing in this class displays it.
	 */
	private double totalPrice;//已选商品的总价格
	private int productNum = 0;//已经选商品的数目
	private ProDiaLog dialog;
	private Map<String,Boolean> isPut = new HashMap<String,Boolean>();
	/**
	 * Group of the child view built most recently; the cart-confirmation branch of the handler
	 * collapses and re-expands this group to redraw its buy labels.
	 */
	private int groupPos;
	
	 /**
	  * Created on the main thread, so network callbacks post here before touching views. what 0
	  * means the class list is loaded, 2 that it failed; any other value means a cart add was
	  * confirmed.
	  */
	 private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Closed before any branch, so the spinner ends whatever the message.
			if (dialog.isShowing()) {
				dialog.cancel();
			}
			if (msg.what == 0) {
				initCheckedMap();
				initAdapter();
				listView.setAdapter(adapter);
			} else if (msg.what == 2) {
				Toast.makeText(BuyActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
			} else {
				// Collapsing then expanding makes the list rebuild this group's child rows with
				// the new flags; the count text is set here because selecting an item did not set
				// it.
				listView.collapseGroup(groupPos);  
				listView.expandGroup(groupPos);
				tv_num.setText(productNum+"");
				
			}
		}
	};
	
	/**
	 * Sets every package and class id of the loaded list to false, so each id the adapter looks up
	 * has an entry; ids left in the map from earlier loads keep their values.
	 */
	private void initCheckedMap() {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < list.get(i).getPackages().size(); j++) {
				checkedMap.put(list.get(i).getPackages().get(j).getTypeId(), false);
			}
			for (int j2 = 0; j2 < list.get(i).getClasses().size(); j2++) {
				checkedMap.put(list.get(i).getClasses().get(j2).getTableId(), false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		back = (ImageView) findViewById(R.id.iv_back);
		title = (TextView) findViewById(R.id.tv_title);
		listView = (ExpandableListView) findViewById(R.id.expand_list);
		compare = (TextView) findViewById(R.id.tv_compare);
		tv_num = (TextView) findViewById(R.id.tv_num);
		pay = (TextView) findViewById(R.id.tv_pay);
	    cart = (LinearLayout) findViewById(R.id.shop_cart);
		Intent intent = getIntent();
		classTitle = intent.getStringExtra("title");
		title.setText(classTitle);
		classImgUrl = intent.getStringExtra("imgUrl");
		// The typeId extra is sent as the request's pid.
		String pid = intent.getStringExtra("typeId");
		back.setOnClickListener(this);
		compare.setOnClickListener(this);
		pay.setOnClickListener(this);
		cart.setOnClickListener(this);
		dialog =new ProDiaLog(BuyActivity.this);
		// Cancelled by the handler, or right below when offline.
		dialog.show();
		if (!NetTools.isNetworkConnected(BuyActivity.this)) {
			Toast.makeText(BuyActivity.this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			dialog.cancel();
		} else {
			ReqCourse cou = new ReqCourse();
			cou.setOpenId(ConfigSharedPreferences.getOpenid(BuyActivity.this));
			cou.setPid(pid);
			// A result code other than 200 sends message 2, which only shows a toast, so the
			// adapter is never built.
			HttpGetProxy.getClassList(cou, new IHttpProxyResp() {
				
				@Override
				public void onResp(RespBase respBase) {
					if (respBase.getResultCode() == HttpStatus.SC_OK) {
						ClassList entity = (ClassList) respBase.getResultData();
						list = entity.getList();
						mHandler.sendEmptyMessage(0);
						
					} else {
						mHandler.sendEmptyMessage(2);
					}
					

				}
			});
		}
	}
	private void initAdapter() {
		  adapter = new BaseExpandableListAdapter() {

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// convertView is ignored, so a fresh group row is inflated on every call; the
				// arrow points up when the group is expanded and down when collapsed.
				View view = LayoutInflater.from(BuyActivity.this).inflate(R.layout.list_group, null);
				TextView title = (TextView) view.findViewById(R.id.group_text);
				ImageView group_state = (ImageView) view.findViewById(R.id.group_state);
				title.setText(list.get(groupPosition).getTypeName());
				if (isExpanded) {
					group_state.setImageResource(R.drawable.jiantou_up);
				} else {
					group_state.setImageResource(R.drawable.jiantou_down);

				}

				return view;
			}
			
			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}
			
			@Override
			public int getGroupCount() {
				return list.size();
			}
			
			@Override
			public Object getGroup(int groupPosition) {
				return list.get(groupPosition);
			}
			
			// Two extra rows hold the section headers. Example: 2 packages and 3 classes give 7
			// rows: row 0 is the package header, rows 1-2 are packages, row 3 is the course header
			// and rows 4-6 are classes.
			@Override
			public int getChildrenCount(int groupPosition) {
				int classCount = list.get(groupPosition).getClasses().size();
				int packageCount = list.get(groupPosition).getPackages().size();
				return classCount+packageCount+2;
			}
			
			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				groupPos = groupPosition;
				View view;
				// Positions 0 and packages+1 are the header rows; every other position is an item
				// row.
				if (childPosition != 0&&  childPosition != list.get(groupPosition).getPackages().size()+1) {
						view = LayoutInflater.from(BuyActivity.this).inflate(R.layout.group_child_item, null);
						TextView title = (TextView) view.findViewById(R.id.tv_class_name);
						TextView price = (TextView) view.findViewById(R.id.tv_price);
						final TextView buy = (TextView) view.findViewById(R.id.tv_go_pay);
						
						// Package rows map to package index childPosition-1, so row 1 is package
						// 0.
						if (childPosition < list.get(groupPosition).getPackages().size()+1) {//套餐
							try {
								title.setText(list.get(groupPosition).getPackages().get(childPosition-1).getTableName());
								price.setText("￥ "+list.get(groupPosition).getPackages().get(childPosition-1).getPrice());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The buy label is drawn white on the filled shape when the flag is
							// set and grey on white otherwise, and this is worked out again each
							// time the row is built.
							if (checkedMap.get(list.get(groupPosition).getPackages().get(childPosition-1).getTypeId())) {
								buy.setBackgroundResource(R.drawable.shape_tv_go_pay);
								buy.setTextColor(Color.WHITE);
							}else {
								buy.setBackgroundResource(R.drawable.shape_tv_white_bg);
								buy.setTextColor(Color.GRAY);
							}
							buy.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Clearing a selection is local only: the flag, label, count
									// and total change here and no request is sent.
									if (checkedMap.get(list.get(groupPosition).getPackages().get(childPosition-1).getTypeId())) {//选中状态
										checkedMap.put(list.get(groupPosition).getPackages().get(childPosition-1).getTypeId(), false);
										buy.setBackgroundResource(R.drawable.shape_tv_white_bg);
										buy.setTextColor(Color.GRAY);;
										productNum=productNum-1;
										tv_num.setText(productNum+"");
										totalPrice=totalPrice-list.get(groupPosition).getPackages().get(childPosition-1).getPrice();
										
									}else {//未选中状态
										// Selecting sets the flag, count and total at once; the
										// row's label and the count text are redrawn only when the
										// handler receives message 1 after a successful
										// add-to-cart reply.
										checkedMap.put(list.get(groupPosition).getPackages().get(childPosition-1).getTypeId(), true);
										productNum=productNum+1;
										totalPrice=totalPrice+list.get(groupPosition).getPackages().get(childPosition-1).getPrice();
										ReqAddCart req = new ReqAddCart();
										req.setOpenId(ConfigSharedPreferences.getOpenid(BuyActivity.this));
										req.setProductTypeId(list.get(groupPosition).getPackages().get(childPosition-1).getProductTypeId()+"");
										req.setProductId(list.get(groupPosition).getPackages().get(childPosition-1).getTypeId()+"");
										HttpGetProxy.addCart(req, new IHttpProxyResp() {
											
											@Override
											public void onResp(RespBase respBase) {
												if (respBase.getResultCode() == HttpStatus.SC_OK) {
													BaseEntity entity = (BaseEntity) respBase.getResultData();
													if (entity.isResult()) {
														mHandler.sendEmptyMessage(1);
													}
													
												}
												
											}
										});
									}
									
								}
							});
							
						}else {//单选课
							try {
								// Class rows skip both headers and all packages: the index is
								// childPosition minus packages minus 2, so with 2 packages row 4
								// is class 0.
								title.setText(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableName());
								price.setText("￥ "+list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getPrice());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (checkedMap.get(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableId())) {
								buy.setBackgroundResource(R.drawable.shape_tv_go_pay);
								buy.setTextColor(Color.WHITE);
							}else {
								buy.setBackgroundResource(R.drawable.shape_tv_white_bg);
								buy.setTextColor(Color.GRAY);
							}
							buy.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Same toggle as for packages, keyed by the class's tableId
									// instead of a typeId.
									if (checkedMap.get(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableId())) {//选中状态
										checkedMap.put(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableId(), false);
										buy.setBackgroundResource(R.drawable.shape_tv_white_bg);
										buy.setTextColor(Color.GRAY);
										productNum=productNum-1;
										totalPrice=totalPrice-list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getPrice();
										tv_num.setText(productNum+"");
									}else {//未选中状态
										checkedMap.put(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableId(), true);
										productNum=productNum+1;
										totalPrice=totalPrice+list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getPrice();
										ReqAddCart req = new ReqAddCart();
										req.setOpenId(ConfigSharedPreferences.getOpenid(BuyActivity.this));
										req.setProductTypeId(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getProductTypeId()+"");
										req.setProductId(list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2).getTableId()+"");
										HttpGetProxy.addCart(req, new IHttpProxyResp() {

											@Override
											public void onResp(
													RespBase respBase) {
												if (respBase.getResultCode() == HttpStatus.SC_OK) {
													BaseEntity entity = (BaseEntity) respBase.getResultData();
													if (entity.isResult()) {
														mHandler.sendEmptyMessage(1);
													}
													
												}

											}
										});
										
									}
									
								}
							});
						}
				} else {
					// Header rows use a separate layout; position 0 labels the package section and
					// packages+1 labels the standard-course section.
					view = LayoutInflater.from(BuyActivity.this).inflate(R.layout.group_child_title, null);
					TextView tv = (TextView) view.findViewById(R.id.title);
					if (childPosition == 0) {
						tv.setText("套餐");
					} else {
						tv.setText("标准课程");
					}

				}
				return view;
			}
			
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// Child ids are positions within the group, so the same ids repeat in every group.
				return childPosition;
			}
			
			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// Mirrors the row layout of getChildView: header strings at 0 and packages+1,
				// package entities between them and class entities after; the final null is
				// reached only for negative positions.
				if (childPosition==0) {
					return "套餐";
				}else if (childPosition == list.get(groupPosition).getPackages().size()+1) {
					return "标准课程";
				}else if (childPosition>0 && childPosition < list.get(groupPosition).getPackages().size()+1) {
					return list.get(groupPosition).getPackages().get(childPosition-1);
				}else if (childPosition > list.get(groupPosition).getPackages().size()) {
					return list.get(groupPosition).getClasses().get(childPosition-list.get(groupPosition).getPackages().size()-2);
				}
	
				return null;
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Passes the category title and image url on to the comparison screen.
		case R.id.tv_compare:
			Intent intent = new Intent(BuyActivity.this, CourseDetailActivity.class);
			intent.putExtra("title", classTitle);
			intent.putExtra("imgUrl", classImgUrl);
			startActivity(intent);
			break;
		// The cart icon and the pay button both open the same cart screen, with no extras.
		case R.id.shop_cart:
			Intent carIntent = new Intent(BuyActivity.this, ShoppingActivity.class);
			startActivity(carIntent);
			break;
		case R.id.tv_pay:
			Intent payIntent = new Intent(BuyActivity.this, ShoppingActivity.class);
			startActivity(payIntent);
			break;

		default:
			break;
		}
		
	}

}
