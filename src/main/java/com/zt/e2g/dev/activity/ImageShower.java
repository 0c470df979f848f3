/*
 * Shows one image full-screen, its URL read from the "tax_detial_image" preference, and closes on
 * any touch. A loading dialog appears while the image loader starts and is dismissed after one
 * second, whether or not the image has arrived.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.e2g.dev.utils.PreferenceUtils;
import com.zt.e2g.dev.utils.ScreenManager;
import com.zt.e2g.dev.view.ImageLoadingDialog;
import com.zt.e2g.sx.R;

public class ImageShower extends Activity {
	private Context mContext = this;
	private ImageView mPicUrl;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Stays null, so displayImage gets no per-call display options.
	 */
	DisplayImageOptions options = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		setContentView(R.layout.zt_imageview_show);
		ScreenManager.pushAddActivity(this);
		String picUrl = PreferenceUtils.getPrefString(mContext, "tax_detial_image", "");
		
		mPicUrl = (ImageView) this.findViewById(R.id.zt_show_image);
		final ImageLoadingDialog dialog = new ImageLoadingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		mImageLoader.displayImage(picUrl, mPicUrl, options);
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				dialog.dismiss();
			}
		}, 1000);
	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Any touch event, even the first finger down, closes the screen; returning true marks it
		// handled.
		this.finish();
		return true;
	}
}
