package com.file.filesmaster;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.file.filesmaster.adapter.SaoCodeAdapter;
import com.file.filesmaster.entity.NewsFile;
import com.file.filesmaster.runnable.SaoAddFileRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Adds shelves, boxes or volumes ("level") by scanning their codes with the camera: each code read
 * from a preview frame is looked up (Archive_qrCodeAdd) and listed, unless it is listed already or
 * among the add screen's rows ("datas"). 完成 returns result 1100 with the list as "fileList".
 */
public class SaoCodeActivity extends BaseFragmentActivity implements SaoCodeAdapter.DelFile,
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size size;
	private SurfaceHolder holder;
	/** Set while a frame is decoded or a code is looked up; frames that come then are skipped. */
	private boolean busy;
	/** The last code looked up, so that the frames after it do not send it again. */
	private String last;
	private String level;
	private ArrayList<NewsFile> datas;
	private ArrayList<NewsFile> fileList = new ArrayList<NewsFile>();
	private SaoCodeAdapter adapter;
	private Handler mHandler = new Handler() {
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
		level = getIntent().getStringExtra("level");
		datas = (ArrayList<NewsFile>) getIntent().getSerializableExtra("datas");
		adapter = new SaoCodeAdapter(this, fileList);
		((ListView) findViewById(R.id.lv_list)).setAdapter(adapter);
		((SurfaceView) findViewById(R.id.preview_views)).getHolder().addCallback(this);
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
	protected void onResume() {
		super.onResume();
		camera = Camera.open();
		if (camera == null) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		size = camera.getParameters().getPreviewSize();
		camera.setDisplayOrientation(90);
		camera.setPreviewCallback(this);
		startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		if (camera != null && holder != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.holder = null;
	}

	@Override
	public void onPreviewFrame(final byte[] frame, Camera camera) {
		if (busy) {
			return;
		}
		busy = true;
		final int width = size.width;
		final int height = size.height;
		MyApplication.getInstance().threadPool.submit(new Runnable() {
			@Override
			public void run() {
				final String code = SaoCodeGuiDangActivity.decode(frame, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						lookUp(code);
					}
				});
			}
		});
	}

	private void lookUp(String code) {
		if (code == null || code.equals(last) || listed(fileList, code) || listed(datas, code)) {
			busy = false;
			return;
		}
		last = code;
		String[] key = { "member_id", "number", "level" };
		String[] values = { SystemTempData.getInstance(this).getToken(), code, level };
		MyApplication.getInstance().threadPool.submit(new SaoAddFileRunnable(StringUtils.getStringToJson(key, values), mHandler));
	}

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
		fileList.remove(position);
		adapter.notifyDataSetChanged(fileList);
	}
}
