/*
 * Shows one archive record fetched from a server and lets the user borrow, archive, destroy,
 * restore, delete, annotate or re-barcode it. Each action builds a JSON body from parallel key and
 * value arrays, with the stored token as member_id, and submits a runnable to the application
 * thread pool with mHandler. The result returns as a Message whose what code mHandler switches on;
 * most success paths call loadSoure again. A case-1 message stores the record in box and rebuilds
 * the screen in initData, so box and fileList are the state that the click handlers, popups and
 * requests share. EventBus is registered for the activity's whole life and delivers the refresh
 * events.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.PicGridOfFileBobkAdapter;
import com.file.filesmaster.entity.Box;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.MyThumb;
import com.file.filesmaster.entity.PopBean;
import com.file.filesmaster.runnable.BookRunnable;
import com.file.filesmaster.runnable.DelFileRunnable;
import com.file.filesmaster.runnable.DestroyRunnable;
import com.file.filesmaster.runnable.GuiDangRunnable;
import com.file.filesmaster.runnable.HuiFuRunnable;
import com.file.filesmaster.runnable.JieYueRunnable;
import com.file.filesmaster.runnable.UpdateFileRunnable;
import com.file.filesmaster.runnable.UpdateTxmRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollGridView;
import com.file.filesmaster.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the callback target for the popup menu's item and bottom-button clicks and for the
 * picture grid adapter's TokenPic hook.
 */
