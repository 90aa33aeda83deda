/*
 * Lists the places a file can be moved to and posts the chosen one on the EventBus. onCreate reads
 * the "level" extra, and loadSoure then shows a MyDialog and submits a FileMoveRunnable; its
 * replies arrive in mHandler. Replies 1 and 2 build the adapter once, starting with entries copied
 * from MyApplication.huolist or boxlist, and reply 1 also appends the fetched list. A row tap
 * hands its index to the adapter. The confirm button takes the first flagged index, fills
 * MyApplication.listPosition from the intent, posts that entry and finishes.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.file.filesmaster.adapter.FileMoveAdapter;
import com.file.filesmaster.entity.MoveFileTo;
import com.file.filesmaster.runnable.FileMoveRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 文件移动到
 */

public class FileMoveToActivity extends BaseFragmentActivity implements
		OnClickListener {
	private NoScrollListView nlv_select;
	private String level;
	private TextView tv_cansle;
	private Button tbn_sure;

	private MyDialog dialog;
	/**
	 * Backs the adapter, and onClick reads the entry at the index flagged in orderSelect, so flags
	 * and entries must keep the same order.
	 */
	private ArrayList<MoveFileTo> list = new ArrayList<MoveFileTo>();
	private FileMoveAdapter fileMoveAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filemoveto);
		// Picks the cached list that mHandler puts first: "2" uses huolist, "3" uses boxlist, and
		// any other value adds none.
		level = getIntent().getStringExtra("level");
		nlv_select = (NoScrollListView) findViewById(R.id.nlv_selects);
		tv_cansle = (TextView) findViewById(R.id.tv_cansle);
		tbn_sure = (Button) findViewById(R.id.tbn_sure);
		loadSoure();
		tv_cansle.setOnClickListener(this);
		tbn_sure.setOnClickListener(this);
		nlv_select.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only records the tapped index in the adapter; nothing moves until the confirm
				// button reads orderSelect.
				fileMoveAdapter.setSelect(position);
			}
		});
	}

	/**
	 * 加载资源
	 */
	private void loadSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		// The stored token is sent as member_id.
		String id = SystemTempData.getInstance(this).getToken();
		String[] key = { "member_id", "level" };
		String[] values = { id, level };
		// Keys and values pair by index, so the two arrays must stay the same length and order.
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
				.submit(new FileMoveRunnable(jsonString, mHandler));
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and the
	 * runOnUiThread calls below run their Runnable at once.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// This local shadows the field; the field is always reached as
				// FileMoveToActivity.this.list.
				ArrayList<MoveFileTo> list = (ArrayList<MoveFileTo>) msg.obj;
				// The adapter is built only once, so a later reply neither appends again nor
				// rebuilds it.
				if (fileMoveAdapter == null) {
					// With level "2", 3 cached entries and 4 fetched ones, the list holds indexes
					// 0–2 as copies carrying only number and description, then indexes 3–6 from
					// the reply.
					if (level.equals("2")) {
						ArrayList<MoveFileTo> fileList = new ArrayList<MoveFileTo>();
						for (int i = 0; i < MyApplication.huolist.size(); i++) {
							MoveFileTo moveFileTo = new MoveFileTo();
							moveFileTo.setNumber(MyApplication.huolist.get(i)
									.getNumber());
							moveFileTo.setDescription(MyApplication.huolist
									.get(i).getDescription());
							fileList.add(moveFileTo);
						}
						FileMoveToActivity.this.list.addAll(fileList);
					} else if (level.equals("3")) {
						ArrayList<MoveFileTo> fileList = new ArrayList<MoveFileTo>();
						for (int i = 0; i < MyApplication.boxlist.size(); i++) {
							MoveFileTo moveFileTo = new MoveFileTo();
							moveFileTo.setNumber(MyApplication.boxlist.get(i)
									.getNumber());
							moveFileTo.setDescription(MyApplication.boxlist
									.get(i).getDescription());
							fileList.add(moveFileTo);
						}
						FileMoveToActivity.this.list.addAll(fileList);
					}
					// Fetched entries always come after the cached ones.
					FileMoveToActivity.this.list.addAll(list);
					fileMoveAdapter = new FileMoveAdapter(
							FileMoveToActivity.this, FileMoveToActivity.this.list,level);
				}
				if (dialog.isShowing())
					dialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						nlv_select.setAdapter(fileMoveAdapter);
					}
				});
				break;

			// Builds the same list as case 1 but without reply items, so only cached entries
			// appear.
			case 2:
				if (fileMoveAdapter == null) {
					if (level.equals("2")) {
						ArrayList<MoveFileTo> fileList = new ArrayList<MoveFileTo>();
						for (int i = 0; i < MyApplication.huolist.size(); i++) {
							MoveFileTo moveFileTo = new MoveFileTo();
							moveFileTo.setNumber(MyApplication.huolist.get(i)
									.getNumber());
							moveFileTo.setDescription(MyApplication.huolist
									.get(i).getDescription());
							fileList.add(moveFileTo);
						}
						FileMoveToActivity.this.list.addAll(fileList);
					} else if (level.equals("3")) {
						ArrayList<MoveFileTo> fileList = new ArrayList<MoveFileTo>();
						for (int i = 0; i < MyApplication.boxlist.size(); i++) {
							MoveFileTo moveFileTo = new MoveFileTo();
							moveFileTo.setNumber(MyApplication.boxlist.get(i)
									.getNumber());
							moveFileTo.setDescription(MyApplication.boxlist
									.get(i).getDescription());
							fileList.add(moveFileTo);
						}
						FileMoveToActivity.this.list.addAll(fileList);
					}
					fileMoveAdapter = new FileMoveAdapter(
							FileMoveToActivity.this, FileMoveToActivity.this.list,level);
				}
				if (dialog.isShowing())
					dialog.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						nlv_select.setAdapter(fileMoveAdapter);
					}
				});
				break;
			// Reply 12 closes the dialog and the screen; reply 13 closes only the dialog.
			case 12:
				if (dialog.isShowing())
					dialog.dismiss();
				finish();
				break;
			case 13:
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cansle:
			finish();
			break;
		case R.id.tbn_sure:
			int position = -1;
			// position becomes the first selected index in orderSelect. It stays -1 when nothing
			// is listed or loaded, and then nothing is moved.
			for (int i = 0; fileMoveAdapter != null && i < fileMoveAdapter.orderSelect.length; i++) {
				if (fileMoveAdapter.orderSelect[i]) {
					position = i;
					break;
				}
			}
			if (position == -1) {
				break;
			}

			// Positions come from the integer list extra "list"; if it is absent or empty, the
			// single "position" extra is used, defaulting to 0.
			ArrayList<Integer> lp = getIntent().getIntegerArrayListExtra("list");
			
			// listPosition is shared through MyApplication, so it is cleared to drop positions
			// left by an earlier move.
			MyApplication.listPosition.clear();
			if (lp!=null&&lp.size()>0) {
				MyApplication.listPosition.addAll(lp);
			}else{
				MyApplication.listPosition.add(getIntent().getIntExtra("position", 0));
			}
			
			// listPosition is filled before this post, so it is already current when the event is
			// delivered.
			EventBus.getDefault().post(list.get(position));
			finish();
			break;

		default:
			break;
		}
	}

}
