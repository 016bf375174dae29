/*
 * Downloads videos through the bokecc Downloader, one per videoId, and keeps a LitePal
 * CourseDBEntity row per video. onStartCommand finds or creates the row, builds a Downloader for
 * childName.mp4 under the entity's path, and attaches a listener. The listener writes progress and
 * dlstatus to the database and posts to mHandler, which broadcasts the progress intent. The static
 * downLoaderMap lets pause and start reach running downloads. downLoadMap holds each video's
 * entity, and lastProgress holds the last percentage seen. A cancel or failure sets dlstatus 2. A
 * finish encrypts the file and marks status 3, or else deletes the file and its row. The service
 * stops itself once no downloader remains.
 */
package com.pelrelor.androidapp.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.utils.FileEnDecryptManager;
import com.pelrelor.androidapp.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class DLService extends Service {

	/**
	 * Static, so pause and start can reach downloads. An entry is added after start and removed on
	 * cancel or finish, and its presence makes later intents for the same videoId start nothing.
	 */
	public static Map<String, Downloader> downLoaderMap = new HashMap<String, Downloader>();
	private Map<String, CourseDBEntity> downLoadMap = new HashMap<String, CourseDBEntity>();
	/**
	 * Keyed by videoId; progress is written and broadcast only when it rises above the stored
	 * value.
	 */
	private Map<String, Integer> lastProgress = new HashMap<String, Integer>();
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Code 0 sends the progress broadcast; any other code, such as the 2 sent by
			// handleProcess, shows the low-space toast.
			if (msg.what == 0) {
				sendBroadcast(intent);
			} else {
				Toast.makeText(getApplicationContext(), "磁盘空间不足！",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * 进度广播
	 */

	private Intent intent;
	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; downloads are driven by start intents and the static methods.
		return null;
	}

	@Override
	public void onCreate() {
		// Built here so mHandler has an intent to broadcast; onCreate runs before onStartCommand.
		intent = new Intent("com.pelrelor.update_download");
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, or one for a video that already has a downloader, starts nothing.
		if (intent != null && downLoaderMap.get(intent.getStringExtra("videoId")) == null) {
			final String childName = intent.getStringExtra("childName");
			final String videoId = intent.getStringExtra("videoId");
			final int productId = intent.getIntExtra("productId", 0);
			
			List<CourseDBEntity> list = null;
			// A failed query leaves list null, so a new row is created and saved.
			try{
				list = DataSupport.where("videoid = ?", videoId).find(
						CourseDBEntity.class);

			}catch(Exception e){
				System.out.println("查询异常");
			}

			CourseDBEntity dlEntity = null;
			File dir = null;
			if (list != null && list.size() != 0) {
				dlEntity = list.get(0);
				// An existing row keeps the directory it was first saved with.
				dir = new File(list.get(0).getPath());

			} else {
				dlEntity = new CourseDBEntity();
				dlEntity.setChildName(childName);
				dlEntity.setDlprogress(0);
				dlEntity.setDlStatus(0);
				dlEntity.setVideoId(videoId);
				dlEntity.setProductId(productId);
				dlEntity.setParentId(intent.getIntExtra("parentId", 0));
				dlEntity.setParentName(intent.getStringExtra("parentName"));
				dlEntity.setEncrypt(false);
				// A new row takes the currently configured path and starts at progress 0, status
				// 0, not encrypted.
				dlEntity.setPath(ConfigSharedPreferences.getPath(getApplicationContext()));
				dlEntity.save();
				dir = new File(ConfigSharedPreferences.getPath(getApplicationContext()));
			}
			
			downLoadMap.put(videoId, dlEntity);
			if (!dir.exists()) {
				dir.mkdirs();
			} 

			// The target file is dir/childName.mp4, so two videos with the same childName in one
			// directory share a file name.
			final File file = new File(dir + "/" + childName + ".mp4");
			Downloader downloader = new Downloader(file, videoId,
					"YOUR_CC_USER_ID",
					"YOUR_CC_API_KEY");

			DownloadListener downloadListener = new DownloadListener() {
				@Override
				public void handleProcess(long finished, long length, final String id) {
					// Example: finished 250 of length 1000 gives 25. A value of 100 returns early
					// and leaves the row to the finish status.
					int progress = (int) ((double)finished / (double)length * 100);
					if(progress == 100){
						return;
					}
					CourseDBEntity dlEntity = downLoadMap.get(id);
					// Continues only while free space on the entity's path exceeds the part still
					// to come. Otherwise the download is cancelled and the toast is posted.
					if(dlEntity!=null && SDCardUtil.getAvailSdSize(getApplicationContext(), dlEntity.getPath())>length-finished){
						int tempPro = 0;
						if(lastProgress.get(id)!=null){
							tempPro = lastProgress.get(id);
						}
						
						// Writes and broadcasts only when progress exceeds the last stored value.
						// lastProgress is updated either way.
						if(progress>tempPro){
							dlEntity.setDlStatus(0);
							dlEntity.setDlprogress(progress);
							dlEntity.updateAll("videoid=?", id);
							mHandler.sendEmptyMessage(0);
						}
						lastProgress.put(id, progress);
					}else{
						// Cancelling here leads to no progress writes for this id. Code 2 then
						// shows the toast.
						if (downLoaderMap.get(id) != null) {
							Downloader down = downLoaderMap.get(id);
							down.cancel();
						}
						mHandler.sendEmptyMessage(2);
					}
				}
				
				@Override
				public void handleException(DreamwinException exception, int status) {
					// A failed download ends as a cancelled one does.
					handleCancel(videoId);
				}

				@Override
				public void handleCancel(String id) {
					System.out.println("cancel ------------------------->");
					ContentValues values = new ContentValues();
					// dlstatus 2 marks the cancelled video, and its map entries are dropped so a
					// new intent can start it again.
					values.put("dlstatus", 2); 
					DataSupport.updateAll(CourseDBEntity.class, values,
							"videoid = ?", id);

                    downLoadMap.remove(id);
					downLoaderMap.remove(id);
					// Stops the service once the last download has ended.
					if(downLoaderMap.size()==0){
						stopSelf();
					}
				}

				@Override
				public void handleStatus(String id, int status) {
					// Status 100 stores dlstatus 2, 200 stores 0, 300 stores 1, and 400 finishes.
					// Each of these posts a progress broadcast, and other codes are ignored.
					switch (status) {
					case 100:
						System.out.println("wait ------------------------->");
						CourseDBEntity wEntity = downLoadMap.get(id);
						wEntity.setDlStatus(2);
						wEntity.updateAll("videoid=?", id);
						mHandler.sendEmptyMessage(0);
						break;
					case 200:
						System.out.println("download ------------------------->");
						ContentValues values = new ContentValues();
						values.put("dlstatus", 0); 
						DataSupport.updateAll(CourseDBEntity.class, values,
								"videoid = ?", id);
						mHandler.sendEmptyMessage(0);
						break;
					case 300:
						System.out.println("pause ------------------------->" + id);
						CourseDBEntity pEntity = downLoadMap.get(id);
						pEntity.setDlStatus(1);
						pEntity.updateAll("videoid=?", id);
						mHandler.sendEmptyMessage(0);
						break;
					case 400:
						System.out.println("finish ------------------------->" + id);

						try {
							downLoaderMap.remove(id);
							CourseDBEntity fEntity = downLoadMap
									.remove(id);

							// The file path here joins path and childName directly, and the result
							// of InitEncrypt decides whether the download is kept.
							boolean isEncrypt = FileEnDecryptManager
									.getInstance().InitEncrypt(
											fEntity.getPath()
													+ fEntity.getChildName()
													+ ".mp4");

							// When encryption fails, the file and its database row are both
							// removed.
							if (!isEncrypt) {
								File file = new File(fEntity.getPath()
										+ fEntity.getChildName() + ".mp4");
								if (file.exists()) {
									file.delete();
								}
								DataSupport.deleteAll(CourseDBEntity.class,
										"videoid = ?", id);
							} else {
								ContentValues valu = new ContentValues();
								valu.put("dlstatus", 3);
								valu.put("dlprogress", 100);
								valu.put("isencrypt", true);
								DataSupport.updateAll(CourseDBEntity.class,
										valu, "videoid = ?", id);
								// A separate finish broadcast goes out only for encrypted files.
								sendBroadcast(new Intent("com.pelrelor.download_finish"));
							}
							mHandler.sendEmptyMessage(0);
							if (downLoaderMap.size() == 0) {
								stopSelf();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					default:
						break;
					}
				}
			};

			downloader.setDownloadListener(downloadListener);
			downloader.start();

			// Registered only after start, and this entry blocks duplicate intents for the same
			// videoId.
			downLoaderMap.put(videoId, downloader);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public static void pause(String videoId) {
		// Unknown ids are ignored; start below resumes in the same way.
		if (downLoaderMap.get(videoId) != null) {
			Downloader down = downLoaderMap.get(videoId);
			down.pause();
		}
	}

	public static void start(String videoId) {
		if (downLoaderMap.get(videoId) != null) {
			Downloader down = downLoaderMap.get(videoId);
			down.resume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// handleCancel removes entries from downLoaderMap, so the downloaders are copied to a list
		// before each is cancelled.
		List<Downloader> down = new ArrayList<Downloader>();
		for(String videoid : downLoaderMap.keySet()){
			down.add(downLoaderMap.get(videoid));
		}
		for(int i=0;i<down.size();i++){
			down.get(i).cancel();
		}

		downLoadMap.clear();
		lastProgress.clear();
	}

	
}
