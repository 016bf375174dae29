/*
 * Shows the user's courses, fetched for the openId kept in ConfigSharedPreferences, as two
 * expandable lists (packages and standalone classes), and a radio group switches which one is
 * visible. onCreate wires the views, shows a progress dialog and sends the request. The callback
 * only stores plist and clist and posts 0 or 1 to mHandler, and the adapters are built only after
 * message 0, so they never read an unfilled list. Package rows nest a second expandable list whose
 * adapter comes from initChildAdapter, keyed by groupPos, which getChildView sets just before.
 * Product rows on both tabs open PlayVideoActivity with extras chosen by lesson type: 1 sends a
 * "cc" video id, 2 a "vod" lesson id.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.MyClasses;
import com.pelrelor.androidapp.entity.MyClassesList;
import com.pelrelor.androidapp.entity.MyPackages;
import com.pelrelor.androidapp.entity.ProductList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqMyCourse;
import com.pelrelor.androidapp.utils.DensityUtil;
import com.pelrelor.androidapp.view.CustExpListview;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.List;

import org.apache.http.HttpStatus;

/**
 * Holds the views, the three adapters and the two lists from the response; plist and clist stay
 * null until a successful response is stored.
 */
public class MyCourseActivity extends Activity {
	private ImageView back;
	private RadioGroup group;
	private RadioButton rb_package;
	private RadioButton rb_standard;
	private ExpandableListView packages;
	private ExpandableListView classes;
	/**
	 * Package tab adapter, built by initAdapter; its groups are packages and its children are
	 * exams.
	 */
	private ExpandableListAdapter pAdapter;
	/**
	 * Class tab adapter, built by initcAdapter; its groups are classes and its children are
	 * products.
	 */
	private ExpandableListAdapter cAdapter;
	/**
	 * Replaced each time a package child row is drawn, so it holds only the adapter made for the
	 * latest row; earlier rows keep theirs through setAdapter.
	 */
	private ExpandableListAdapter childAdapter;
	private ProDiaLog dialog;
	/**
	 * Packages from the response; each holds an exam list whose exams hold product lists, read by
	 * pAdapter and every childAdapter.
	 */
	private List<MyPackages> plist;
	/**
	 * Classes from the response, each with its own product list, read only by cAdapter.
	 */
	private List<MyClasses> clist;
	/**
	 * Package index of the most recent pAdapter child row. Each childAdapter keeps the value it was
	 * created with, so it shows the package of its own row.
	 */
	private int groupPos;

