/*
 * Records a voice clip while a button is held and uses it either to set or to check a voice lock.
 * On start it requests the member's voice password text for display. Each press writes a new file,
 * and release stops the recorder and uploads the file on the shared thread pool. Results come back
 * to mHandler as message codes. After a successful upload, the returned Thumb's path is sent to
 * set or to check the lock, chosen by the isSetVideo extra, and success closes the screen. The
 * recorder lives in one field that startVoice creates and that stopVoice or dropVoice release and
 * clear.
 */
package com.file.filesmaster;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.runnable.SetVideoRunnable;
import com.file.filesmaster.runnable.VideoCheckRunnable;
import com.file.filesmaster.runnable.VideoStringRunnable;
import com.file.filesmaster.runnable.VideoSubmitRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class VoiceActivity extends BaseFragmentActivity implements
		GestureDetector.OnGestureListener {
	private Button mBtnVoice;
	private String mFileName = null;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;

	/**
	 * Base folder for recordings; startVoice appends a random UUID string and ".mp3", giving a
	 * path such as PATH + "<uuid>.mp3".
	 */
	private final static String PATH = "/sdcard/FilesMaster/Record/";
	private int syNumber = 0;
	private TextView tv_v_pwd;

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_voice);
		TextView tv_back = (TextView) findViewById(R.id.tv_back);
		tv_v_pwd = (TextView) findViewById(R.id.tv_v_pwd);
		tv_back.setText("取消");
		iv_animation = (ImageButton) findViewById(R.id.iv_animation);
		anim = (AnimationDrawable) iv_animation.getBackground();
		// isSetVideo picks what follows an upload: true sets the lock and false checks against it.
		// videStatus defaults to -1 and is sent as the voice_status text, for example "-1".
		isSetVideo = getIntent().getBooleanExtra("isSetVideo", false);
		videStatus = getIntent().getIntExtra("videStatus", -1);
		// Requests the password text at once; the reply comes as message 0, whose text is shown in
		// tv_v_pwd, or as message 1, which shows a failure toast.
		getVideoPwd();
		detector = new GestureDetector(this, this);

		iv_animation.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		iv_animation.setOnTouchListener(new View.OnTouchListener() {

			// Returning false does not consume the event, so the button's own touch handling still
			// runs on it.
			public boolean onTouch(View v, MotionEvent event) {
				// record while the button is held down
				switch (event.getAction()) {
				// Press starts recording and release stops and uploads. A cancelled gesture, for
				// example one taken over by a parent view, only discards the recorder.
				case MotionEvent.ACTION_DOWN:
					startVoice();
					break;
				case MotionEvent.ACTION_UP:
					
					stopVoice();
					break;
				case MotionEvent.ACTION_CANCEL:
					dropVoice();
					break;
				}

				return false;
			}
		});

	}

	private void startVoice() {
		// A fresh name on each press, so an earlier recording is never overwritten; mFileName
		// keeps this path until the next press for subMitVideo to send.
		mFileName = PATH + UUID.randomUUID().toString() + ".mp3";
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {

		}
		// The parent of the new file is the Record folder, and mkdirs also creates any missing
		// folders above it.
		File directory = new File(mFileName).getParentFile();
		if (!directory.exists()) {
			directory.mkdirs();
		}

		Toast.makeText(getApplicationContext(), "开始录音", Toast.LENGTH_SHORT)
				.show();
		// The setters follow the order MediaRecorder requires: source, then format, then output
		// file and encoder, then prepare before start. Any other order throws
		// IllegalStateException.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// Nothing can be recorded: with no recorder left, ACTION_UP uploads nothing.
			dropVoice();
			return;
		}
		mRecorder.start();
	}

	/**
	 * Ends a recording that is not to be used: it could not start, the press was cancelled or the
	 * screen was left.
	 */
	private void dropVoice() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dropVoice();
	}

	/**
	 * Stops and frees the recorder, and does nothing when there is no recorder, for example after
	 * a failed prepare or after dropVoice.
	 */
	private void stopVoice() {
		if (mRecorder != null) {
			boolean stopped = false;
			try {
				// Listeners are cleared first so none of them fires during the stop and release
				// that follow.
				mRecorder.setOnErrorListener(null);
				mRecorder.setOnInfoListener(null);
				mRecorder.setPreviewDisplay(null);
				// stop can throw, for instance when a press was too short to capture audio, and
				// stopped then stays false. IllegalStateException is caught first without a log;
				// other exceptions are logged.
				mRecorder.stop();
				stopped = true;
				mRecorder.reset();
			} catch (IllegalStateException e) {

			} catch (RuntimeException e) {
				Log.i("Exception", Log.getStackTraceString(e));
			} catch (Exception e) {
				Log.i("Exception", Log.getStackTraceString(e));
			}
			// Release runs whether or not stop succeeded, so the native recorder is freed and the
			// field is cleared in both cases.
			mRecorder.release();
			mRecorder = null;
			// Uploads only after release, so the file on disk is complete when submitted, and only
			// when stop succeeded: a failed stop leaves no usable recording.
			if (stopped) {
				subMitVideo();
			}
		}
	}

	private String reg;
	private Thumb thumb;
	private boolean isSetVideo;
	private int videStatus;
	private GestureDetector detector;
	private AnimationDrawable anim;
	private ImageButton iv_animation;
	/**
	 * Messages are told apart by what: 4 is an upload with a Thumb, 5 a failed upload, 10 and 11 a
	 * check that passed or failed, 13 and 14 a set that passed or failed, 0 the password text and
	 * 1 a failed password fetch. Each case hands its UI work to the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// thumb must be stored before setVideoPwd or checkVieoPwd runs, because both read
				// its path.
				thumb = (Thumb) msg.obj;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						if (isSetVideo) {
							setVideoPwd();
						} else {
							checkVieoPwd();
						}
					}
				});

				break;
			case 5:

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "上传录音失败",
								Toast.LENGTH_SHORT).show();
					}
				});

				break;
			// ==========================
			// 声音密码
			// =========================
			case 10:

				// The check reply's string is kept in reg before the screen closes.
				reg = (String) msg.obj;

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "校验录音成功",
								Toast.LENGTH_SHORT).show();
						VoiceActivity.this.finish();
					}
				});
				break;
			case 11:

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "校验录音失败",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 13:

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "设置声音锁成功",
								Toast.LENGTH_SHORT).show();
						VoiceActivity.this.finish();
					}
				});
				break;
			case 14:

				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "设置声音锁失败",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 0:
				vpwd = (String) msg.obj;
				runOnUiThread(new Runnable() {
					public void run() {
						tv_v_pwd.setText(vpwd);
					}
				});
				break;
			case 1:
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(VoiceActivity.this, "获取声音密码失败",
								Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}

		};
	};
	private String vpwd;

	/**
	 * Sends only the file path; mFileName still names the clip just stopped because only
	 * startVoice assigns it.
	 */
	private void subMitVideo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("filename", mFileName);
		MyApplication.getInstance().threadPool
				.submit(new VideoSubmitRunnable(map, mHandler));
	}

	/**
	 * Sets the lock by sending the member token, videStatus and the uploaded clip's path as JSON;
	 * needs the thumb from message 4, and is answered by message 13 or 14.
	 */
	private void setVideoPwd() {
		String[] key = { "member_id", "voice_status", "voice_password" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, Integer.toString(videStatus),
				thumb.getPath() };
		String json = StringUtils.getStringToJson(key, values);
		Log.i("test", json);
		MyApplication.getInstance().threadPool
				.submit(new SetVideoRunnable(json, mHandler));

	}

	private void getVideoPwd() {
		String[] key = { "member_id" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids };
		String json = StringUtils.getStringToJson(key, values);
		Log.i("test", json);
		MyApplication.getInstance().threadPool
				.submit(new VideoStringRunnable(json, mHandler));

	}

	/**
	 * Checks the lock with the member token and the uploaded clip's path; answered by message 10
	 * or 11.
	 */
	private void checkVieoPwd() {
		String[] key = { "member_id", "voice_password" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, thumb.getPath() };
		String json = StringUtils.getStringToJson(key, values);
		Log.i("test", json);
		MyApplication.getInstance().threadPool
				.submit(new VideoCheckRunnable(json, mHandler));

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/**
	 * A long press starts the button's background animation and a single tap stops it.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		anim.start();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		anim.stop();
		return false;
	}

}
