/*
 * Plays one lesson at a time, either as video through a DWMediaPlayer drawn on a SurfaceView
 * (vidtype "cc") or as a page loaded into a WebView (any other vidtype), and shows lesson-list
 * fragments underneath. onCreate reads the intent extras, binds the views and starts network
 * requests. Their callbacks post messages to mHandler, which does all UI work on the main thread.
 * For cc lessons, surfaceCreated builds the player and setPlaySource picks a downloaded local file
 * or the online source, then onPrepared starts playback and sizes the surface. A one-second Timer
 * drives progress refreshes, touch drags seek or change volume, changeVid switches lessons, and
 * EncryThread re-encrypts a downloaded file once its cc lesson is left.
 */
package com.pelrelor.androidapp.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWMediaPlayer;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.entity.OneClass;
import com.pelrelor.androidapp.entity.VersinTurnes;
import com.pelrelor.androidapp.entity.Vid;
import com.pelrelor.androidapp.holder.NewClassFragment;
import com.pelrelor.androidapp.holder.OldClassFragment;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqGetOneClass;
import com.pelrelor.androidapp.service.req.ReqVid;
import com.pelrelor.androidapp.utils.DensityUtil;
import com.pelrelor.androidapp.utils.FileEnDecryptManager;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.utils.ParamsUtil;
import com.pelrelor.androidapp.view.PopMenu;
import com.pelrelor.androidapp.view.ProDiaLog;
import com.pelrelor.androidapp.view.VerticalSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpStatus;
import org.litepal.crud.DataSupport;

