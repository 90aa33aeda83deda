/*
 * Reuses the parent's camera handling and decoding, but sets its own layout and surface and
 * overrides onCode so that a code is looked up rather than saved. Each new scan (not the last
 * code, and not already in either list) goes to SaoAddFileRunnable. busy stays set until the
 * reply, so no other frame is decoded in the meantime. Rows can be removed through the adapter's
 * del callback before the list is returned.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.file.filesmaster.adapter.SaoCodeAdapter;
import com.file.filesmaster.entity.NewsFile;
import com.file.filesmaster.runnable.SaoAddFileRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

import java.util.ArrayList;

/**
 * Adds shelves, boxes or volumes ("level") by scanning their codes with the camera, as
 * SaoCodeGuiDangActivity reads them: each code is looked up (Archive_qrCodeAdd) and listed, unless
 * it is listed already or among the add screen's rows ("datas"). 完成 returns result 1100 with the
 * list as "fileList".
 */
public class SaoCodeActivity extends SaoCodeGuiDangActivity implements SaoCodeAdapter.DelFile {
	/** The last code looked up, so that the frames after it do not send it again. */
	private String last;
	private ArrayList<NewsFile> datas;
	private ArrayList<NewsFile> fileList = new ArrayList<NewsFile>();
	private SaoCodeAdapter adapter;
	private Handler lookUp = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					busy = false;
					if (msg.what == 4) {
						fileList.add((NewsFile) msg.obj);
						adapter.notifyDataSetChanged(fileList);
					} else {
						Toast.makeText(SaoCodeActivity.this, "编号无效", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saocode);
		((SurfaceView) findViewById(R.id.preview_views)).getHolder().addCallback(this);
		datas = (ArrayList<NewsFile>) getIntent().getSerializableExtra("datas");
		adapter = new SaoCodeAdapter(this, fileList);
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		findViewById(R.id.ll_save_sao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("fileList", fileList);
				setResult(1100, data);
				finish();
			}
		});
	}

	@Override
	protected void onCode(String code) {
		// Skipped codes clear busy at once, so the next frame gets decoded.
		if (code.equals(last) || listed(fileList, code) || listed(datas, code)) {
			busy = false;
			return;
		}
		// Set before the reply arrives, so a code that fails the lookup is not sent again until a
		// different code has been scanned.
		last = code;
		String[] key = { "member_id", "number", "level" };
		String[] values = { SystemTempData.getInstance(this).getToken(), code, getIntent().getStringExtra("level") };
		MyApplication.getInstance().threadPool.submit(new SaoAddFileRunnable(StringUtils.getStringToJson(key, values), lookUp));
	}

	/**
	 * Matches on getNumber. A null list (no datas extra) matches nothing.
	 */
	private static boolean listed(ArrayList<NewsFile> files, String number) {
		if (files != null) {
			for (NewsFile file : files) {
				if (number.equals(file.getNumber())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void del(int position) {
		// last is left alone, so a removed code can be added again only after some other code has
		// been scanned in between.
		fileList.remove(position);
		adapter.notifyDataSetChanged(fileList);
	}
}
