/*
 * Settings screen: two toggles write their state straight to ConfigSharedPreferences, one row
 * picks the download volume, and another asks the server whether a newer build exists. The version
 * check goes through HttpGetProxy. Its callback only stores fields (message, url, length,
 * description) and posts a code to mHandler. The handler closes the progress dialog and then shows
 * a toast or the update prompt. The prompt either starts UpdateService with the saved url or sets
 * a new-version flag, which onCreate reads later to show the newVersion label.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.Version;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.UpdateService;
import com.pelrelor.androidapp.service.req.ReqVersion;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.utils.SDCardUtil;
import com.pelrelor.androidapp.view.ProDiaLog;

import org.apache.http.HttpStatus;

public class SetActivity extends Activity implements View.OnClickListener{

	private ImageView back;
	private ToggleButton watch,down;
	private String[] items;
	private TextView tv_path,newVersion,tv;
	/**
	 * Volume roots from SDCardUtil. Index i here matches label items[i], and the path picker
	 * relies on that pairing.
	 */
	private String[] paths;
	private int versionCode;
	/**
	 * Created anew on each version check and closed by mHandler, so messages reach the handler
	 * only after a check has shown it.
	 */
	private ProDiaLog dialog;
	/**
	 * Filled by the version callback before it posts code 0. Only url is passed on, in the intent
	 * to UpdateService.
	 */
	private String url = "" , message = "" , length = "" , description = "";
	/**
	 * Every message first closes the progress dialog. Code 0 shows the update prompt, 1 toasts the
	 * server's message, and 2 reports a failed check. Any other code, such as 3 for no newer
	 * version, only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				showDownloadDialog();
				break;
			case 1:
				Toast.makeText(SetActivity.this, message, Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(SetActivity.this, "检查新版本失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};
	private RelativeLayout set_path, check, about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		back = (ImageView) findViewById(R.id.back);
		tv_path = (TextView) findViewById(R.id.tv_path);
		set_path = (RelativeLayout) findViewById(R.id.set_save_path);
		down = (ToggleButton) findViewById(R.id.tog_btn);
		watch = (ToggleButton) findViewById(R.id.tog__wifi_btn);
		check = (RelativeLayout) findViewById(R.id.check_version);
		newVersion = (TextView) findViewById(R.id.tv_new_version);
		about = (RelativeLayout) findViewById(R.id.about_us);
		
		watch.setChecked(ConfigSharedPreferences.getAlertWifiWatch(this));
		down.setChecked(ConfigSharedPreferences.getWifiDown(this));
		paths = SDCardUtil.getVolumePaths(this);
		// With two or more volumes, the saved path is split at "/pelrelor/download/". If the part
		// before it equals paths[0], the label reads phone storage; otherwise it reads SD card.
		// With no volume found, items stays null and the null check below skips the override.
		if (paths.length > 1) {
			items = new String[] { "手机储存", "SD卡储存" };
			//判断当前保存的路径是哪一条
			if (ConfigSharedPreferences.getPath(this).split("/pelrelor/download/")[0]
					.equals(paths[0]))
				tv_path.setText("手机储存");
			else
				tv_path.setText("SD卡储存");
		} else if (paths.length == 1) {
			items = new String[] { "手机储存" };
			tv_path.setText("手机储存");
		} else {
			Toast.makeText(this, "未找到储存卡", Toast.LENGTH_SHORT).show();
		}
		if (items != null && ConfigSharedPreferences.getPath(this).startsWith(items[0])) {// 如果当前设定的路径是手机存储路径
			tv_path.setText(ConfigSharedPreferences.getPath(this));
		}
		// The label is visible only while the flag set by the "下次更新" button is true.
		newVersion.setVisibility(ConfigSharedPreferences.getNewVersion(this)?View.VISIBLE:View.GONE);
		
		back.setOnClickListener(this);
		set_path.setOnClickListener(this);
		check.setOnClickListener(this);
		about.setOnClickListener(this);
		
		// Each toggle change is persisted at once, so there is no separate save step.
		down.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ConfigSharedPreferences.putWifiDown(SetActivity.this, isChecked);
			}
		});
		
		watch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ConfigSharedPreferences.putAlertWifiWatch(SetActivity.this, isChecked);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.set_save_path:
			// The picker opens only when SDCardUtil reports an SD card; otherwise the click does
			// nothing.
			if (SDCardUtil.isExistSDCard()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("请选择");
				builder.setIcon(android.R.drawable.ic_menu_more);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes both items (the label) and paths (the volume root). The
						// stored path is the root plus "/pelrelor/download/", the suffix split off
						// in onCreate.
						tv_path.setText(items[which]);
						// 保存选定的下载路径
						ConfigSharedPreferences.putPath(SetActivity.this, paths[which]
								+ "/pelrelor/download/");
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			break;
		case R.id.check_version:
			dialog = new ProDiaLog(this);
			dialog.setMessage("正在检查...");
			dialog.show();
			// The progress dialog is already showing, so it must be cancelled here: without a
			// network no request is sent and mHandler is never called.
			if(!NetTools.isNetworkConnected(this)){
				Toast.makeText(this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
				dialog.cancel();
				return;
			}
			final ReqVersion req = new ReqVersion();
			req.setOpenId(ConfigSharedPreferences.getOpenid(this));
			req.setAppType(AppConfig.PHONE_TYPE);
			HttpGetProxy.getVersion(req, new IHttpProxyResp() {
				
				@Override
				public void onResp(RespBase respBase) {
					// Any non-200 result posts 2. On 200 the data is cast to Version, and message
					// is stored first so that code 1 can toast it.
					if(respBase.getResultCode() != HttpStatus.SC_OK) {
						mHandler.sendEmptyMessage(2);
					} else {
						Version entity = (Version) respBase.getResultData();
						message = entity.getMessage();
						if(entity.isResult()){
							int code = entity.getVersionCode();
							// Only a strictly higher server code leads to the download prompt. An
							// equal or lower code only closes the progress dialog.
							if(code > getVersionCode()) {
								url = entity.getAppFileUrl();
								length = entity.getAppFileLength();
								description = entity.getVersionDescription();
								mHandler.sendEmptyMessage(0);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						} else {
							mHandler.sendEmptyMessage(1);
						}
					}
					
				}
			});
			break;
		case R.id.about_us:
			intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the installed versionCode of package "com.pelrelor.androidapp". If the lookup fails,
	 * the stack trace is printed and the last cached value is returned, which is 0 before any
	 * success. Example: installed 5 and server 6 gives the prompt; server 5 gives code 3.
	 */
	private int getVersionCode(){
		try {
			versionCode = this.getPackageManager().getPackageInfo("com.pelrelor.androidapp", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * "下次更新" only stores the new-version flag, so the label appears on the next onCreate. "立即更新"
	 * hands url to UpdateService under the extra key "updateurl". The stored length and
	 * description are not used here.
	 */
	private void showDownloadDialog() {
		// 创建一个AlertDialog用来提示下载
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("软件更新");
		builder.setMessage("是否更新？");
		builder.setNegativeButton("下次更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ConfigSharedPreferences.putNewVersion(SetActivity.this, true);
			}
		});
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 开启service来服务更新
				Intent intent = new Intent(SetActivity.this, UpdateService.class);
				intent.putExtra("updateurl", url);
				startService(intent);
			}
		});
		builder.create().show();
	}
}
