/*
 * Downloads an APK from the "updateurl" extra into external storage, shows progress in a custom
 * notification, then opens the package installer. onStartCommand builds the notification and a
 * handler on its own looper, then starts a download thread. That thread reports progress with
 * message 1 and completion with message 2. The handler turns these into notification redraws,
 * cancellation, the install intent and stopSelf. download_precent is the state the thread writes
 * and the handler reads.
 */
package com.pelrelor.androidapp.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.utils.SDCardUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {
    private RemoteViews views;
    private Notification notification;
    private static String appname = "eduapp";
    private NotificationManager nm;
    private String urls;
    /**
     * Written by the download thread and read by the handler when it redraws the notification.
     */
    private int download_precent = 0;// 已经下载的百分比
    /**
     * Fixed id, so each notify call replaces the same notification and cancel removes it.
     */
    private int notificationId = 12345;// 任务ID
    private String mSavePath;

    private Handler myHandler;

    /**
     * Start-only service: binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        urls = intent.getStringExtra("updateurl");
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = "正在下载";
        notification.defaults = Notification.DEFAULT_LIGHTS;
        views = new RemoteViews(this.getPackageName(), R.layout.update);
        notification.contentView = views;
        views.setTextViewText(R.id.appname, appname);
        views.setImageViewResource(R.id.ivLogo, R.drawable.ic_launcher);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        notification.contentIntent = contentIntent;
        nm.notify(notificationId, notification);
        // onStartCommand runs on the main thread, so the handler lives on the main looper and all
        // notification updates happen there rather than on the download thread.
        myHandler = new MyHandler(Looper.myLooper(), this);
        // Message 1 shows 0% at once; the handler ignores the obj argument and reads
        // download_precent instead.
        Message msg = myHandler.obtainMessage(1, 0);
        myHandler.sendMessage(msg);
        downloadApk();
        // a restart after the system stopped the service gets the same intent, and downloads again
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 开启新的下载线程
    private void downloadApk() {
        Thread downLoadThread = new downloadApkThread();
        downLoadThread.start();
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (SDCardUtil.isExistSDCard()) {
                    // The APK goes to external storage under eduapp/update/eduapp.apk, and
                    // FileOutputStream overwrites any earlier download there.
                    String sdpath = Environment.getExternalStorageDirectory() + "/eduapp/";
                    mSavePath = sdpath + "update";
                    URL url = new URL(urls);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    int count = 0;
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File apkFile = new File(mSavePath, appname + ".apk");
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int readcount = 1024 * 100;// 每次读取的字节

                    while (true) {
                        int lastnumber = 0;
                        byte buf[] = new byte[readcount];
                        int numread = is.read(buf, 0, buf.length);

                        // Keeps reading until the buffer is full or the stream ends, so every
                        // chunk written is 102400 bytes except the last; at end of stream
                        // lastnumber keeps how many bytes that chunk holds.
                        while (numread != -1 && numread < readcount) {
                            int temp = is.read(buf, numread, readcount - numread);
                            if (temp != -1) {
                                numread += temp;
                                continue;
                            } else {
                                lastnumber = numread;
                                numread = temp;
                            }
                        }
                        try {
                            // The final chunk is trimmed to its real size, e.g. 3000 leftover
                            // bytes give a 3000-byte write; if the stream ended exactly on a chunk
                            // boundary the last pass read nothing and writes zero bytes.
                            if (numread == -1) {
                                byte array[] = new byte[lastnumber];
                                System.arraycopy(buf, 0, array, 0, lastnumber);
                                buf = array;
                                fos.write(buf);
                            } else {
                                fos.write(buf);
                            }
                        } catch (Exception ex) {
                            System.out.print(ex.getMessage());
                            throw ex;
                        }
                        count += numread;
                        if (numread == -1) {
                            break;
                        } else {
                            // with no length given, the progress stays at 0%
                            download_precent = length > 0 ? (int) (((float) count / length) * 100) : 0;
                            // Progress is sent after each full chunk; the percent uses float
                            // division, e.g. 307200 of 1024000 bytes gives 30.
                            myHandler.sendEmptyMessage(1);
                        }

                    }

                    is.close();
                    fos.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // a broken or partial file (or one from an earlier update) is not installed
                new File(mSavePath, appname + ".apk").delete();
            }
            // Sent after success, after a caught exception, or when no external storage exists, so
            // in each of these cases the notification is cleared and the install step and stopSelf
            // run.
            myHandler.sendEmptyMessage(2);
        }
    }

    // 更新UI
    private class MyHandler extends Handler {
        private Context context;

        public MyHandler(Looper loop, Context c) {
            super(loop);
            this.context = c;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 1:
                    views.setTextViewText(R.id.tvProcess, "已下载" + download_precent + "%");
                    views.setProgressBar(R.id.pbDownload, 100, download_precent, false);
                    notification.contentView = views;
                    nm.notify(notificationId, notification);
                    break;
                // 将任务栏的通知去掉
                case 2:
                    download_precent = 0;
                    nm.cancel(notificationId);
                    // The install step looks up the fixed apk path itself and proceeds only if
                    // that file exists.
                    Instanll((File) msg.obj, this.context);
                    stopSelf();// 停掉服务自身
                    break;
                default:
                    break;
            }
        }

    }

    // 自动启动下载好的安装程序
    private void Instanll(File file, Context context) {
        // Checks the fixed save path rather than the argument; a missing file (no storage, or
        // deleted after an IOException) ends here without starting the installer.
        File apkfile = new File(mSavePath, appname + ".apk");
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // A Service context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to start
        // the installer from it.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type directs the view intent to the system
        // package installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

}
