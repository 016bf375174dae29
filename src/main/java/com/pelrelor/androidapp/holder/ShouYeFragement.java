/*
 * Builds a home screen of tiles that open activities or hand navigation to a host callback, and
 * fills an image pager with banners fetched from the server. onCreateView binds the tiles, finds
 * the FlipViewPagerFragment in the activity's fragment manager, sets up the image options and
 * requests the banner list; getImgs lets the host request it again. The accepted response is
 * stored in list, and message 1 makes mHandler create an ImageView for each entry and load its
 * image. The load that completes the set sends message 0, which passes the views to the pager.
 */
package com.pelrelor.androidapp.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.CourseInfoActivity;
import com.pelrelor.androidapp.activity.FeedBackActivity;
import com.pelrelor.androidapp.activity.ImgLinkUrlActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.SystemMsgActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.ImgEntity;
import com.pelrelor.androidapp.entity.ImgList;
import com.pelrelor.androidapp.holder.view.FlipViewPagerFragment;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqMainImgs;
import com.pelrelor.androidapp.utils.NetTools;

import java.util.ArrayList;
import java.util.List;

public class ShouYeFragement extends BaseFragementHolder {
	private RelativeLayout rlKcjz, rlShiTing, rlXuanKe, rlGrzx;
	private LinearLayout lyWdKc, lyWdXi;
	private RelativeLayout rlZx, rlLast;
	/**
	 * Set by the host through setShouYeCallBack; the tiles that use it do nothing while it is
	 * null.
	 */
	private ShouYeCallBack shouYeCallBack;
	/**
	 * Null until the first accepted response, then replaced whole by each later one.
	 */
	private List<ImgEntity> list;
	/**
	 * Recreated on each message 1; the loader callbacks add to whichever list this field holds
	 * when they fire.
	 */
	private List<ImageView> views;
	private DisplayImageOptions options;
	private FlipViewPagerFragment mViewPagerFragment;

	public void setShouYeCallBack(ShouYeCallBack shouYeCallBack) {
		this.shouYeCallBack = shouYeCallBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragement_shouye_layout, null);
		rlKcjz = (RelativeLayout) view.findViewById(R.id.shouye_kcjz_rl);
		rlShiTing = (RelativeLayout) view.findViewById(R.id.shouye_shiting_rl);
		rlXuanKe = (RelativeLayout) view.findViewById(R.id.shouye_xuanke_rl);
		rlZx = (RelativeLayout) view.findViewById(R.id.shouye_zixun_rl);
		rlGrzx = (RelativeLayout) view
				.findViewById(R.id.shouye_gerenzhongxin_rl);
		rlLast = (RelativeLayout) view.findViewById(R.id.shouye_last_rl);
		lyWdKc = (LinearLayout) view.findViewById(R.id.shouye_wdkc_rl);
		lyWdXi = (LinearLayout) view.findViewById(R.id.shouye_wdxx_rl);
		// findFragmentById returns null when the activity's layout holds no fragment with this id.
		mViewPagerFragment = (FlipViewPagerFragment) getActivity()
				.getSupportFragmentManager().findFragmentById(
						R.id.flip_viewpaper_fragment);
		views = new ArrayList<ImageView>();
		// Loading, an empty URI and a failed load all show the launcher icon, and loaded images
		// are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();

