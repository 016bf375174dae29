/*
 * Fills a lesson list inside PlayVideoActivity. Each row shows the lesson's order, name and
 * length, and a play icon chosen by its purchase flag. The row of the lesson now playing is
 * highlighted, using static fields of PlayVideoActivity. When downloads are allowed, each row
 * looks up its video id in the LitePal CourseDBEntity table to show download status and progress.
 * Tapping the status pauses, resumes or starts the matching downloader in DLService.downLoaderMap,
 * or queues a new download through startDownoad. On a non-WIFI network with the getWifiDown
 * setting on, the user must confirm before a new download starts.
 */
package com.pelrelor.androidapp.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.entity.Lessons;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.utils.SDCardUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class OneClassAdapter extends BaseAdapter {
	/**
	 * Kept as PlayVideoActivity rather than a plain Context because startDownoad reads the title
	 * from its launching intent.
	 */
	private PlayVideoActivity context;
	private List<Lessons> datas;

	public OneClassAdapter(PlayVideoActivity context, List<Lessons> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas must not be null; refresh may replace it later.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id changes when refresh reorders the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled, so every branch below must set each view's state; otherwise values
		// from a previously bound lesson would stay visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_one_class, null);
			holder.iv_play = (ImageView) convertView
					.findViewById(R.id.iv_play);
			holder.tv_jie = (TextView) convertView.findViewById(R.id.tv_jie);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_lesson_name);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_length);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_down_status);
			holder.pro_bar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A purchase flag of 0 gets the locked icon and any other value the play icon; the
		// download branch below may override it.
		if (datas.get(position).getIsGouMai() == 0) {
			holder.iv_play.setImageResource(R.drawable.weikaifanganniu);
		} else {
			holder.iv_play.setImageResource(R.drawable.bofanganniu_liang);
		}

		// In "vod" mode rows are matched on lesson id, turned into text by appending "" (for
		// example 12 becomes "12"). In any other mode they are matched on the CC video id.
		if (PlayVideoActivity.vidtype.equals("vod")) {
			if (PlayVideoActivity.lessonId.equals(datas.get(position)
					.getLessonId()
					+ "")) {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.gray_line));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}
		} else {
			// A row with no CC data can never be the highlighted row outside "vod" mode.
			if (datas.get(position).getCC() != null) {
				if (PlayVideoActivity.videoId.equals(datas.get(position)
						.getCC().getVid())) {
					convertView.setBackgroundColor(context.getResources()
							.getColor(R.color.gray_line));
				} else {
					convertView.setBackgroundColor(context.getResources()
							.getColor(R.color.white));
				}
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}
		}

		// For example, order 3 and length 45 produce "第3节" and "45分钟".
		holder.tv_jie.setText("第" + datas.get(position).getLessonOrder() + "节");
		holder.tv_name.setText(datas.get(position).getLessonName());
		holder.tv_time.setText(datas.get(position).getLessonShiChang() + "分钟");

		if (PlayVideoActivity.canDownload) {
			if (datas.get(position).getCC() == null) {
				holder.layout.setVisibility(View.GONE);
			} else {
				// Runs a database query on every bind. The result l is captured by the click
				// listener below, so a tap acts on the status read at the last bind, not the
				// current one.
				final List<CourseDBEntity> l = DataSupport.where("videoid=?", datas.get(position).getCC().getVid()).find(CourseDBEntity.class);
				if (l.size() > 0) {
					holder.iv_play.setImageResource(R.drawable.bofanganniu_liang);
					holder.layout.setVisibility(View.VISIBLE);
					// Only the first matching record is used. Status 3 shows done with an empty
					// bar, 1 shows paused with the stored progress, 0 shows the progress as a
					// percent (40 gives "40%"), and any other value shows waiting.
					if (l.get(0).getDlStatus() == 3) {
						holder.tv_status.setText("已下载");
						holder.pro_bar.setProgress(0);
					} else if (l.get(0).getDlStatus() == 1) {
						holder.tv_status.setText("暂停中");
						holder.pro_bar.setProgress(l.get(0).getDlprogress());
					} else if (l.get(0).getDlStatus() == 0) {
						holder.tv_status.setText(l.get(0).getDlprogress() + "%");
						holder.pro_bar.setProgress(l.get(0).getDlprogress());
					} else {
						holder.tv_status.setText("等待中");
						holder.pro_bar.setProgress(0);
					}
				} else {
					// No download record and an empty video id: gray play icon and no download
					// controls.
					if (datas.get(position).getCC().getVid().equals("")) {
						holder.iv_play.setImageResource(R.drawable.play_gray);
						holder.layout.setVisibility(View.GONE);
					} else {
						holder.iv_play.setImageResource(R.drawable.bofanganniu_liang);
						holder.layout.setVisibility(View.VISIBLE);
						holder.tv_status.setText("下载");
						holder.pro_bar.setProgress(0);
					}
				}

				// A new listener replaces the old one on each bind, so it always refers to this
				// row's position and this bind's l.
				holder.tv_status.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// With a record, only statuses 0, 1 and 2 act. Status 3 or any other value
						// makes the tap do nothing.
						if (l.size() > 0) {
							if (l.get(0).getDlStatus() == 0) {
								// A live downloader for this video id in the static map is paused.
								// Otherwise the download is started anew, which is the same
								// network check repeated in each branch.
								if (DLService.downLoaderMap.get(datas.get(
										position).getCC().getVid()) != null) {
									// 执行暂停操作
									DLService.downLoaderMap.get(
											datas.get(position).getCC().getVid())
											.pause();
								} else {
									// 启动下载
									if (!NetTools.getNetSatae(context).equals(
											"WIFI")) {
										// This point is reached only off WIFI. When the
										// getWifiDown setting is on, the user is asked first; when
										// it is off, the download starts at once.
										if (ConfigSharedPreferences
												.getWifiDown(context)) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(
													context)
													.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setTitle("提示");
											dialog.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setMessage("当前在非WIFI条件下，是否继续？");
											dialog.setPositiveButton(
													"继续",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialogInterface,
																int which) {
															startDownoad(
																	datas.get(
																			position)
																			.getLessonName(),
																	datas.get(
																			position)
																			.getCC()
																			.getVid(),
																	PlayVideoActivity.productId);
														}
													});
											// A null listener means "取消" just closes the dialog
											// and starts nothing.
											dialog.setNegativeButton("取消", null);
											dialog.create().show();
										} else {
											startDownoad(
													datas.get(position)
															.getLessonName(),
													datas.get(position).getCC()
															.getVid(),
													PlayVideoActivity.productId);
										}
									} else {
										startDownoad(
												datas.get(position)
														.getLessonName(),
												datas.get(position).getCC()
														.getVid(),
												PlayVideoActivity.productId);
									}
								}
							} else if (l.get(0).getDlStatus() == 1) {
								// Status 1: resume the live downloader for this video id, or start
								// a new download if none is held in the map.
								if (DLService.downLoaderMap.get(datas.get(
										position).getCC().getVid()) != null) {
									// 执行恢复操作
									DLService.downLoaderMap.get(
											datas.get(position).getCC().getVid())
											.resume();
								} else {
									// 启动下载
									if (!NetTools.getNetSatae(context).equals(
											"WIFI")) {
										if (ConfigSharedPreferences
												.getWifiDown(context)) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(
													context)
													.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setTitle("提示");
											dialog.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setMessage("当前在非WIFI条件下，是否继续？");
											dialog.setPositiveButton(
													"继续",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialogInterface,
																int which) {
															startDownoad(
																	datas.get(
																			position)
																			.getLessonName(),
																	datas.get(
																			position)
																			.getCC()
																			.getVid(),
																	PlayVideoActivity.productId);
														}
													});
											dialog.setNegativeButton("取消", null);
											dialog.create().show();
										} else {
											startDownoad(
													datas.get(position)
															.getLessonName(),
													datas.get(position).getCC()
															.getVid(),
													PlayVideoActivity.productId);
										}
									} else {
										startDownoad(
												datas.get(position)
														.getLessonName(),
												datas.get(position).getCC()
														.getVid(),
												PlayVideoActivity.productId);
									}
								}
							} else if (l.get(0).getDlStatus() == 2) {
								// Status 2: call start on the live downloader for this video id,
								// or start a new download if none is held in the map.
								if (DLService.downLoaderMap.get(datas.get(
										position).getCC().getVid()) != null) {
									// 执行开始操作
									DLService.downLoaderMap.get(
											datas.get(position).getCC().getVid())
											.start();
								} else {
									// 启动下载
									if (!NetTools.getNetSatae(context).equals(
											"WIFI")) {
										if (ConfigSharedPreferences
												.getWifiDown(context)) {
											AlertDialog.Builder dialog = new AlertDialog.Builder(
													context)
													.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setTitle("提示");
											dialog.setIcon(android.R.drawable.ic_dialog_alert);
											dialog.setMessage("当前在非WIFI条件下，是否继续？");
											dialog.setPositiveButton(
													"继续",
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialogInterface,
																int which) {
															startDownoad(
																	datas.get(
																			position)
																			.getLessonName(),
																	datas.get(
																			position)
																			.getCC()
																			.getVid(),
																	PlayVideoActivity.productId);
														}
													});
											dialog.setNegativeButton("取消", null);
											dialog.create().show();
										} else {
											startDownoad(
													datas.get(position)
															.getLessonName(),
													datas.get(position).getCC()
															.getVid(),
													PlayVideoActivity.productId);
										}
									} else {
										startDownoad(
												datas.get(position)
														.getLessonName(),
												datas.get(position).getCC()
														.getVid(),
												PlayVideoActivity.productId);
									}
								}
							}
						} else {
							// No record yet for this video: the same WIFI check and confirmation,
							// then a new download.
							if (!NetTools.getNetSatae(context).equals("WIFI")) {
								if (ConfigSharedPreferences.getWifiDown(context)) {
									AlertDialog.Builder dialog = new AlertDialog.Builder(
											context)
											.setIcon(android.R.drawable.ic_dialog_alert);
									dialog.setTitle("提示");
									dialog.setIcon(android.R.drawable.ic_dialog_alert);
									dialog.setMessage("当前在非WIFI条件下，是否继续？");
									dialog.setPositiveButton(
											"继续",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int which) {
													startDownoad(
															datas.get(position)
																	.getLessonName(),
															datas.get(position)
																	.getCC()
																	.getVid(),
															PlayVideoActivity.productId);
												}
											});
									dialog.setNegativeButton("取消", null);
									dialog.create().show();
								} else {
									startDownoad(
											datas.get(position).getLessonName(),
											datas.get(position).getCC()
													.getVid(),
											PlayVideoActivity.productId);
								}
							} else {
								startDownoad(
										datas.get(position).getLessonName(),
										datas.get(position).getCC().getVid(),
										PlayVideoActivity.productId);
							}
						}
					}
				});
			}
		} else {
			// With downloads turned off, the download area is hidden on every row.
			holder.layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views when the row is inflated, so recycled rows skip repeated
	 * findViewById lookups.
	 */
	static class ViewHolder {
		ImageView iv_play;
		TextView tv_jie;
		TextView tv_name;
		TextView tv_time;
		TextView tv_status;
		ProgressBar pro_bar;
		RelativeLayout layout;
	}

	/**
	 * Holds the caller's list itself and redraws every visible row through getView.
	 */
	public void refresh(List<Lessons> datas, boolean show) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Hands the lesson name, video id and product id to DLService, with the product id and the
	 * player's title as the parent that groups it. Without an SD card nothing is queued and only a
	 * toast shows.
	 */
	private void startDownoad(String childName, String videoId, int productId) {
		// Nothing is sent to the service when isExistSDCard is false.
		if (SDCardUtil.isExistSDCard()) {
			Intent intent = new Intent(context, DLService.class);
			intent.putExtra("childName", childName);
			intent.putExtra("videoId", videoId);
			intent.putExtra("productId", productId);
			// The product id is sent twice, as productId and as parentId.
			intent.putExtra("parentId", productId);
			// Taken from the "titleName" extra of PlayVideoActivity's own intent, so it is null if
			// that activity was started without it.
			intent.putExtra("parentName", context.getIntent().getStringExtra("titleName"));
			context.startService(intent);
			// Shown right after startService returns, before the service has handled the request.
			Toast.makeText(context, "已添加至下载任务", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "未找到存储卡，无法下载", Toast.LENGTH_SHORT).show();
		}
	}
}
