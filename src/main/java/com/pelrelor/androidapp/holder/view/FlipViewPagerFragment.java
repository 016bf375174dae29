/*
 * Shows an image carousel: a ViewPager fed by FlipAdapter from views, plus a row of indicator
 * image views in lyIndex. addViews swaps the image list and rebuilds the indicators, and
 * onPageScrolled selects the indicator that matches the page. Between onStart and onStop a
 * single-thread scheduler runs ScrollTask, which advances currentItem and posts to handler, and
 * the handler moves the pager. onPageSelected keeps currentItem in step with manual swipes, so
 * auto-scrolling continues from the page the user chose.
 */
package com.pelrelor.androidapp.holder.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrelor.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FlipViewPagerFragment extends Fragment
		implements ViewPager.OnPageChangeListener {

	/**
	 * Starts empty so the adapter reports zero pages before addViews. addViews replaces the
	 * reference with the caller's list.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private ViewPager mViewPager;
	/**
	 * Created with the field so it exists before onCreateView hands it to the pager.
	 */
	private FlipAdapter flipAdapter = new FlipAdapter();
	private LinearLayout lyIndex;

	/**
	 * A null list is ignored. Call this only after onCreateView, because mViewPager and lyIndex
	 * are assigned there. The list replaces an earlier one with its indicators. One indicator is
	 * added per image only when there are two or more images, and the first one starts selected.
	 */
	public void addViews(List<ImageView> list) {
		if (list == null) {
			return;
		}
		views = list;
		// Because getItemPosition returns POSITION_NONE, this makes the pager drop the old pages
		// and build them again from the new list.
		flipAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0);
		lyIndex.removeAllViews();
		if (views.size() > 1) {
			for (int i = 0; i < list.size(); i++) {
				ImageView view = new ImageView(getActivity());
				view.setBackgroundResource(R.drawable.selector_flip_index_iv);
				view.setSelected(i == 0);
				lyIndex.addView(view);
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.flip_viewpager_layout, null);
		mViewPager = (ViewPager) view.findViewById(R.id.flip_vp);

		// The fragment itself receives page events, which keep the indicators and currentItem up
		// to date.
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setAdapter(flipAdapter);
		lyIndex = (LinearLayout) view.findViewById(R.id.flip_index_ly);
        System.out.println("=====create");
		return view;
	}

	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Written by onPageSelected and by ScrollTask on the scheduler thread, and read by handler
	 * when it moves the pager.
	 */
	private int currentItem;

	@Override
	public void onStart() {
		super.onStart();
		// A new executor is made on each start because a shut-down executor accepts no new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First tick 1 second after start, then every 4 seconds.
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4,
				TimeUnit.SECONDS);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops further ticks; a scroll message already posted may still reach handler.
		scheduledExecutorService.shutdown();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
        if(views.size()>1){
            // position is the leftmost visible page, so while dragging from page 1 toward 2,
            // indicator 1 stays selected until page 2 is reached.
            int index = position;
            int nCount = lyIndex.getChildCount();
            for (int i = 0; i < nCount; i++) {
                View view = lyIndex.getChildAt(i);
                view.setSelected(i == index);
            }
        }
    }

	@Override
	public void onPageSelected(int position) {
		currentItem = position;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Jumps to the index ScrollTask just computed.
			mViewPager.setCurrentItem(currentItem);
		};
	};

	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (mViewPager) {
				if (views.size() > 1) {
					// Wraps around: with 3 images currentItem goes 0, 1, 2, 0.
					currentItem = (currentItem + 1) % views.size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}
	}

	private class FlipAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// pages of an earlier list are made again from the new one
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// Each image fills the pager, and the same ImageView instance is added back when its
			// page is rebuilt.
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}
	}
}
