/*
 * Shows a dialog that cannot be cancelled, with the new version name and change notes. Choosing
 * update saves the download path to preferences, starts DownloadService, binds to it and calls
 * start on its binder once bound; the later button only dismisses the dialog.
 */
package com.zt.e2g.dev.utils;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zt.e2g.dev.home.DownloadService;
import com.zt.e2g.sx.R;

/**
 * 版本更新（设置、更多里用）：提示新版本，选“更新”后像主界面一样交给 DownloadService 下载安装
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 显示更新通知对话框
	 */
	public void showNoticeDialog(String desc, final String path, String newName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setCancelable(false);
		builder.setMessage("检测到新版本:" + newName + "\n" + "更新内容：" + desc);
		// 更新
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The path is written before the service is started, so it is already in
				// preferences when the service is created.
				PreferenceUtils.setPrefString(mContext, "path", path);
				Intent it = new Intent(mContext, DownloadService.class);
				mContext.startService(it);
				// Starting the service before binding it keeps it running after the binding ends;
				// the binding is there to reach the binder in conn.
				mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
			}
		});
		// 稍后更新
		builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The cast to DownloadService.DownloadBinder holds because this connection is only bound to
	 * DownloadService.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((DownloadService.DownloadBinder) service).start();
		}
	};
}
