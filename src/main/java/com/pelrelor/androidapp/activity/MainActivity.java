/*
 * Main screen with a four-page ViewPager holding ShouYeFragement, XuanKeFragement,
 * ShiTingFragement and WoFragement at indices 0 to 3, driven by a bottom tab bar whose children
 * match the pages by index. Tab clicks and ShouYeCallBack requests move the pager, and
 * onPageSelected recolours the tabs. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, asks each page to reload its data once if the network was absent at
 * start and later comes up. Two back presses within two seconds clear WebView databases and cache
 * folders, cancel the downloads in DLService.downLoaderMap and finish the activity from a worker
 * thread.
 */
package com.pelrelor.androidapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.pelrelor.androidapp.BaseFragementActivity;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ActivityManager;
import com.pelrelor.androidapp.holder.ShiTingFragement;
import com.pelrelor.androidapp.holder.ShouYeFragement;
import com.pelrelor.androidapp.holder.ShouYeFragement.ShouYeCallBack;
import com.pelrelor.androidapp.holder.WoFragement;
import com.pelrelor.androidapp.holder.XuanKeFragement;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 * 
 */
public class MainActivity extends BaseFragementActivity implements OnPageChangeListener,ShouYeCallBack{

	private ViewPager mViewPager;
	private LinearLayout lyNavTabs;
	private CustomVpAdapter vpAdapter;
	private List<Fragment> fragments;
	private ShouYeFragement shouYeFragment;
	private XuanKeFragement xuanKeFragment;
	private ShiTingFragement shiTingFragment;
	private WoFragement woFragment;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	/**
	 * True once page data has had a chance to load: set in onCreate when the network is up, or by
	 * the receiver after it triggers a reload, so the reload happens at most once.
	 */
	private boolean hasdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ActivityManager.getIns().push(this);
		// Optional start page from the "current" extra, default 0; applied after initView because
		// initView ends by selecting page 0.
		int position = getIntent().getIntExtra("current", 0);
		fragments = new ArrayList<Fragment>();
		initView();
		mViewPager.setCurrentItem(position);
		if(NetTools.isNetworkConnected(this)){
			hasdata = true;
		}
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		private ConnectivityManager connectivityManager;
		private NetworkInfo info;
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// Only a non-null, available active network triggers the reload, and only while
				// hasdata is false; each fragment is null-checked before being asked to fetch.
				if(info != null && info.isAvailable()) {
                	if(!hasdata){
                		if(shouYeFragment != null){//首页
                			shouYeFragment.getImgs(MainActivity.this);
                		}
                		if(shiTingFragment != null){//试听页
                			shiTingFragment.getDataList(MainActivity.this);
                		}
                		if(xuanKeFragment != null){//选课页
                			xuanKeFragment.getDataList(MainActivity.this);
                		}
                		if(woFragment != null){//我页
                			woFragment.getUserInfo(MainActivity.this);
                		}
                		hasdata = true;
                	}
                }
			}
		}
	};
	
	protected void onResume() {
		super.onResume();
	};
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnPageChangeListener(this);
		// With a limit of 4 and only four pages, every page stays loaded once created instead of
		// being torn down when off screen.
		mViewPager.setOffscreenPageLimit(4);//参数就是要预加载的页面个数
		lyNavTabs = (LinearLayout) findViewById(R.id.nav_tab_bottom_ly);
		
		shouYeFragment = new ShouYeFragement();
		
		shouYeFragment.setShouYeCallBack(this);
		xuanKeFragment = new XuanKeFragement();
		shiTingFragment = new ShiTingFragement();
		woFragment = new WoFragement();
		
		fragments.add(shouYeFragment);
		fragments.add(xuanKeFragment);
		fragments.add(shiTingFragment);
		fragments.add(woFragment);

		// Tab i is the i-th child of lyNavTabs and maps to page i, so the layout needs at least
		// four LinearLayout children; tab 0 starts highlighted to match setCurrentItem(0) below.
		for (int i = 0; i < fragments.size(); i++) {
			LinearLayout bottomLy = (LinearLayout) lyNavTabs.getChildAt(i);
			// Copied into a final local so each listener captures its own tab index.
			final int index = i;
			bottomLy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(index, true);
				}
			});

			int nChildCount = bottomLy.getChildCount();
			for (int j = 0; j < nChildCount; ++j) {
				View view = bottomLy.getChildAt(j);
				if (view instanceof ImageView) {
					// Within a tab, ImageViews show selection through their selected state and
					// TextViews through the lanse_select or gray_unselect colour.
					view.setSelected((i == 0));
				} else if (view instanceof TextView) {
					((TextView) view).setTextColor((i == 0) ? getResources().getColor(
							R.color.lanse_select) : getResources().getColor(R.color.gray_unselect));
				}
			}
		}

		vpAdapter = new CustomVpAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(vpAdapter);
		mViewPager.setCurrentItem(0);
	}

	private class CustomVpAdapter extends FragmentPagerAdapter {

		public CustomVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Same highlighting as initView but for the page just selected; e.g. selecting page 2
		// selects tab 2's icon and colours its text lanse_select, while tabs 0, 1 and 3 get
		// gray_unselect.
		for (int i = 0; i < fragments.size(); i++) {
			LinearLayout bottomLy = (LinearLayout) lyNavTabs.getChildAt(i);
			int nChildCount = bottomLy.getChildCount();
			for (int j = 0; j < nChildCount; ++j) {
				View view = bottomLy.getChildAt(j);
				if (view instanceof ImageView) {
					view.setSelected((i == arg0) ? true : false);
				} else if (view instanceof TextView) {
					((TextView) view).setTextColor((i == arg0) ? getResources().getColor(
							R.color.lanse_select) : getResources().getColor(R.color.gray_unselect));
				}
			}
		}
	}

	@Override
	public void toShiTing() {
		// Indices follow the fragments list order: 1 is XuanKeFragement, 2 ShiTingFragement, 3
		// WoFragement; toMineCenter switches without the scroll animation.
		mViewPager.setCurrentItem(2, true);
	}

	@Override
	public void toXuanKe() {
		mViewPager.setCurrentItem(1, true);
	}

	@Override
	public void toMineCenter() {
		mViewPager.setCurrentItem(3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed without calling super, so the default finish does not run and
		// exit() decides what happens.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void exit(){
		// Example: a first press at time t shows the hint and stores t; a second press at t+1500
		// falls through to the cleanup, while one at t+2500 shows the hint again and stores the
		// new time.
		if(System.currentTimeMillis() - exitTime > 2000){
			Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}else{
			// Cleanup runs on a new thread with finish() at its end, so the screen closes only
			// after the deletions and cancels have run.
			new Thread(){
				public void run() {
					//删除数据库文件
					MainActivity.this.deleteDatabase("webview.db");
					MainActivity.this.deleteDatabase("webviewCookiesChromium.db");
					MainActivity.this.deleteDatabase("webviewCookiesChromiumPrivate.db");
					//删除缓存文件  
					clearCacheFolder(MainActivity.this.getCacheDir());
					
					if(SDCardUtil.isExistSDCard()){
						clearCacheFolder(MainActivity.this.getExternalCacheDir());
					}
					
					clearCacheFolder(MainActivity.this.getCacheDir());
					// Downloaders are copied out of the map into a list first, then each one is
					// cancelled.
					if(DLService.downLoaderMap.size() > 0){
						List<Downloader> downLoaders = new ArrayList<Downloader>();
						for(String videoid : DLService.downLoaderMap.keySet()){
							downLoaders.add(DLService.downLoaderMap.get(videoid));
						}
						for(int i = 0 ; i<downLoaders.size();i++){
						    downLoaders.get(i).cancel();
						}
					}
					finish();
				};
			}.start();
		}
	}
	
	/**
	 * Deletes only the direct children of dir; for java.io.File a subfolder is removed only if it
	 * is already empty, and a null, missing or non-directory dir is skipped.
	 */
	private void clearCacheFolder(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                item.delete();
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