		getData(getActivity());
		rlKcjz.setOnClickListener(this);
		rlShiTing.setOnClickListener(this);
		rlXuanKe.setOnClickListener(this);
		rlGrzx.setOnClickListener(this);
		rlZx.setOnClickListener(this);
		lyWdKc.setOnClickListener(this);
		lyWdXi.setOnClickListener(this);
		return view;
	}

	/**
	 * Reads the openid from the given context, so the host can refresh the banners with its own
	 * context.
	 */
	public void getImgs(Context context) {
		getData(context);
	}

	private void getData(Context context) {
		ReqMainImgs req = new ReqMainImgs();
		req.setOpenId(ConfigSharedPreferences.getOpenid(context));
		HttpGetProxy.getImgs(req, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				if (isAccessCheck(respBase)) {
					ImgList entity = (ImgList) respBase.getResultData();
					// A null entity, or one whose isResult is false, leaves list and the pager
					// unchanged.
					if (entity != null && entity.isResult()) {
						list = entity.getList();
						// Message 1 moves creation of the views onto the handler's looper.
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		});
	}

	/**
	 * Message 1 starts a load for every entry into a new views list. The load that makes the views'
	 * count equal the list size sends message 0, which gives the pager the views once. Views are
	 * added in the order loads finish; one whose load fails is added too, with the fail image.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				// A later message 1 may already have replaced views when this runs; the counts
				// then differ and nothing is passed. With an empty list no load starts, so message
				// 0 is never sent.
				if (views.size() == list.size()) {
					mViewPagerFragment.addViews(views);
				}
			} else {
				views = new ArrayList<ImageView>();
				for (int i = 0; i < list.size(); i++) {
					final ImageView imageView = new ImageView(getActivity());
					// CENTER_CROP fills the view with the image and crops whatever overflows.
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoader.getInstance().displayImage(
							list.get(i).getImgUrl(), imageView, options,
							new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view,
											loadedImage);

									imageView.setImageBitmap(loadedImage);
									views.add(imageView);
									// Example: with 3 entries, the third completion or failure, in
									// any order, brings views.size() to 3 and sends message 0
									// once.
									if (views.size() == list.size())
										mHandler.sendEmptyMessage(0);
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									// A failed entry still counts toward the total; without this
									// add the pager would never be filled after a single failure.
									views.add(imageView);
									if (views.size() == list.size())
										mHandler.sendEmptyMessage(0);
								}
							});
					// A final copy of i for the click listener.
					final int index = i;
					// Only a non-null link that does not begin with "http" gets a click listener,
					// so an https link or a null link leaves the image unclickable.
					if (list.get(index).getLinkUrl() != null
							&& !list.get(index).getLinkUrl().startsWith("http")) {
						imageView
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getActivity(),
												ImgLinkUrlActivity.class);
										// list is read at click time, so a newer response changes
										// which entry index refers to.
										intent.putExtra("imgLinkUrl", list.get(
												index).getLinkUrl());
										startActivity(intent);
									}
								});
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_kcjz_rl:
			toKcjz();
			break;
		case R.id.shouye_shiting_rl:
			toShiTing();
			break;
		case R.id.shouye_zixun_rl:
			toZiXun();
			break;
		case R.id.shouye_wdkc_rl:
			toWdKc();
			break;
		case R.id.shouye_wdxx_rl:
			toWdXx();
			break;
		case R.id.shouye_xuanke_rl:
			toXuanKe();
			break;
		case R.id.shouye_gerenzhongxin_rl:
			toGrzx();
			break;
		default:
			break;
		}
	}

	/**
	 * When offline, a short toast is shown and nothing opens. FLAG_ACTIVITY_SINGLE_TOP reuses an
	 * instance already at the top instead of stacking another.
	 */
	private void toKcjz() {
		if (!NetTools.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(getActivity(), CourseInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * The home screen only delegates here; the host decides what switching to this section means.
	 */
	private void toShiTing() {
		if (shouYeCallBack != null) {
			shouYeCallBack.toShiTing();
		}
	}

	private void toXuanKe() {
		if (shouYeCallBack != null) {
			shouYeCallBack.toXuanKe();
		}
	}

	private void toZiXun() {
		Intent intent = new Intent(getActivity(), FeedBackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private void toMineCenter() {
		if (shouYeCallBack != null) {
			shouYeCallBack.toMineCenter();
		}
	}

	/**
	 * The personal-centre tile routes through the same callback method as toMineCenter.
	 */
	private void toGrzx() {
		if (shouYeCallBack != null) {
			shouYeCallBack.toMineCenter();
		}
	}

	/**
	 * When offline, only a toast is shown. Otherwise an empty stored openid opens LoginActivity
	 * and any other value opens MyCourseActivity, both with SINGLE_TOP.
	 */
	private void toWdKc() {
		if (!NetTools.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = null;
			if (ConfigSharedPreferences.getOpenid(getActivity()).equals("")) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), MyCourseActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Follows the same checks as toWdKc, but a non-empty openid opens SystemMsgActivity.
	 */
	private void toWdXx() {
		if (!NetTools.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = null;
			if (ConfigSharedPreferences.getOpenid(getActivity()).equals("")) {
				intent = new Intent(getActivity(), LoginActivity.class);
			} else {
				intent = new Intent(getActivity(), SystemMsgActivity.class);
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Implemented by the host to switch sections; the tile handlers call it only when it has been
	 * set.
	 */
	public interface ShouYeCallBack {

		public void toShiTing();

		public void toMineCenter();

		public void toXuanKe();
	}

}
