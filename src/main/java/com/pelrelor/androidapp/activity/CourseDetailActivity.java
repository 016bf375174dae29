/*
 * Shows one image, from the "imgUrl" extra, in a zoomable PhotoView under the "title" extra. A
 * progress dialog stays up until the loader reports completion or failure. On completion the view
 * is resized to the screen's pixel width, with a height that keeps the image's aspect ratio.
 * "typeId" is read from the intent but not used.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.utils.DensityUtil;
import com.pelrelor.androidapp.view.ProDiaLog;
import com.pelrelor.androidapp.view.photoview.PhotoView;

public class CourseDetailActivity extends Activity {

	private ImageView back;
	private PhotoView zoom;
	private String url = "";
	private String title = "";
	private String typeId ="";
	private TextView tv;
	private Bitmap bitmap;
	private DisplayImageOptions options;
	private ProDiaLog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		
		back = (ImageView) findViewById(R.id.back);
		zoom = (PhotoView) findViewById(R.id.zoomImgView);
		tv = (TextView) findViewById(R.id.tv_title);
		
		Intent intent = getIntent();
		url = intent.getStringExtra("imgUrl");
		title = intent.getStringExtra("title");
		typeId = intent.getStringExtra("typeId");
		
		tv.setText(title);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The loader keeps images in memory and does not scale them (NONE). It decodes to RGB_565,
		// which uses two bytes per pixel and no alpha, shows the launcher icon for an empty uri,
		// and applies EXIF orientation.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.NONE)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.considerExifParams(true).build();
		
		dialog = new ProDiaLog(this);
		dialog.setMessage("正在下载...");
		dialog.show();
		
		ImageLoader.getInstance().displayImage(url,zoom, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The dialog is cancelled before the null check, so it closes even when no bitmap
				// arrives.
				dialog.cancel();
				// A null or empty url gives no bitmap: the launcher icon keeps the view's size.
				if (loadedImage == null) {
					return;
				}
				
				// The cast needs the PhotoView's parent in activity_course_detail to be a
				// LinearLayout. Any other parent throws here.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) zoom.getLayoutParams();
				params.width = (int) DensityUtil.getWidthInPx(CourseDetailActivity.this);
				// For example, a 1080 px screen and a 540×900 image give a width of 1080 and a
				// height of (1080/540)×900 = 1800.
				params.height = (int) ((DensityUtil.getWidthInPx(CourseDetailActivity.this)/loadedImage.getWidth())*loadedImage.getHeight());
				zoom.setLayoutParams(params);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				dialog.cancel();
				// On failure the view keeps its layout size, and the user only gets a toast.
				Toast.makeText(CourseDetailActivity.this, "图片不存在",Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