	/**
	 * Created while the activity is constructed on the main thread, so messages from the network
	 * callback run on the UI thread, where adapters may be set. what 0 means the data loaded; 1
	 * means the request or the server's result failed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog for both outcomes.
			dialog.cancel();
			// Adapters are set here because setAdapter queries getGroupCount, which dereferences
			// plist and clist; an exception such as a null list is only printed, leaving the lists
			// empty with the dialog already closed.
			if (msg.what == 0) {
				try {
					initAdapter();
					packages.setAdapter(pAdapter);
					initcAdapter();
					classes.setAdapter(cAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Failure path: a short toast, and the lists keep no adapter.
				Toast.makeText(MyCourseActivity.this, "请求失败！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_course);
		back = (ImageView) this.findViewById(R.id.back);
		group = (RadioGroup) this.findViewById(R.id.radioGroup);
		rb_package = (RadioButton) this.findViewById(R.id.rb_package);
		rb_standard = (RadioButton) this.findViewById(R.id.rb_standard);
		packages = (ExpandableListView) this.findViewById(R.id.package_list);
		classes = (ExpandableListView) this.findViewById(R.id.standard_list);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The checked button turns white and the other takes the title color, and only the
		// matching list stays visible; no other state changes, so switching tabs does not reload
		// data.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_package:
					rb_package.setTextColor(getResources().getColor(
							R.color.white));
					rb_standard.setTextColor(getResources().getColor(
							R.color.color_title_bg));
					packages.setVisibility(View.VISIBLE);
					classes.setVisibility(View.GONE);
					break;
				case R.id.rb_standard:
					rb_standard.setTextColor(getResources().getColor(
							R.color.white));
					rb_package.setTextColor(getResources().getColor(
							R.color.color_title_bg));
					packages.setVisibility(View.GONE);
					classes.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		// Shown before the request and closed only in handleMessage, so every branch of onResp
		// below must post a message or the dialog stays up.
		dialog = new ProDiaLog(MyCourseActivity.this);
		dialog.show();
		ReqMyCourse req = new ReqMyCourse();
		req.setOpenId(ConfigSharedPreferences.getOpenid(getApplicationContext()));
		// The callback does not touch views; it stores the lists and hands the outcome to
		// mHandler.
		HttpGetProxy.getMyCourseList(req, new IHttpProxyResp() {
			@Override
			public void onResp(RespBase respBase) {
				// Any other result code is a failure too.
				if (respBase.getResultCode() == HttpStatus.SC_OK) {
					// The cast assumes this request's result data is a MyClassesList.
					MyClassesList entity = (MyClassesList) respBase
							.getResultData();
					try {
						// A parsed answer with isResult false is treated like a failed request.
						if (entity.isResult()) {
							// Both lists are assigned before the message is sent, so handleMessage
							// sees them filled.
							plist = entity.getList().getPackages();
							clist = entity.getList().getClasses();
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						// no list came (an answer that did not parse): a failure too
						e.printStackTrace();
						mHandler.sendEmptyMessage(1);
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Builds the package tab adapter. A package with 3 exams yields 3 child rows, and each row
	 * holds a nested list built from that package's exam list.
	 */
	protected void initAdapter() {
		pAdapter = new BaseExpandableListAdapter() {
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// A fresh view is inflated on every call and convertView is ignored, so no row
				// carries state from another position.
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.group_packages, null);
				TextView name = (TextView) view
						.findViewById(R.id.tv_class_name);
				TextView updateMsg = (TextView) view
						.findViewById(R.id.tv_update_msg);
				ImageView state = (ImageView) view
						.findViewById(R.id.imageView1);
				name.setText(plist.get(groupPosition).getPackageName());
				// The arrow follows the expanded state passed in by the list view.
				if (isExpanded) {
					state.setImageResource(R.drawable.jiantou_up);
				} else {
					state.setImageResource(R.drawable.jiantou_down);
				}
				return view;
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Ids are plain positions, matching hasStableIds returning false.
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return plist.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return plist.get(groupPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// One child row per exam in the package.
				return plist.get(groupPosition).getExamList().size();
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				// This must be set before initChildAdapter, which keeps it to index plist.
				groupPos = groupPosition;
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.group_packages_child, null);
				final CustExpListview childList = (CustExpListview) view
						.findViewById(R.id.child_group);
				// Builds a new childAdapter bound to groupPosition through groupPos and gives it
				// to this row's nested list.
				initChildAdapter();
				childList.setAdapter(childAdapter);
				// The nested list's height is set explicitly. On expand it becomes the expanded
				// exam's product count times 60dp as converted by DensityUtil, so 4 products give
				// four 60dp rows.
				childList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int childGroupPosition) {
						// childGroupPosition indexes the exam list of the outer groupPosition
						// captured by this row.
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, (plist
										.get(groupPosition).getExamList()
										.get(childGroupPosition).getProductList().size())
										* DensityUtil.dip2px(
												MyCourseActivity.this, 60));
						childList.setLayoutParams(lp);
					}
				});
				childList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int childGroupPosition) {
						// On collapse the nested list shrinks back to a single 60dp row, whatever
						// the product count.
						AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
										MyCourseActivity.this, 60));
						childList.setLayoutParams(lp);
					}
				});
				return view;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				// Child ids are positions within the group.
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return plist.get(groupPosition).getExamList()
						.get(childPosition);
			}
		};
	}

	/**
	 * Builds the class tab adapter, reading only clist.
	 */
	private void initcAdapter() {
		cAdapter = new BaseExpandableListAdapter() {
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return false;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			// Class header rows show just the exam name; they have no expand arrow.
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.group_classes, null);
				TextView name = (TextView) view
						.findViewById(R.id.tv_class_name);
				name.setText(clist.get(groupPosition).getExamName());
				return view;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return clist.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return clist.get(groupPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// One child row per product of the class.
				return clist.get(groupPosition).getProductList().size();
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				// A new row view per call, so each click listener is bound to its own positions.
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.group_child, null);
				TextView tv = (TextView) view.findViewById(R.id.child_text);
				ImageView iv = (ImageView) view
						.findViewById(R.id.listener_state);
				tv.setText(clist.get(groupPosition).getProductList()
						.get(childPosition).getProductName());
				// The lesson type picks the playback: 1 uses the product's CC video id, 2 uses its
				// lesson id, and any other value gets a gray icon and no click listener, so the
				// row does nothing.
				if (clist.get(groupPosition).getProductList()
						.get(childPosition).getLessonType() == 1) {
					iv.setImageResource(R.drawable.bofanganniu_liang);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The positions are final captures, and clist is read again at click
							// time.
							Intent intent = new Intent(MyCourseActivity.this,
									PlayVideoActivity.class);
							intent.putExtra("videoId",
									clist.get(groupPosition).getProductList()
											.get(childPosition).getCC().getVid());
							intent.putExtra("titleName",
									clist.get(groupPosition).getProductList()
											.get(childPosition)
											.getProductName());
							intent.putExtra("productId",
									clist.get(groupPosition).getProductList()
											.get(childPosition)
											.getProductId());
							// Playback extras for type 1: video id, title, product id, download
							// flag, and vidType "cc".
							intent.putExtra("download", true);
							intent.putExtra("vidType", "cc");
							startActivity(intent);
						}
					});
				} else if (clist.get(groupPosition).getProductList()
						.get(childPosition).getLessonType() == 2) {
					iv.setImageResource(R.drawable.bofanganniu_liang);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MyCourseActivity.this,
									PlayVideoActivity.class);
							intent.putExtra("titleName",
									clist.get(groupPosition).getProductList()
											.get(childPosition)
											.getProductName());
							// The lesson id is turned into a String by concatenating "" before it
							// is put in the intent.
							intent.putExtra("lessionId", clist
									.get(groupPosition).getProductList()
									.get(childPosition).getLessonId()
									+ "");
							intent.putExtra("productId",
									clist.get(groupPosition).getProductList()
											.get(childPosition)
											.getProductId());
							intent.putExtra("vidType", "vod");
							intent.putExtra("download", true);
							startActivity(intent);
						}
					});
				} else {
					// No listener is attached here, so a tap on this row has no effect.
					iv.setImageResource(R.drawable.bofangbanniu_gray);
				}
				return view;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return clist.get(groupPosition).getProductList()
						.get(childPosition);
			}
		};
	}

	/**
	 * Builds the adapter for one package's nested list. Copying groupPos into a final local fixes
	 * the package index at creation: rows drawn for packages 0 then 1 give adapters that keep 0
	 * and 1, even though the field ends at 1.
	 */
	protected void initChildAdapter() {
		final int groupPos = this.groupPos;
		childAdapter = new BaseExpandableListAdapter() {
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Unlike the outer adapters, nested children report themselves as selectable.
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// Each exam header inflates list_group and shows the exam name with an up or down
				// arrow.
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.list_group, null);
				TextView tv = (TextView) view.findViewById(R.id.group_text);
				ImageView iv = (ImageView) view.findViewById(R.id.group_state);
				if (isExpanded) {
					iv.setImageResource(R.drawable.jiantou_up);
				} else {
					iv.setImageResource(R.drawable.jiantou_down);
				}
				tv.setText(plist.get(groupPos).getExamList()
						.get(groupPosition).getExamName());
				return view;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				// This is the exam count of the package this adapter was created for.
				return plist.get(groupPos).getExamList().size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				// Groups here are the exams of the captured package.
				return plist.get(groupPos).getExamList().get(groupPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				// Children are the products of the exam at groupPosition.
				return plist.get(groupPos).getExamList().get(groupPosition)
						.getProductList().size();
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(MyCourseActivity.this).inflate(
						R.layout.group_child, null);
				TextView tv = (TextView) view.findViewById(R.id.child_text);
				// Final so the click listener can change the icon after the row is built.
				final ImageView iv = (ImageView) view
						.findViewById(R.id.listener_state);
				tv.setText(plist.get(groupPos).getExamList().get(groupPosition)
						.getProductList().get(childPosition).getProductName());
				// A listener is attached to every row and the lesson type is checked only on
				// click. Types other than 1 or 2 turn the icon gray at that moment, so before a
				// tap the icon is whatever the layout sets.
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (plist.get(groupPos).getExamList()
								.get(groupPosition).getProductList()
								.get(childPosition).getLessonType() == 1) {
							Intent intent = new Intent(MyCourseActivity.this,
									PlayVideoActivity.class);
							// Type 1 sends the CC video id with title, product id, download flag
							// and vidType "cc".
							intent.putExtra(
									"videoId",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getCC().getVid());
							intent.putExtra(
									"titleName",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getProductName());
							intent.putExtra("productId",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getProductId());
							intent.putExtra("download", true);
							intent.putExtra("vidType", "cc");
							startActivity(intent);
						} else if (plist.get(groupPos).getExamList()
								.get(groupPosition).getProductList()
								.get(childPosition).getLessonType() == 2) {
							Intent intent = new Intent(MyCourseActivity.this,
									PlayVideoActivity.class);
							intent.putExtra("titleName",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getProductName());
							// Type 2 sends the lesson id as a String, with vidType "vod" and no
							// video id.
							intent.putExtra("lessionId",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getLessonId()
											+ "");
							intent.putExtra("productId",
									plist.get(groupPos).getExamList()
											.get(groupPosition).getProductList()
											.get(childPosition).getProductId());
							intent.putExtra("download", true);
							intent.putExtra("vidType", "vod");
							startActivity(intent);
						} else {
							iv.setImageResource(R.drawable.bofangbanniu_gray);
						}
					}
				});
				return view;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// Returns the product at childPosition within the exam at groupPosition of the
				// captured package.
				return plist.get(groupPos).getExamList().get(groupPosition)
						.getProductList().get(childPosition);
			}
		};
	}
}