public class PlayVideoActivity extends FragmentActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Read from the "productId" intent extra (default 0) in onCreate and sent with the class-list
     * request; being public static, it stays visible to other classes after this activity is gone.
     */
    public static int productId = 0;
    /**
     * Read from the "download" intent extra in onCreate, defaulting to false when the extra is
     * absent.
     */
    public static boolean canDownload = false;

	private RadioGroup group;
	private RadioButton rb_new,rb_old;
	private ImageView back;
	private TextView tv_title;
    private FrameLayout content;
    /**
     * Progress dialog shown in onCreate and again whenever a web page starts loading; most handler
     * messages, onPrepared and a successful play tap cancel it, and onPause for web lessons sets
     * it to null, so every use checks for null.
     */
    private ProDiaLog dialog;

    //to media play video
	private DWMediaPlayer player;
	/** SurfaceView */
	private SurfaceView surfaceView;
	/** SurfaceHolder */
	private SurfaceHolder surfaceHolder;
	/** Whether to prepare, can start playing */
	private boolean isPrepared, isSurfaceCreate;
	/** when Stop, preservation of the video playing position */
	private int playPos;
	/** definition menu */
	private PopMenu definitionMenu;
	/** current idefinition for menu label location*/
	private int currentDefinition = 0;

    private RelativeLayout video,title;
    private TextView tv_screen,tv_definition;
    private ImageView iv_back;
    /**
     * Height of the video container as set in the layout, captured in initCCView before anything
     * resizes it, so leaving full screen can restore it.
     */
    private int videoHeight;
    /**
     * Id of the cc video being played; set from the intent in onCreate and replaced by changeVid,
     * and both the player source and the download lookup use it.
     */
    public static String videoId = "";
    /** current player region size */
	private PopMenu screenSizeMenu;
	/** current screen size for Tab label location*/
	private int currentScreenSizeFlag = 1;
	
	/**
	 * A new Timer is made by every initPlayHander call; changeVid and onDestroy cancel it.
	 */
	private Timer timer;
	private TimerTask timerTask;

	private RelativeLayout top, bottom, center, left;
	private TextView tv_name, tv_remind;
	private ProgressBar bufferProgressBar;

	private TextView tv_current, tv_pro_time, tv_total;
    private ImageView iv_control, iv_zoom, iv_backward;
	private SeekBar seekBar;

	private VerticalSeekBar volumnSeekBar;

	private AudioManager mAudioManager;

	/**
	 * Delay in milliseconds before the control bars hide themselves through hideRunnable.
	 */
	private static final int HIDE_TIME = 5000;

	/**
	 * Assigned in onCreate and again in onConfigurationChanged. In landscape the two display
	 * readings are stored swapped.
	 */
	private float width, height;//屏幕默认宽 高
	//quality menu constants
	private Map<String, Integer> definitionMap;
	/**
	 * Quality names in the key order of definitionMap; a menu index is turned back into a quality
	 * code by looking its name up in definitionMap.
	 */
	private String[] definitionArray;

	/**
	 * Entry 0 has no '%', so getScreenSizeParams gives it the whole display size; the other
	 * entries scale the aspect-fitted size by their percentage.
	 */
	private final String[] screenSizeArray = { "满屏", "100%", "75%", "50%" };

    /**
     * True when a completed download for videoId was found, so the source is a local file; it also
     * hides the quality menu and changes the play button path.
     */
    private boolean isLocalPlay;
    /**
     * Download rows found for videoId; setPlaySource reads the first row's encryption flag when
     * isLocalPlay is true.
     */
    private List<CourseDBEntity> list;
    private boolean isFull = false;
    private String videoName = "";
    /**
     * Local file path, built as the row's directory plus the lesson name plus ".mp4".
     */
    private String path = "";

	/**
	 * what codes for mHandler; each branch of handleMessage matches one of these values.
	 */
	private final int MSG_WHAT_FLASH = 0;
	private final int MSG_ERROR_REALIZE = 1;
	private final int MSG_CHIDEN_SHOW = 2;
    private final int MSG_PLAY_ONLINE = 5;
    private final int MSG_PLAY_LOCAL = 6;
    private final int MSG_WHAT_URL = 200;
    private final int MSG_WHAT_URL_ERROR = 201;
	


	/**
	 * Every UI change requested by the timer, network callbacks and worker threads goes through
	 * this handler. It is created with the activity, so its messages run on the main thread.
	 * MSG_PLAY_ONLINE and MSG_PLAY_LOCAL rebuild the player for an online source and a local
	 * file respectively.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Timer tick: maps the play position onto the seek bar range, e.g. 30000 ms of 120000
			// ms with a bar max of 100 gives 25. The duration check avoids dividing by zero before
			// the length is known.
			if (msg.what == MSG_WHAT_FLASH) {
				if (player != null) {

					int position = player.getCurrentPosition();
					int duration = player.getDuration();
					if (duration > 0) {
						long pos = seekBar.getMax() * position / duration;
						tv_current.setText(ParamsUtil.millsecondsToStr(player.getCurrentPosition()));
						seekBar.setProgress((int) pos);
					}
				}
			} else if (msg.what == MSG_ERROR_REALIZE){
				if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
					Toast.makeText(PlayVideoActivity.this, "获取课件失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_CHIDEN_SHOW) {
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
				// Both fragments are created together, which the tab listener relies on; the lists
				// stored by the request callback can then be read through getOldClass and
				// getNewClass. The old-version fragment is shown first.
				mFragmentManager = getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				newClassFragment = new NewClassFragment();
				oldClassFragment = new OldClassFragment();
                // commit can throw if the activity state was already saved, so the exception is
                // caught and only printed.
                try{
					mFragmentTransaction.replace(R.id.content, oldClassFragment);
					mFragmentTransaction.commit();
                }catch (Exception e){
					e.printStackTrace();
				}
			} else if (msg.what == MSG_PLAY_ONLINE) {
                // The current player is stopped and released first, so only the new player is
                // bound to the surface.
                if(player !=null){
                    player.stop();
                    player.release();
                    player = null;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
				bufferProgressBar.setVisibility(View.VISIBLE);
				tv_remind.setVisibility(View.VISIBLE);
				iv_control.setImageResource(R.drawable.btn_pause);
				// msg.obj must be non-null, since its toString result becomes both titles.
				tv_title.setText(msg.obj.toString());
				tv_name.setText(msg.obj.toString());
				// When no surface exists yet, only the video views are made visible;
				// surfaceCreated then builds the player and setPlaySource chooses its source from
				// videoId and isLocalPlay.
				if(isSurfaceCreate){
					player = new DWMediaPlayer();
					player.reset();
					player.setOnErrorListener(PlayVideoActivity.this);
					player.setOnPreparedListener(PlayVideoActivity.this);
					player.setDisplay(surfaceHolder);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnBufferingUpdateListener(PlayVideoActivity.this);
					// The online source is named by videoId; prepareAsync returns at once and
					// playback begins in onPrepared.
					player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID","YOUR_CC_API_KEY",PlayVideoActivity.this);
					player.prepareAsync();
				}else{
					webView.setVisibility(View.GONE);
					video.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == MSG_PLAY_LOCAL){
                if(player !=null){
                    player.stop();
                    player.release();
                    player = null;
                }
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
				bufferProgressBar.setVisibility(View.VISIBLE);
				tv_remind.setVisibility(View.VISIBLE);
				if(isSurfaceCreate){
					player = new DWMediaPlayer();
					player.reset();
					player.setOnErrorListener(PlayVideoActivity.this);
					player.setOnPreparedListener(PlayVideoActivity.this);
					player.setDisplay(surfaceHolder);
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					player.setOnBufferingUpdateListener(PlayVideoActivity.this);
					iv_control.setImageResource(R.drawable.btn_pause);
					tv_title.setText(msg.obj.toString());
					tv_name.setText(msg.obj.toString());
					// If setDataSource fails, the error is only printed: the buffering bar stays
					// visible and no prepare callback follows.
					try {
						player.setDataSource(path);
						player.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					webView.setVisibility(View.GONE);
					video.setVisibility(View.VISIBLE);
					surfaceView.setVisibility(View.VISIBLE);
				}
			} else if(msg.what==MSG_WHAT_URL){
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
				// url was stored by the getVodPlay callback before it sent this message, so the
				// page for the current lesson loads.
				webView.loadUrl(url);
			} else if (msg.what==MSG_WHAT_URL_ERROR){
                if(dialog != null && dialog.isShowing()){
                    dialog.cancel();
                }
				Toast.makeText(PlayVideoActivity.this, "获取路径失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mVolumnBarChanged = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Both touch start and touch end queue a hide here; start does not remove the one
			// already pending.
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags change the system volume, so progress set from code does not feed
			// back into the audio stream.
			if (fromUser) {
				volumnSeekBar.setProgressAndThumb(progress);
				int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Maps the 0 to 100 bar onto the stream range: progress 50 with a maximum of 15
				// gives 50 * 15 / 100 = 7.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * volumeMax / 100,
						0);

			}
		}
	};
	
	private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The pending hide is removed while the user drags, so the bars stay up; touch end
			// queues it again.
			mHandler.removeCallbacks(hideRunnable);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Progress is taken as a percentage of the duration: 40 with a duration of 200000
				// ms seeks to 80000 ms.
				int time = player.getDuration() * progress / 100;
				player.seekTo(time);
			}
		}
	};


	/**
	 * Position of the previous touch event; each move is measured from here, and it is zeroed on
	 * ACTION_UP.
	 */
	private float mLastMotionX , mLastMotionY;
	private int threshold;

	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Before the player is prepared, false is returned so the surface does not consume the
			// gesture.
			if (!isPrepared) {
				return false;
			}
			
			float x = event.getX();
			float y = event.getY();
			
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tap toggles the control bars and records the starting point for later move
				// deltas.
				showOrHide();
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_UP:
				mLastMotionX = 0.0f;
				mLastMotionY = 0.0f;
				// Lifting the finger hides the centre indicator shown by forward and backward.
				center.setVisibility(View.INVISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				float detalX = x - mLastMotionX;
				float detalY = y - mLastMotionY;

				float absDetalX = Math.abs(detalX);
				float absDetalY = Math.abs(detalY);
				boolean vertical = false;
				
				// The axis with the larger movement wins when both exceed threshold; if only one
				// does, it wins. If neither does, the event is dropped without moving the last
				// point, so small moves add up until one axis crosses threshold.
				if (absDetalX > threshold && absDetalY > threshold) {
					if (absDetalX < absDetalY) {
						vertical = true;
					} else {
						vertical = false;
					}
				} else if (absDetalX < threshold && absDetalY > threshold) {
					vertical = true;
				} else if (absDetalX > threshold && absDetalY < threshold) {
					vertical = false;
				} else {
					break;
				}

				if (vertical) {
					// Vertical drags change volume only on the right half of the view; moving down
					// more than 10 px lowers it and moving up raises it.
					if (x > width/2) {
						if (detalY > 10) {
							volumeDown(absDetalY);
						} else if (detalY < -10) {
							volumeUp(absDetalY);
						}
					}
				} else {
					// Horizontal drags seek: rightward forward and leftward backward, by an amount
					// that grows with the drag distance.
					if (detalX > 0) {
						forward(absDetalX);
					} else if (detalX < 0) {
						backward(absDetalX);
					}
				}
				// The last point moves to the current one, so the next step applies only the new
				// movement.
				mLastMotionX = x;
				mLastMotionY = y;
				
				break;
			}
			
			// Returning true keeps the rest of the gesture coming to this listener.
			return true;
		}
	};
	

    /**
     * Computes the surface size for screen-size index index and remembers index in
     * currentScreenSizeFlag. It needs a player whose video size is known.
     */
    private RelativeLayout.LayoutParams getScreenSizeParams(int index) {
        currentScreenSizeFlag = index;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int sw = wm.getDefaultDisplay().getWidth();
        int sh = wm.getDefaultDisplay().getHeight();

        int vw = player.getVideoWidth();
        int vh = player.getVideoHeight();

        // A video that fits is scaled up by the smaller ratio, keeping its aspect: a 640x360 video
        // on a 1080x1920 display has ratios 1.6875 and 5.33, so it becomes 1080x608.
        if(vw <= sw && vh <= sh) {
            float wRatio = (float) sw / (float) vw;
            float hRatio = (float) sh / (float) vh;


            //选择小的一个进行缩放
            float ratio = Math.min(wRatio, hRatio);

            sw = (int)Math.ceil((float) vw * ratio);
            sh = (int)Math.ceil((float)vh * ratio);
        } else {

            //如果video的宽或者高超出了当前屏幕的大小，则要进行缩小

            float wRatio = (float)vw / (float)sw;
            float hRatio = (float)vh / (float)sh;

            //选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);

            sw = (int)Math.ceil((float)vw / ratio);
            sh = (int)Math.ceil((float)vh / ratio);

        }

        String defStr = screenSizeArray[index];
        // Entries such as "75%" shrink the fitted size: 1080x608 becomes 810x456. The first entry
        // instead fills the whole display, ignoring the video's aspect.
        if (defStr.indexOf("%") > 0) {
            String str = defStr.substring(0, defStr.indexOf("%"));
            int per = ParamsUtil.getInt(str);
            sw = sw * per / 100;
            sh = sh * per / 100;
        } else {
            sw = wm.getDefaultDisplay().getWidth();
            sh = wm.getDefaultDisplay().getHeight();
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sw, sh);
        return lp;

    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The buffer size follows the new surface size, and an existing player is rebound to the
        // holder.
        holder.setFixedSize(width, height);
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is built each time the surface appears, e.g. on return from the background;
        // setPlaySource then chooses its source and starts async preparation.
        try {
            isSurfaceCreate = true;
			System.out.println("create----------------------");
            bufferProgressBar.setVisibility(View.VISIBLE);
            tv_remind.setVisibility(View.VISIBLE);
            player = new DWMediaPlayer();
            player.reset();
            player.setOnErrorListener(this);
            player.setDisplay(surfaceHolder);
            player.setScreenOnWhilePlaying(true);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnBufferingUpdateListener(this);
            player.setOnPreparedListener(this);
            setPlaySource();
        } catch (Exception e) {
            Log.e("videoPlayer", "error", e);
        }
        Log.i("videoPlayer", "surface created");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released together with the surface. isPrepared is cleared so the timer,
        // touch handling and play button stop using it.
        isSurfaceCreate = false;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            isPrepared = false;
            System.out.println("destroy----------------------");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells the player that the error was not handled here.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // isPrepared is set before the player starts, which lets the timer, gestures and play
        // button act from this point on.
        isPrepared = true;
        player.start();

        if (dialog != null && dialog.isShowing()){
            dialog.cancel();
        }

        //初始化音量
        int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The volume bar shows the current volume as a percentage: 9 of a maximum of 15 gives 60.
        volumnSeekBar.setProgressAndThumb(volumeCurrent * 100 / volumeMax);
        // A saved position is applied only once and then cleared, so later prepares start from the
        // beginning unless a new position is saved.
        if (playPos != 0) {
            player.seekTo(playPos);
            playPos = 0;
        }
        definitionMap = player.getDefinitions();
        // The quality menu is built only for online play; definitionMap is still read for local
        // files.
        if (!isLocalPlay)
            initDefinitionPopMenu();


        bufferProgressBar.setVisibility(View.INVISIBLE);
        tv_remind.setVisibility(View.GONE);
        // The surface is centred at the size chosen for the current screen-size index, using the
        // now known video dimensions.
        RelativeLayout.LayoutParams lp = getScreenSizeParams(currentScreenSizeFlag);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceView.setLayoutParams(lp);
        tv_total.setText(ParamsUtil.millsecondsToStr(player.getDuration()));

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.tv_definition:
                definitionMenu.showAsDropDown(v);
                break;
            case R.id.tv_screen:
                screenSizeMenu.showAsDropDown(v);
                break;
            case R.id.iv_play_control:
                if (isPrepared) {
                    // When a local file is paused, prepare is called again before start; the four
                    // exception types are only logged.
                    if (isLocalPlay) {
                        if (!player.isPlaying()) {
                            try {
                                player.prepare();
                            } catch (IllegalArgumentException e) {
                                Log.e("player error", e.getMessage());
                            } catch (SecurityException e) {
                                Log.e("player error", e.getMessage());
                            } catch (IllegalStateException e) {
                                Log.e("player error", "" + e);
                            } catch (IOException e) {
                                Log.e("player error", "" + e);
                            }
                        }
                    }
                    if (player.isPlaying()) {
                        player.pause();
                        iv_control.setImageResource(R.drawable.btn_play);
                    } else {
                        player.start();
                        if (dialog != null && dialog.isShowing()){
                            dialog.cancel();
                        }
                        iv_control.setImageResource(R.drawable.btn_pause);
                    }
                }
                break;
            case R.id.iv_full_zoom:
                // Entering full screen hides the title, tabs and fragment area, then asks for
                // landscape. The container height is set to the portrait width, which becomes the
                // height after rotation. The surface height keeps the aspect: 360 * 1920 / 640 =
                // 1080 for a 640x360 video.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) video.getLayoutParams();
                if (!isFull) {
                    isFull = true;
                    title.setVisibility(View.GONE);
                    content.setVisibility(View.GONE);
                    group.setVisibility(View.GONE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    para.addRule(RelativeLayout.CENTER_IN_PARENT);
                    int Width = (int) DensityUtil.getWidthInPx(this);
                    int Height = (int) DensityUtil.getHeightInPx(this);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = Width;
                    para.height = player.getVideoHeight() * Height / player.getVideoWidth();
                    video.setLayoutParams(params);
                    surfaceView.setLayoutParams(para);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    // Leaving full screen brings back the hidden views, the layout height captured
                    // in initCCView and portrait orientation.
                    isFull = false;
                    title.setVisibility(View.VISIBLE);
                    content.setVisibility(View.VISIBLE);
                    group.setVisibility(View.VISIBLE);
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    para.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.height = videoHeight;
                    video.setLayoutParams(params);
                    surfaceView.setLayoutParams(para);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
        }
    }

    /**
	 * initialization Quality PopMenu
	 */
	private void initDefinitionPopMenu() {
		// Shows the quality label and fills the menu from the keys of definitionMap, as returned
		// by the player.
		tv_definition.setVisibility(View.VISIBLE);
		definitionMenu = new PopMenu(this, R.drawable.popup, currentDefinition);
		definitionArray = new String[] {};
		definitionArray = definitionMap.keySet().toArray(definitionArray);
		definitionMenu.addItems(definitionArray);
		definitionMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			@Override
			public void onItemClick(int index) {
				try {
                    // Choosing a quality saves the position, resets the player, loads the chosen
                    // quality code, restarts and seeks back to the saved position.
                    playPos = player.getCurrentPosition();
					currentDefinition = index;
					int code = definitionMap.get(definitionArray[index]);
					player.reset();
					player.setDefinition(getApplicationContext(), code);
					player.start();
					if (dialog != null && dialog.isShowing()){
						dialog.cancel();
					}
					player.seekTo(playPos);
					tv_definition.setText(definitionArray[index]);
				} catch (IOException e) {
                    Log.e("player error", e.getMessage());
				}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both values are read from the current configuration before super runs; width sets the
		// seek scale and the half-screen split for gestures, and height sets the volume scale.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = DensityUtil.getWidthInPx(this);
			width = DensityUtil.getHeightInPx(this);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = DensityUtil.getWidthInPx(this);
			height = DensityUtil.getHeightInPx(this);
		}
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * The visibility of top decides whether the bars show or hide. Both clear any queued hide, and
	 * showing posts a new one, so only one is pending at a time. Bars are set INVISIBLE only when
	 * their exit animation ends.
	 */
	private void showOrHide() {
		if (top.getVisibility() == View.VISIBLE) {
			mHandler.removeCallbacks(hideRunnable);
			top.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_top);
			animation.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					top.setVisibility(View.INVISIBLE);
					dismissPop();
				}
			});
			top.startAnimation(animation);

			bottom.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_leave_from_bottom);
			animation1.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					bottom.setVisibility(View.INVISIBLE);
					dismissPop();
				}
			});
			bottom.startAnimation(animation1);
			
			left.clearAnimation();
			Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.left_out);
			animation2.setAnimationListener(new AnimationImp() {
				@Override
				public void onAnimationEnd(Animation animation) {
					super.onAnimationEnd(animation);
					left.setVisibility(View.INVISIBLE);
					dismissPop();
				}
			});
			left.startAnimation(animation2);

		} else {

			top.setVisibility(View.VISIBLE);
			top.clearAnimation();
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_top);
			top.startAnimation(animation);

			bottom.setVisibility(View.VISIBLE);
			bottom.clearAnimation();
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.option_entry_from_bottom);
			bottom.startAnimation(animation1);

			left.setVisibility(View.VISIBLE);
			left.clearAnimation();
			Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.right_in);
			left.startAnimation(animation2);

			mHandler.removeCallbacks(hideRunnable);
			mHandler.postDelayed(hideRunnable, HIDE_TIME);
		}
	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			showOrHide();
		}
	};

	/**
	 * Empty listener, so the anonymous subclasses in showOrHide only override onAnimationEnd.
	 */
	private class AnimationImp implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	}
	/**
	 * Closes both popup menus when the bars finish hiding; each is checked for null because the
	 * quality menu exists only after an online prepare.
	 */
	protected void dismissPop() {
		if(screenSizeMenu != null){
			screenSizeMenu.dismiss();
		}
		if(definitionMenu != null){
			definitionMenu.dismiss();
		}
	}

	private void volumeUp(float delatY) {
		int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// The change is the drag's share of the height times three times the maximum: 160 px of
		// 1920 with a maximum of 15 gives 3.75, truncated to 3, and the result is capped at the
		// maximum.
		int value = (int) (delatY / height * volumeMax * 3);
		int volume = Math.min(volumeCurrent + value, volumeMax);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / volumeMax;
		volumnSeekBar.setProgress(transformatVolume);
		volumnSeekBar.setProgressAndThumb(transformatVolume);
	}
	
	private void backward(float delataX) {
		int current = player.getCurrentPosition();
		// The seek step is the drag's share of the width times a tenth of the duration: 108 px of
		// 1080 on a 600000 ms video moves back 6000 ms. Results under 100 ms snap to 0.
		int backwardTime = (int)(delataX / width * player.getDuration() / 10);
		int currentTime = current - backwardTime;
		
		if (currentTime < 100)
			currentTime = 0;
		
		player.seekTo(currentTime);
		seekBar.setProgress(currentTime * 100 / player.getDuration());
		tv_current.setText(ParamsUtil.millsecondsToStr(currentTime));
		tv_pro_time.setText(ParamsUtil.millsecondsToStr(currentTime) + "/" + ParamsUtil.millsecondsToStr(player.getDuration()));
		
		iv_backward.setImageResource(R.drawable.ic_player_backward);
		center.setVisibility(View.VISIBLE);
	}
	
	private void forward(float delataX) {
		int current = player.getCurrentPosition();
		int forwardTime = (int)(delataX / width * player.getDuration() / 10);
		int currentTime = current + forwardTime;
		// Targets within 100 ms of the end are pulled back to one second before the end.
		if (currentTime > player.getDuration() - 100)
			currentTime = player.getDuration() - 1000;
		
		player.seekTo(currentTime);
		seekBar.setProgress(currentTime * 100 / player.getDuration());
		tv_current.setText(ParamsUtil.millsecondsToStr(currentTime));
		tv_pro_time.setText(ParamsUtil.millsecondsToStr(currentTime) + "/" + ParamsUtil.millsecondsToStr(player.getDuration()));
		
		iv_backward.setImageResource(R.drawable.ic_player_forward);
		center.setVisibility(View.VISIBLE);
	}
	
	private void volumeDown(float delatY) {
		int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int volumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Same scaling as volumeUp, but the volume is lowered and never goes below 0.
		int value = (int) (delatY / height * volumeMax * 3);
		int volume = Math.max(volumeCurrent - value, 0);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		int transformatVolume = volume * 100 / volumeMax;
		volumnSeekBar.setProgress(transformatVolume);
		volumnSeekBar.setProgressAndThumb(transformatVolume);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);

        // vidtype must be present in the intent, because equals is later called on it.
        Intent in = getIntent();
		videoName = in.getStringExtra("titleName");
		productId = in.getIntExtra("productId", 0);
		canDownload = in.getBooleanExtra("download" , false);
		vidtype = in.getStringExtra("vidType");

        initComView();
        initCCView();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		width = DensityUtil.getWidthInPx(this);
		height = DensityUtil.getHeightInPx(this);
		initScreenSizeMenu();
		tv_title.setText(videoName);
		tv_name.setText(videoName);
		if(PlayVideoActivity.this!=null){
        // The dialog stays up until the first response, page load or prepare cancels it.
        dialog = new ProDiaLog(this);
        dialog.setMessage("正在查询...");
        dialog.show();

		webView = (WebView) findViewById(R.id.web_view);
			// The WebView is made as tall as the screen.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
			int webViewHeight = (int) DensityUtil.getHeightInPx(PlayVideoActivity.this);
			lp.height = webViewHeight;
			webView.setLayoutParams(lp);
        // Links open inside the WebView. The view is disabled and the dialog shown while a page
        // loads, and both are undone when it finishes.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (dialog != null)
                    dialog.show();
                webView.setEnabled(false);
                super.onPageStarted(view, url, favicon);
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				if (dialog != null)
					dialog.cancel();
				webView.setEnabled(true);
				super.onPageFinished(view, url);
			}
		});
		// Touches on the lower half of the WebView stop the outer ScrollView from intercepting, so
		// the page scrolls there. Touches on the upper half, and any ACTION_UP, let the ScrollView
		// scroll. Returning false passes each event on to the WebView.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					if (event.getY() < webViewHeight / 2) {
						mScrollView.requestDisallowInterceptTouchEvent(false);
					} else {
						mScrollView.requestDisallowInterceptTouchEvent(true);
					}
				}
				return false;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // cc lessons start the timer and look up a local download here; surfaceCreated runs later,
        // once the surface exists, and reads the isLocalPlay and path set now.
        if (vidtype.equals("cc")) {
			webView.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			surfaceView.setVisibility(View.VISIBLE);
            //初始化handler
            initPlayHander();
            videoId = in.getStringExtra("videoId");
			initPlayInfo();
			// Off WIFI, and only when that preference is on, a dialog asks first: the positive
			// button only closes it and the negative button finishes the activity.
			if(!NetTools.getNetSatae(this).equals("WIFI") && ConfigSharedPreferences.getAlertWifiWatch(this)){
				AlertDialog.Builder bulider = new AlertDialog.Builder(PlayVideoActivity.this).setIcon(android.R.drawable.ic_dialog_alert);
				bulider.setTitle("提示");
				bulider.setIcon(android.R.drawable.ic_dialog_alert);
				bulider.setMessage("当前在非WIFI条件下，是否继续？");
				bulider.setPositiveButton("继续", null);
				bulider.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PlayVideoActivity.this.finish();
					}
				});
				bulider.create().show();
			}
		} else {
			webView.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
			surfaceView.setVisibility(View.GONE);
			tv_title.setText(videoName);
				// Web lessons read the lesson id from the "lessionId" extra and request the page
				// URL.
				lessonId = in.getStringExtra("lessionId");
			getVodPlay(lessonId);
        }
		// The class lists are requested for both lesson types; the callback passes its outcome to
		// mHandler instead of touching views.
		ReqGetOneClass req = new ReqGetOneClass();
		req.setOpenId(ConfigSharedPreferences.getOpenid(PlayVideoActivity.this));
		req.setProductId(productId);
		HttpGetProxy.getOneClass(req, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				if (respBase.getResultCode() == HttpStatus.SC_OK) {
					OneClass oneclass = (OneClass) respBase.getResultData();
					if (oneclass.isResult()) {
						newclass = oneclass.getNewVersionTurnes();
						oldclass = oneclass.getOldVersionTurnes();
						mHandler.sendEmptyMessage(MSG_CHIDEN_SHOW);
					}else{
						mHandler.sendEmptyMessage(MSG_ERROR_REALIZE);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR_REALIZE);
				}
			}
		});
    	}
	}
	private WebView webView;
	/**
	 * Set by the getVodPlay callback and loaded when MSG_WHAT_URL is handled.
	 */
	private String url = "";
	public static String lessonId = "";
	/**
	 * "cc" selects the video player path; any other value uses the WebView. changeVid sets it to
	 * "cc" or "vod".
	 */
	public static String vidtype = "";
	/**
	 * Requests the page URL for a lesson. A result of true stores url and sends MSG_WHAT_URL;
	 * anything else sends MSG_WHAT_URL_ERROR.
	 */
	private void getVodPlay(String lessonId) {
		ReqVid req = new ReqVid();
		req.setOpenId(ConfigSharedPreferences.getOpenid(PlayVideoActivity.this));
		req.setLessonId(lessonId);
		HttpGetProxy.getVidUrl(req, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				if (respBase.getResultCode() == HttpStatus.SC_OK) {
			        Vid v = (Vid) respBase.getResultData();
					if(v.isResult()) {
						url = v.getUrl();
						mHandler.sendEmptyMessage(MSG_WHAT_URL);
					}else{
						mHandler.sendEmptyMessage(MSG_WHAT_URL_ERROR);
					}
				}else{
					mHandler.sendEmptyMessage(MSG_WHAT_URL_ERROR);
				}
				
			}
		});
	}
    private void initComView() {
        back = (ImageView) findViewById(R.id.back);
        group = (RadioGroup) findViewById(R.id.group);
        rb_new = (RadioButton) findViewById(R.id.rb_new);
        rb_old = (RadioButton) findViewById(R.id.rb_old);
        tv_title = (TextView) findViewById(R.id.tv_class_name);
        content = (FrameLayout) findViewById(R.id.content);
        // mScrollView is also used by the WebView touch listener and by changeVid, so it is bound
        // here in onCreate, before either can run.
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        back.setOnClickListener(this);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_new:
						rb_new.setTextColor(getResources().getColor(R.color.white));
						rb_old.setTextColor(getResources().getColor(R.color.color_title_bg));
                        // Switching tabs does nothing until MSG_CHIDEN_SHOW has created the
                        // fragments and the FragmentManager.
                        if (newClassFragment != null && oldClassFragment != null){
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.content, newClassFragment);
                            mFragmentTransaction.commit();}
                        break;
                    case R.id.rb_old:
						rb_new.setTextColor(getResources().getColor(R.color.color_title_bg));
						rb_old.setTextColor(getResources().getColor(R.color.white));
                        if (oldClassFragment != null){
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.content, oldClassFragment);
                            mFragmentTransaction.commit();}
                        break;
                }
            }
        });
    }
    /**
     * Starts a timer that fires at once and then every 1000 ms. It runs on the timer's thread, so
     * it only sends MSG_WHAT_FLASH, and only while isPrepared is true. isPrepared is cleared so
     * ticks wait for the next onPrepared.
     */
    private void initPlayHander() {
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                if (isPrepared) {
                    mHandler.sendEmptyMessage(MSG_WHAT_FLASH);
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);
        isPrepared = false;
    }

	private void initPlayInfo() {

        // Looks up rows for videoId with dlstatus "3"; the local path uses the first row's
        // directory and the lesson title as file name.
        list = DataSupport.where("videoid = ? and dlstatus = ?", videoId,"3").find(CourseDBEntity.class);

		if (list.size() > 0){
			isLocalPlay = true;
			path = list.get(0).getPath() + videoName + ".mp4";
		} else {
			isLocalPlay = false;
		}
	}
	/**
	 * Online play uses videoId. Local play uses the file when it exists, first running the decrypt
	 * step if the row is marked encrypted, and falls back to the online source when the file is
	 * missing. Any exception is logged and the player is left unprepared.
	 */
	private void setPlaySource() {
		try {

			if (!isLocalPlay) {
				player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID","YOUR_CC_API_KEY",this);
			} else {
                File file = new File(path);
                if (file.exists()) {
					if (list.get(0).isEncrypt()) {//判断是否加密
						System.out.println("已加密---------------------");
						// After a successful decrypt, the row's flag is cleared so the file is not
						// decrypted again, and EncryThread encrypts it again later.
						if (FileEnDecryptManager.getInstance().Initdecrypt(path)) {
							ContentValues values = new ContentValues();
							values.put("isencrypt", false);
							DataSupport.updateAll(CourseDBEntity.class,
									values, "videoid = ?", videoId);
							System.out.println("已解密--------------------------");
						}
					}
					player.setDataSource(path);
                } else {
					player.setVideoPlayInfo(videoId, "YOUR_CC_USER_ID","YOUR_CC_API_KEY",this);
				}
            }

			player.prepareAsync();
			iv_control.setImageResource(R.drawable.btn_pause);
		} catch (Exception e) {
			Log.e("player error", e.getMessage());
		}
	}
	
	private void initScreenSizeMenu() {
		screenSizeMenu = new PopMenu(this, R.drawable.popup, currentScreenSizeFlag);
		screenSizeMenu.addItems(screenSizeArray);
		// Picking a size updates the label and resizes the centred surface; getScreenSizeParams
		// reads the player's video size, so a player must exist.
		screenSizeMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int index) {
				tv_screen.setText(screenSizeArray[index]);
				RelativeLayout.LayoutParams lp = getScreenSizeParams(index);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				surfaceView.setLayoutParams(lp);
			}
		});
	}
    private void initCCView() {
        video = (RelativeLayout) findViewById(R.id.video_layout);
        // Read before any resize, so this is the height from the layout file.
        videoHeight = video.getLayoutParams().height;
        surfaceView = (SurfaceView) findViewById(R.id.playerSurfaceView);
        tv_remind = (TextView) findViewById(R.id.tv_remind);
        title = (RelativeLayout) findViewById(R.id.title);
        top = (RelativeLayout) findViewById(R.id.top_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_name = (TextView) findViewById(R.id.tv_title);
        tv_screen = (TextView) findViewById(R.id.tv_screen);
        tv_definition = (TextView) findViewById(R.id.tv_definition);
        left = (RelativeLayout) findViewById(R.id.left_layout);
        volumnSeekBar = (VerticalSeekBar) findViewById(R.id.volumn_seekbar);
        center = (RelativeLayout) findViewById(R.id.center_layout);
        iv_backward = (ImageView) findViewById(R.id.iv_backward);
        tv_pro_time = (TextView) findViewById(R.id.tv_progress_time);
        bottom = (RelativeLayout) findViewById(R.id.bottom_layout);
        iv_control = (ImageView) findViewById(R.id.iv_play_control);
        tv_current = (TextView) findViewById(R.id.tv_current_time);
        seekBar = (SeekBar) findViewById(R.id.play_seekBar);
        tv_total = (TextView) findViewById(R.id.tv_total_time);
        iv_zoom = (ImageView) findViewById(R.id.iv_full_zoom);
        bufferProgressBar = (ProgressBar) findViewById(R.id.bufferProgressBar);
        // Registering this activity as holder callback is what later creates the player in
        // surfaceCreated.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchListener(mTouchListener);
        iv_back.setOnClickListener(this);
        tv_screen.setOnClickListener(this);
        tv_definition.setOnClickListener(this);
        iv_control.setOnClickListener(this);
        iv_zoom.setOnClickListener(this);
        volumnSeekBar.setOnSeekBarChangeListener(mVolumnBarChanged);
        seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);

    }
	private List<VersinTurnes> oldclass;
    private List<VersinTurnes> newclass;
	private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private NewClassFragment newClassFragment;
    private OldClassFragment oldClassFragment;
	/**获取旧版课程*/
	public List<VersinTurnes> getOldClass(){
		return oldclass;
	}
	/**获取新版课程*/
	public List<VersinTurnes> getNewClass() {
		return newclass;
	}
	private ScrollView mScrollView;
	/**
	 * 切换课程
     */
	public void changeVid(String id, String name, int type) {
		mScrollView.scrollTo(0,0);
		webView.reload();
		if (timer != null) {
			timer.cancel();
			mHandler.removeMessages(MSG_WHAT_FLASH);
		}
        // EncryThread takes the outgoing videoId in its constructor, before videoId is replaced
        // below, so the download of the lesson being left is encrypted.
        if (vidtype.equals("cc")) {
            EncryThread thread = new EncryThread(videoId);
            thread.start();
        }
            if (type == 1) {
                videoId = id;
				vidtype = "cc";
                // Drops a pending online-play message for the previous lesson before new work
                // starts.
                mHandler.removeMessages(MSG_PLAY_ONLINE);
                initPlayHander();
                // The database lookup and the in-place decryption run off the main thread. The
                // result comes back through mHandler: MSG_PLAY_LOCAL plays the local file at
                // path, and MSG_PLAY_ONLINE plays the online source for videoId. msg.obj must carry
                // the lesson name because the handler calls toString on it.
                new Thread(){
                    @Override
                    public void run() {
                        // The lookup and decrypt run on this worker thread, which writes the
                        // shared list, path and isLocalPlay fields before posting the play
                        // message.
                        list = DataSupport.where("videoid = ? and dlstatus = ?",videoId,"3"
                        ).find(CourseDBEntity.class);
                        if (list.size() > 0){
                            CourseDBEntity entity = list.get(0);
                            path = entity.getPath() + name + ".mp4";
                            File file = new File(path);
                            if (file.exists()) {
                                if (list.get(0).isEncrypt()) {
                                    if (FileEnDecryptManager.getInstance()
                                            .Initdecrypt(path)) {
                                        ContentValues value = new ContentValues();
                                        value.put("isencrypt", false);
                                        DataSupport.updateAll(CourseDBEntity.class,
                                                value, "videoid = ?", videoId);
                                    }
                                }
                                try {
                                    isLocalPlay = true;
                                    Message msg = mHandler.obtainMessage(MSG_PLAY_LOCAL);
									msg.obj = name;
                                    mHandler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isLocalPlay = false;
                                    Message msg = mHandler.obtainMessage(MSG_PLAY_ONLINE);
									msg.obj = name;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                isLocalPlay = false;
                                Message msg = mHandler.obtainMessage(MSG_PLAY_ONLINE);
								msg.obj = name;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            // No completed download exists, so the online source is used.
                            Message msg = mHandler.obtainMessage(MSG_PLAY_ONLINE);
							msg.obj = name;
                            mHandler.sendMessage(msg);
                        }
                    }
                }.start();
            } else {
                // Web lessons hide the video views and release the player before requesting the
                // page URL.
                video.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                surfaceView.setVisibility(View.GONE);
                if(player != null){
                    player.stop();
                    player.release();
                    player = null;
                }
				lessonId = id;
				vidtype = "vod";
                getVodPlay(id);
            }
    }

    @Override
    protected void onPause() {
        // For cc lessons the position of a prepared player is saved, and the player is stopped
        // only while it is playing. For web lessons the progress dialog is discarded, so later
        // dialog.show calls are skipped.
        if (vidtype.equals("cc")) {
            if (player != null && isPrepared) {
                playPos = player.getCurrentPosition();
                if (player.isPlaying())
                    player.stop();
            }
        } else {
            if (dialog != null && dialog.isShowing()){
                dialog.cancel();
                dialog = null;
            }
            webView.reload();
        }
        super.onPause();
    }

    @Override
	protected void onDestroy() {

		// The player is released first; then the dialog, all queued messages, the pending hide and
		// the timer are cleared, and a cc lesson's download is handed to EncryThread.
		if (player != null){
			player.release();
			player = null;
		}
		if (dialog != null && dialog.isShowing()){
			dialog.cancel();
		}
		mHandler.removeMessages(MSG_WHAT_FLASH);
        mHandler.removeMessages(MSG_ERROR_REALIZE);
        mHandler.removeMessages(MSG_CHIDEN_SHOW);
        mHandler.removeMessages(MSG_PLAY_ONLINE);
        mHandler.removeMessages(MSG_WHAT_URL);
        mHandler.removeMessages(MSG_WHAT_URL_ERROR);
        mHandler.removeCallbacks(hideRunnable);
        if (timer != null){
            timer.cancel();
        }
        if (vidtype.equals("cc")) {
            EncryThread thread = new EncryThread(videoId);
            thread.start();
        }
		super.onDestroy();
	}
	/**
	 * Encrypts the downloaded file for one video id if it is not already encrypted. If encryption
	 * fails, the file and its database rows are deleted. If it succeeds, the row is marked
	 * encrypted. It reads the rows into its own list, leaving the shared list field alone.
	 */
	class EncryThread extends Thread{

        /**
         * Video id captured when the thread is made, so later changes to the videoId field do not
         * affect it.
         */
        private String videoid;

        public EncryThread (String videoid) {
            this.videoid = videoid;
        }

        @Override
        public void run() {
            super.run();
           List<CourseDBEntity> list = DataSupport.where("videoid = ? and dlstatus = ?", videoid,"3"
            ).find(CourseDBEntity.class);
            // Only completed downloads (dlstatus "3") are considered, and only the first row is
            // used.
            if(list != null && list.size() > 0){
                CourseDBEntity ent = list.get(0);
            if(!ent.isEncrypt()){
                boolean isEncrypt = FileEnDecryptManager.getInstance()
                        .InitEncrypt(ent.getPath() + ent.getChildName() + ".mp4");//加密
                if (!isEncrypt) {
                    File file = new File(ent.getPath()
                            + ent.getChildName() + ".mp4");//删除本地视频文件
                    if (file.exists()) {
                        file.delete();
                    }
                    // Removes every row with this video id, whatever its download status.
                    DataSupport.deleteAll(CourseDBEntity.class,
                            "videoid = ?", ent.getVideoId());//删除数据库对应的数据
                } else {
                    ContentValues values = new ContentValues();
                    // Marks all rows for this video id as encrypted, so the next play runs the
                    // decrypt step first.
                    values.put("isencrypt", true);
                    DataSupport.updateAll(CourseDBEntity.class,
                            values, "videoid = ?",
                            ent.getVideoId());//更新数据的加密状态
                }
            }
        }
        }
    }
}