public class FileBookActivity extends BaseFragmentActivity implements ListPopWindow.OnPopItemClickListener,
		ListPopWindow.OnBottomTextviewClickListener, PicGridOfFileBobkAdapter.TokenPic {

	private LinearLayout ll_xc, ll_file, ll_box, ll_online;
	private RelativeLayout rl_huojia_show, rl_box_show, rl_xh, rl_jy, rl_gd;
	private ListPopWindow popWindow;
	private TextView tv_title, tv_online, tv_edit, tv_file_name, tv_flie_bz, tv_name, tv_bzs, tv_box_name, tv_box_bz,
			tv_xiaohui_tv;
	private ImageView iv_title, iv_yuan, iv_ssuo, iv_edit, iv_tb, iv_dian_line, iv_dian;
	private NoScrollGridView nlv_sad;
	private PicGridOfFileBobkAdapter sim_adapter;
	private NoScrollListView lv_filebook;
	private TextView tv_filebox;
	private View iv_line;
	private ScrollView sll_book;
	/**
	 * Rows for the record list; replaced on each reload because case 1 clears it when isClear is
	 * set, then appends the new list.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	/**
	 * Latest record from the server, assigned only in case 1 of mHandler; every click handler and
	 * request builder reads it, so they all act on the last loaded data.
	 */
	private Box box;
	/**
	 * Set by handler cases 10 and 12; onStop then posts "FileBoxActivity" on the event bus so the
	 * other screen can refresh.
	 */
	private boolean isUpdate = false;
	/**
	 * Thumb URLs copied out of the record's thumb list; the same list instance is handed to the
	 * grid adapter on every load.
	 */
	private ArrayList<String> thumb_list = new ArrayList<String>();

	/**
	 * Shared progress dialog, created lazily by whichever request method runs first and dismissed
	 * by every handled message code.
	 */
	private MyDialog dialog;

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main looper and handleMessage runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The record list is appended to fileList, so the isClear check below is what turns a
			// reload into a replacement rather than an append.
			case 1:// 加载初始化数据
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				box = (Box) msg.obj;
				if (isClear) {
					fileList.clear();
					isClear = false;
				}
				fileList.addAll(box.getList());
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initData();
					}
				});
				break;
			// Codes 2, 9 and 11 only close the progress dialog and leave the screen as it was.
			case 2:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 6:// 借阅成功
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "借阅成功", Toast.LENGTH_SHORT).show();
						rl_jy.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
						rl_gd.setBackgroundResource(R.drawable.btn_manager_border);
						loadSoure();
						EventBus.getDefault().post(EventUtils.updateOnline);
					}
				});
				break;
			case 7:// 借阅失败
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "借阅失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// Posts "GoodsShelfActivity" on the event bus before reloading, so the other screen
			// refreshes as well.
			case 8:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				EventBus.getDefault().post("GoodsShelfActivity");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadSoure();
					}
				});
				break;
			case 9:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Marks the record as changed so onStop notifies the box screen, then reloads the
			// record.
			case 10:
				isUpdate = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadSoure();
					}
				});
				break;
			case 11:
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Result code 2 tells the caller the record was deleted; the screen closes without
			// reloading.
			case 12:// 删除档案成功
				isUpdate = true;
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
						setResult(2);
						finish();
					}
				});
				break;
			case 13:// 删除档案失败
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case 14:// 归档成功
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						rl_gd.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
						rl_jy.setBackgroundResource(R.drawable.btn_manager_border);
						Toast.makeText(FileBookActivity.this, "归档成功", Toast.LENGTH_SHORT).show();
						loadSoure();
						EventBus.getDefault().post(EventUtils.updateOnline);
					}
				});
				break;
			case 15:// 归档失败
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "归档失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// Both action buttons are greyed, then the activity finishes with result code 3, the
			// same code used after a restore.
			case 16:// 销毁成功
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						rl_gd.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
						rl_jy.setBackgroundResource(R.drawable.btn_manager_border);
						Toast.makeText(FileBookActivity.this, "销毁成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(EventUtils.updateOnline);
						setResult(3);
						finish();
					}
				});
				break;
			case 17:// 销毁失败
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "销毁失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			// Finishes with result code 3, like a successful destroy, after notifying listeners of
			// updateOnline.
			case 18:// 恢复成功
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "恢复成功", Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post(EventUtils.updateOnline);
						setResult(3);
						finish();
					}
				});
				break;
			case 19:// 恢复失败
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(FileBookActivity.this, "恢复失败", Toast.LENGTH_SHORT).show();
					}
				});
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set to true by every request path that expects fresh data; consumed and reset by case 1 of
	 * mHandler.
	 */
	private boolean isClear = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the onEventMainThread methods only get
		// events while this activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_filebook);
		MyApplication.getInstance().addDestoryActivity(this, FileBookActivity.class.getSimpleName());
		// Views must be bound before loadSoure, because the case-1 reply calls initData, which
		// writes to them.
		inintView();
		loadSoure();
		addLister();
		MyApplication.isExit = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Wires the fixed listeners once; they dereference box, so they rely on a case-1 message
	 * having loaded the record first.
	 */
	private void addLister() {
		iv_ssuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intents = new Intent(FileBookActivity.this, SeacherActivity.class);
				intents.putExtra("isFrom", "ManagerFragment");
				startActivityForResult(intents, 1010);
			}
		});
		// Borrowing is only requested for status "1"; status "2" and every other status just show
		// a toast saying why borrowing is refused.
		rl_jy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (box.getInfo().getFile_status().equals("1")) {
					showManagerBg("1");
				} else if (box.getInfo().getFile_status().equals("2")) {
					Toast.makeText(FileBookActivity.this, "离库中，不能借阅", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FileBookActivity.this, "销毁中，不能借阅", Toast.LENGTH_LONG).show();
				}
			}
		});

		// Mirror of the borrow button: archiving is only offered for status "2", and status "1" or
		// any other status only gets a toast.
		rl_gd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (box.getInfo().getFile_status().equals("2")) {
					showManagerBg("2");
				} else if (box.getInfo().getFile_status().equals("1")) {
					Toast.makeText(FileBookActivity.this, "在库中，不能归档", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FileBookActivity.this, "销毁中，不能归档", Toast.LENGTH_LONG).show();
				}
			}
		});
		ll_box.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileBookActivity.this, FileBoxActivity.class);
				// Opens the parent box by its p_box_id; getBox_info() returns null when initData
				// hid the box row.
				intent.putExtra("boxId", box.getBox_info().getP_box_id());
				startActivity(intent);
			}
		});
		// Opens the shelf screen with the address id taken from the record's address info.
		ll_file.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileBookActivity.this, GoodsShelfActivity.class);
				intent.putExtra("pid", box.getAddress_info().getP_address_id());
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		tv_title.setText("档案册");
		iv_title.setBackgroundResource(R.drawable.dangance_xq);
		tv_name.setText(box.getInfo().getNumber());
		tv_bzs.setText("备注：" + box.getInfo().getDescription());
		// The address row needs address info; without it, the shelf row and the iv_tb icon are
		// hidden.
		if (box.getAddress_info() != null) {
			tv_file_name.setText(box.getAddress_info().getNumber());
			tv_flie_bz.setText("备注：" + box.getAddress_info().getDescription());
			rl_huojia_show.setVisibility(View.VISIBLE);
			iv_dian_line.setVisibility(View.VISIBLE);
		} else {
			rl_huojia_show.setVisibility(View.GONE);
			iv_tb.setVisibility(View.GONE);
		}
		// Without box info the box row and the connecting dots are hidden.
		if (box.getBox_info() != null) {
			rl_box_show.setVisibility(View.VISIBLE);
			if (box.getAddress_info() == null) {
				tv_box_name.setText(box.getBox_info().getNumber());
				tv_box_bz.setText("备注：" + box.getBox_info().getDescription());
				iv_tb.setBackgroundResource(R.drawable.danan_address);
				iv_dian_line.setVisibility(View.VISIBLE);
			} else {
				tv_box_name.setText(box.getBox_info().getNumber());
				tv_box_bz.setText("备注：" + box.getBox_info().getDescription());
			}
		} else {
			rl_box_show.setVisibility(View.GONE);
			iv_dian.setVisibility(View.GONE);
			iv_dian_line.setVisibility(View.GONE);
		}

		// Only status "1" uses the zx dot and colour; status "2" and any other value share the lx
		// style and differ only in their status text.
		if (box.getInfo().getFile_status().equals("1")) {
			iv_yuan.setBackgroundResource(R.drawable.zx_yuan);
			tv_online.setText(box.getInfo().getFile_status_text());
			tv_online.setTextColor(getResources().getColor(R.color.zx));
		} else if (box.getInfo().getFile_status().equals("2")) {
			iv_yuan.setBackgroundResource(R.drawable.lx_yuan);
			tv_online.setText(box.getInfo().getFile_status_text());
			tv_online.setTextColor(getResources().getColor(R.color.lx));
		} else {
			iv_yuan.setBackgroundResource(R.drawable.lx_yuan);
			tv_online.setText(box.getInfo().getFile_status_text());
			tv_online.setTextColor(getResources().getColor(R.color.lx));
		}

		// The record list heading, divider and list are shown together only when at least one row
		// exists.
		if (fileList.size() > 0) {
			tv_filebox.setVisibility(View.VISIBLE);
			iv_line.setVisibility(View.VISIBLE);
			lv_filebook.setVisibility(View.VISIBLE);
			@SuppressWarnings("rawtypes")
			CommonAdapter adapter = new CommonAdapter<FileOnline>(this, R.layout.borrow_record, fileList) {
				@Override
				public void convert(ViewHolder holder, FileOnline t) {
					holder.setText(R.id.tv_borrow_name, t.getName());
					holder.setText(R.id.tv_jie_time, t.getStart_time());
					holder.setText(R.id.tv_huan_time, t.getEnd_time());
				}
			};
			lv_filebook.setAdapter(adapter);
		} else {
			tv_filebox.setVisibility(View.GONE);
			iv_line.setVisibility(View.GONE);
			lv_filebook.setVisibility(View.GONE);
		}

		// Copies each thumb URL into thumb_list, which is cleared first so a reload doesn't keep
		// old pictures.
		if (box.getInfo().getThumb_list() != null && box.getInfo().getThumb_list().size() > 0) {
			thumb_list.clear();
			for (int i = 0; i < box.getInfo().getThumb_list().size(); i++) {
				thumb_list.add(box.getInfo().getThumb_list().get(i).getThumb());
			}
			// The adapter is created once and then refreshed with its two-argument
			// notifyDataSetChanged.
			if (sim_adapter == null) {
				sim_adapter = new PicGridOfFileBobkAdapter(this, thumb_list);
				nlv_sad.setAdapter(sim_adapter);
			} else {
				nlv_sad.setAdapter(sim_adapter);
				sim_adapter.notifyDataSetChanged(this, thumb_list);
			}
		} else {
			// With no thumbs, an empty list is still pushed to the adapter so pictures from an
			// earlier load are removed.
			thumb_list.clear();
			if (sim_adapter == null) {
				sim_adapter = new PicGridOfFileBobkAdapter(this, thumb_list);
				nlv_sad.setAdapter(sim_adapter);
			} else {
				sim_adapter.notifyDataSetChanged(this, thumb_list);
			}
		}
		// Registered on every load; setOnClickListener replaces the previous listener, so repeated
		// reloads don't stack handlers.
		tv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				show(view);
			}
		});
		iv_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBeiZhu();
			}
		});
		// The same button restores a record with status "3" and destroys one with any other
		// status; the title chosen here is what showDelBg matches on.
		rl_xh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (box.getInfo().getFile_status().equals("3")) {

					showDelBg("是否恢复?");
				} else {
					showDelBg("是否销毁?");
				}
			}
		});
		// Status "1" greys the archive button, status "2" greys the borrow button, and any other
		// status greys both and relabels the destroy button as restore.
		if (box.getInfo().getFile_status().equals("1")) {
			rl_gd.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
			rl_jy.setBackgroundResource(R.drawable.btn_manager_border);
		} else if (box.getInfo().getFile_status().equals("2")) {
			rl_jy.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
			rl_gd.setBackgroundResource(R.drawable.btn_manager_border);
		} else {
			rl_jy.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
			rl_gd.setBackgroundResource(R.drawable.btn_manager_border_fill_gray);
			tv_xiaohui_tv.setText("恢复");
		}
	}

	/**
	 * Destroy request keyed by the intent's "id" extra as p_file_id, sent with file_lock "0"; the
	 * reply arrives as code 16 or 17.
	 */
	private void xiaoHui() {
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String pid = getIntent().getStringExtra("id");
		String[] key = { "member_id", "p_file_id", "file_lock" };
		String ids = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] values = { ids, pid, "0" };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new DestroyRunnable(jsonString, mHandler));
	}

	/**
	 * Restore request with the same p_file_id source as xiaoHui; the reply arrives as code 18 or
	 * 19.
	 */
	private void huiFu() {
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String pid = getIntent().getStringExtra("id");
		String[] key = { "member_id", "p_file_id" };
		String ids = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] values = { ids, pid };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new HuiFuRunnable(jsonString, mHandler));
	}

	/**
	 * Sends the note text; an empty note leaves the "description" key out of the request entirely
	 * instead of sending an empty value.
	 */
	private void loadUpdateDes(String name) {
		isClear = true;
		String ids = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] key;
		String[] values;
		if (!TextUtils.isEmpty(name)) {
			key = new String[] { "member_id", "description", "level", "id" };
			String id = null;
			// The id sent depends on level: "1" uses p_address_id, "2" p_box_id, "3" p_file_id,
			// and any other level leaves id null.
			if (box.getInfo().getLevel().equals("1")) {
				id = box.getInfo().getP_address_id();
			} else if (box.getInfo().getLevel().equals("2")) {
				id = box.getInfo().getP_box_id();
			} else if (box.getInfo().getLevel().equals("3")) {
				id = box.getInfo().getP_file_id();
			}
			values = new String[] { ids, name, box.getInfo().getLevel(), id };
		} else {
			key = new String[] { "member_id", "level", "id" };
			String id = null;
			if (box.getInfo().getLevel().equals("1")) {
				id = box.getInfo().getP_address_id();
			} else if (box.getInfo().getLevel().equals("2")) {
				id = box.getInfo().getP_box_id();
			} else if (box.getInfo().getLevel().equals("3")) {
				id = box.getInfo().getP_file_id();
			}
			values = new String[] { ids, box.getInfo().getLevel(), id };
		}
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new UpdateFileRunnable(jsonString, mHandler));
	}

	/**
	 * Posts the refresh event each time the activity stops while isUpdate is true; the flag is
	 * never cleared here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isUpdate) {
			EventBus.getDefault().post("FileBoxActivity");
		}
	}

	/**
	 * Resends the record's current number with its level-based id, chosen by the same level
	 * mapping as loadUpdateDes.
	 */
	private void updateTxm() {
		isClear = true;
		String[] key = { "member_id", "number", "level", "id" };
		String member_id = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String id = null;
		if (box.getInfo().getLevel().equals("1")) {
			id = box.getInfo().getP_address_id();
		} else if (box.getInfo().getLevel().equals("2")) {
			id = box.getInfo().getP_box_id();
		} else if (box.getInfo().getLevel().equals("3")) {
			id = box.getInfo().getP_file_id();
		}
		String[] values = { member_id, box.getInfo().getNumber(), box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new UpdateTxmRunnable(jsonString, mHandler));
	}

	/**
	 * Deletes the record by level and level-based id; a code-12 reply finishes the activity with
	 * result 2.
	 */
	private void delFile() {
		isClear = true;
		String[] key = { "member_id", "level", "id" };
		String id = null;
		if (box.getInfo().getLevel().equals("1")) {
			id = box.getInfo().getP_address_id();
		} else if (box.getInfo().getLevel().equals("2")) {
			id = box.getInfo().getP_box_id();
		} else if (box.getInfo().getLevel().equals("3")) {
			id = box.getInfo().getP_file_id();
		}
		String ids = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] values = { ids, box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new DelFileRunnable(jsonString, mHandler));
	}

	/**
	 * Binds every view field by id; it must run before any request, because the handler writes to
	 * these views.
	 */
	private void inintView() {
		lv_filebook = (NoScrollListView) findViewById(R.id.lv_filebook);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_filebox = (TextView) findViewById(R.id.tv_filebox);
		iv_line = findViewById(R.id.iv_line);

		tv_file_name = (TextView) findViewById(R.id.tv_file_name);
		tv_flie_bz = (TextView) findViewById(R.id.tv_flie_bz);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_bzs = (TextView) findViewById(R.id.tv_bzs);

		tv_box_name = (TextView) findViewById(R.id.tv_box_name);
		tv_box_bz = (TextView) findViewById(R.id.tv_box_bz);

		iv_title = (ImageView) findViewById(R.id.iv_title);
		ll_xc = (LinearLayout) findViewById(R.id.ll_xc);
		ll_online = (LinearLayout) findViewById(R.id.ll_online);

		rl_xh = (RelativeLayout) findViewById(R.id.rl_xh);
		iv_yuan = (ImageView) findViewById(R.id.iv_yuan);

		sll_book = (ScrollView) findViewById(R.id.sll_book);

		tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_online = (TextView) findViewById(R.id.tv_online);
		tv_xiaohui_tv = (TextView) findViewById(R.id.tv_xiaohui_tv);
		rl_jy = (RelativeLayout) findViewById(R.id.rl_jy);
		rl_gd = (RelativeLayout) findViewById(R.id.rl_gd);
		rl_huojia_show = (RelativeLayout) findViewById(R.id.rl_huojia_show);
		rl_box_show = (RelativeLayout) findViewById(R.id.rl_box_show);
		ll_file = (LinearLayout) findViewById(R.id.ll_file);
		ll_box = (LinearLayout) findViewById(R.id.ll_box);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_ssuo = (ImageView) findViewById(R.id.iv_ssuo);
		iv_tb = (ImageView) findViewById(R.id.iv_tb);
		iv_dian_line = (ImageView) findViewById(R.id.iv_dian_line);
		iv_dian = (ImageView) findViewById(R.id.iv_dian);
		// The online status row is always shown on this screen.
		ll_online.setVisibility(View.VISIBLE);

		// Scrolls the page back to the top once the views are bound.
		sll_book.scrollTo(0, 0);
		sll_book.smoothScrollTo(0, 0);
		nlv_sad = (NoScrollGridView) findViewById(R.id.nlv_sadd);
	}

	/**
	 * The order in which the four items are added fixes their positions, which must match the
	 * cases in onPopItemClick.
	 */
	public void show(View view) {
		List<PopBean> pops = new ArrayList<PopBean>();
		PopBean pop = new PopBean("备注信息", 0);
		PopBean pop1 = new PopBean("添加档案", 0);
		PopBean pop2 = new PopBean("更换条码", 0);
		PopBean pop3 = new PopBean("删除", 0);
		pops.add(pop);
		pops.add(pop1);
		pops.add(pop2);
		pops.add(pop3);
		// A new popup is built on each call, and the field keeps only the latest one for
		// onBottomClick and onPopItemClick to dismiss.
		popWindow = new ListPopWindow(this, this, this, ll_xc, pops, "取消", "");
		popWindow.showAtLocation(ll_xc, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onBottomClick() {
		tv_title.setText("档案册");
		popWindow.dismiss();
	}

	/**
	 * Positions follow the list built in show(): 0 opens the note editor, 1 starts adding, 2
	 * starts barcode scanning, 3 asks for deletion. Each case resets the title and closes the menu
	 * first.
	 */
	@Override
	public void onPopItemClick(View view, int position) {
		switch (position) {
		case 0:
			tv_title.setText("档案册");
			popWindow.dismiss();
			showBeiZhu();
			break;
		case 1:
			tv_title.setText("档案册");
			popWindow.dismiss();
			// A shared application-wide value set before the add screen opens.
			MyApplication.fileSatus = "3";
			Intent intent = new Intent(FileBookActivity.this, AddFileActivity.class);
			intent.putExtra("isfrompage", "FileBookActivity");
			startActivity(intent);
			break;
		case 2:
			tv_title.setText("档案册");
			popWindow.dismiss();
			// Picks the id by level, the same mapping as in the request builders, and passes it
			// with the level to the scan screen under request code 1023.
			String id = null;
			if (box.getInfo().getLevel().equals("1")) {
				id = box.getInfo().getP_address_id();
			} else if (box.getInfo().getLevel().equals("2")) {
				id = box.getInfo().getP_box_id();
			} else if (box.getInfo().getLevel().equals("3")) {
				id = box.getInfo().getP_file_id();
			}
			Intent scanIntent = new Intent(FileBookActivity.this, SaoCodeGuiDangActivity.class);
			scanIntent.putExtra("id", id);
			scanIntent.putExtra("level", box.getInfo().getLevel());
			startActivityForResult(scanIntent, 1023);
			break;
		case 3:
			tv_title.setText("档案册");
			popWindow.dismiss();
			showDelBg("是否删除?");
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the record for the intent's "id" extra; the reply is a case-1 message whose list
	 * replaces fileList because isClear is set here.
	 */
	private void loadSoure() {
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		isClear = true;
		String pid = getIntent().getStringExtra("id");
		String[] key = { "member_id", "p_file_id" };
		String id = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] values = { id, pid };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new BookRunnable(jsonString, mHandler));
	}

	/**
	 * Shows the record number and an input box for the note; confirming always sends the typed
	 * text, even an empty one, to loadUpdateDes.
	 */
	private void showBeiZhu() {
		View exitAppView = LayoutInflater.from(FileBookActivity.this).inflate(R.layout.goods_beizhu, null);
		// Both sizes are MATCH_PARENT, so the popup covers the screen. A click on its
		// root view counts as tapping outside and dismisses it.
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Focusable and outside-touchable together with a non-null background drawable let a tap
		// outside or the back key close the popup.
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		TextView tv_contents = (TextView) exitAppView.findViewById(R.id.tv_contents);
		tv_contents.setText(box.getInfo().getNumber());
		final EditText et_goods = (EditText) exitAppView.findViewById(R.id.et_goods);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				String goods = et_goods.getText().toString();
				loadUpdateDes(goods);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

	}

	/**
	 * myType "1" asks for a borrower name, and any other value asks for an archiver name; the same
	 * test later chooses the request.
	 */
	private void showManagerBg(final String myType) {
		View exitAppView = LayoutInflater.from(FileBookActivity.this).inflate(R.layout.jieyue_bg, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		final EditText et_name = (EditText) exitAppView.findViewById(R.id.et_name);
		TextView tv_title = (TextView) exitAppView.findViewById(R.id.tv_title);
		if (myType.endsWith("1")) {
			tv_title.setText("借阅人");
		} else {
			tv_title.setText("归档人");
		}
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				String name = et_name.getText().toString();
				// An empty name only shows a toast and sends nothing; the popup is already closed
				// at that point.
				if (!TextUtils.isEmpty(name)) {

					if (myType.endsWith("1")) {
						loadJieYue(name);
					} else {
						loadGuiDang(name);
					}
				} else {
					Toast.makeText(FileBookActivity.this, "名字不能为空 ", Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	/**
	 * The confirmation popup uses its title string both as text and as the action selector.
	 */
	private void showDelBg(final String titleDatas) {
		View exitAppView = LayoutInflater.from(FileBookActivity.this).inflate(R.layout.del_bg, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		TextView tv_title = (TextView) exitAppView.findViewById(R.id.tv_title);
		tv_title.setText(titleDatas);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				// Matches on exact title text: the delete title runs delFile, the restore title
				// runs huiFu, and any other title runs xiaoHui, so changing a title string changes
				// the action.
				if ("是否删除?".equals(titleDatas)) {
					delFile();
				} else if ("是否恢复?".equals(titleDatas)) {
					huiFu();
				} else {
					xiaoHui();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	/**
	 * Closes the continue-add popup left open when isExit was set by one of its buttons, then
	 * clears the flag.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("test", "onRestart");
		// Only showIsContinueAddBg assigns the exitAppWindow field; the other popups use local
		// variables with the same name.
		if (MyApplication.isExit && exitAppWindow != null && exitAppWindow.isShowing()) {
			exitAppWindow.dismiss();
			MyApplication.isExit = false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("test", "onResume");
	}

	/**
	 * EventBus calls this on the main thread for String events; only update_addFilece is handled,
	 * by asking whether to continue adding and reloading the record.
	 */
	public void onEventMainThread(String update) {
		if (update.equals(EventUtils.update_addFilece)) {
			showIsContinueAddBg();
			isClear = true;
			loadSoure();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Holds the continue-add popup so onRestart can find and dismiss it.
	 */
	PopupWindow exitAppWindow;

	/**
	 * Each of its three click targets sets MyApplication.isExit before dismissing, which is what
	 * lets onRestart close a popup that is still showing.
	 */
	private void showIsContinueAddBg() {
		View exitAppView = LayoutInflater.from(FileBookActivity.this).inflate(R.layout.show_is_continue_add_bg, null);
		exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.isExit = true;
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.isExit = true;
				exitAppWindow.dismiss();
				Intent intent = new Intent(FileBookActivity.this, AddFileActivity.class);
				intent.putExtra("isfrompage", "FileBookActivity");
				startActivity(intent);
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.isExit = true;
				exitAppWindow.dismiss();
			}
		});

	}

	/**
	 * Borrow request with the intent's p_file_id and the entered name; the reply is code 6 or 7.
	 */
	private void loadJieYue(String name) {
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String pid = getIntent().getStringExtra("id");
		String[] key = { "member_id", "p_file_id", "name" };
		String ids = SystemTempData.getInstance(this).getToken();
		String[] values = { ids, pid, name };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new JieYueRunnable(jsonString, mHandler));
	}

	/**
	 * Archive request with the same body shape as loadJieYue; the reply is code 14 or 15.
	 */
	private void loadGuiDang(String name) {
		if (dialog == null) {
			dialog = new MyDialog(FileBookActivity.this);
		}
		dialog.show();
		String pid = getIntent().getStringExtra("id");
		String member_id = SystemTempData.getInstance(FileBookActivity.this).getToken();
		String[] key = { "member_id", "p_file_id", "name" };
		String[] values = { member_id, pid, name };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new GuiDangRunnable(jsonString, mHandler));
	}

	/**
	 * Only resultCode 1024 is handled, whatever the request code; it expects extras with
	 * "resultString", writes that to the record name and posts update_tiaoma_ce.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1024) {
			Bundle bundle = data.getExtras();
			String resultString = bundle.getString("resultString");
			tv_name.setText(resultString);
			EventBus.getDefault().post(EventUtils.update_tiaoma_ce);
		}

	}

	/**
	 * Sets result 2, the same code used by the back key, after the base class's back handling.
	 */
	@Override
	public void back(View view) {
		super.back(view);
		setResult(2);
	}

	/**
	 * The back key is consumed here: the activity finishes with result 2 and the default handling
	 * is skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(2);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Any MyThumb event reloads the record so the picture grid shows the new thumbs.
	 */
	public void onEventMainThread(MyThumb myThumb) {
		isClear = true;
		loadSoure();
	}

	/**
	 * Called by the picture grid adapter; opens the picture screen for this record's p_file_id.
	 */
	@Override
	public void toTokenPic() {
		Intent intent = new Intent(this, TokePicActivity.class);
		intent.putExtra("p_file_id", box.getInfo().getP_file_id());
		startActivity(intent);
	}
}
