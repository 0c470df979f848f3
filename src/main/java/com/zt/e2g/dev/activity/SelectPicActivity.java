/*
 * Opens the system image picker on creation and copies the chosen image into select_pic.jpg in the
 * cache directory. It returns that path under photo_path with RESULT_OK. A cancel, an empty result
 * or a copy error sets no result, so the caller gets RESULT_CANCELED. Each pick overwrites the
 * same file.
 */
package com.zt.e2g.dev.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片：打开系统图库，把选中的图片存到缓存目录，以 photo_path 返回它的文件路径
 */
public class SelectPicActivity extends Activity {

	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			File file = new File(getCacheDir(), "select_pic.jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				// The copy runs in 4096-byte chunks until read returns -1 at end of stream.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached in every branch, so the activity closes as soon as the picker returns.
		finish();
	}
}
