package com.zt.email;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zt.e2g.sx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择附件：从存储卡根目录起浏览，点目录进入，点“..”回上一级，
 * 点文件返回 FILEPATH（绝对路径）和 NAME（文件名），结果码 1
 */
public class FileExplorerActivity extends Activity implements AdapterView.OnItemClickListener {
	private File root;
	private List<File> files = new ArrayList<File>();
	private ArrayAdapter<String> adapter;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_fileexplorer);
		title = (TextView) findViewById(R.id.zt_detial_head_layout_text);
		findViewById(R.id.zt_detial_head_layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.fileexplorer_listview);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		root = Environment.getExternalStorageDirectory();
		open(root);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		open(root);
	}

	private void open(File dir) {
		files.clear();
		adapter.clear();
		if (!dir.equals(root)) {
			files.add(dir.getParentFile());
			adapter.add("..");
		}
		File[] list = dir.listFiles();
		if (list != null) {
			Arrays.sort(list);
			for (File f : list) {
				files.add(f);
				adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		title.setText(dir.getPath());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			open(f);
		} else {
			Intent data = new Intent();
			data.putExtra("FILEPATH", f.getAbsolutePath());
			data.putExtra("NAME", f.getName());
			setResult(1, data);
			finish();
		}
	}
}
