/*
 * Bound service whose binder start method reads a URL from the path preference and downloads the
 * file on a new thread into HttpUrl.SDPATH. On the main thread it then opens the package installer
 * for the file, or shows a failure toast. The service stops itself after either outcome.
 */
package com.zt.e2g.dev.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zt.e2g.dev.utils.HttpUrl;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载服务：把新版本的安装包（偏好 path 里的地址）下载到 HttpUrl.SDPATH，下完后打开安装界面
 * （包名里的 Service 是服务页签，故此处写全名 android.app.Service）
 */
public class DownloadService extends android.app.Service {

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Bound to the main looper, so install, the toast and stopSelf run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public class DownloadBinder extends Binder {

		/** 开始下载 */
		public void start() {
			// The URL is read when start runs, so the preference must already hold it.
			final String path = PreferenceUtils.getPrefString(DownloadService.this, "path", "");
			new Thread(new Runnable() {

				@Override
				public void run() {
					final File apk = download(path);
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (apk != null) {
								install(apk);
							} else {
								ToastUtil.showToast(DownloadService.this, "下载失败，请稍后重试");
							}
							stopSelf();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 下载到 SDPATH，文件名取地址的最后一段；失败返回 null */
	private File download(String path) {
		try {
			File dir = new File(HttpUrl.SDPATH);
			dir.mkdirs();
			// A URL ending in /app.apk saves as app.apk, and an existing file of that name is
			// overwritten.
			File apk = new File(dir, path.substring(path.lastIndexOf('/') + 1));
			InputStream in = new URL(path).openStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException, including an unreachable URL, returns null, which start reports
			// with the failure toast.
			return null;
		}
	}

	/** 打开系统的安装界面 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a Service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
