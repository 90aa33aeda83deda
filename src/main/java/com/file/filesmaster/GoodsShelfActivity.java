/*
 * Shows one shelf and the archive boxes on it. It loads the box list for the "pid" extra on a
 * background pool, then merges the result into fileList and fills the header and list through
 * mHandler. A bottom menu edits the remark, adds a file, swaps the barcode through a scan screen,
 * or deletes the shelf. Each edit takes its level and id from the last loaded box. isClear decides
 * whether the next load replaces or appends the list. page holds the value the server last sent
 * back, and EventBus string events trigger reloads.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.PopBean;
import com.file.filesmaster.runnable.DelFileRunnable;
import com.file.filesmaster.runnable.FileBoxRunnable;
import com.file.filesmaster.runnable.UpdateFileRunnable;
import com.file.filesmaster.runnable.UpdateTxmRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 货架界面
 */
public class GoodsShelfActivity extends BaseFragmentActivity implements
		ListPopWindow.OnPopItemClickListener,
		ListPopWindow.OnBottomTextviewClickListener,
		XScrollView.IXScrollViewListener {

	/**
	 * Rebuilt on every call to show(), so onBottomClick and onPopItemClick always dismiss the menu
	 * opened most recently.
	 */
	private ListPopWindow popWindow;
	private TextView tv_title, tv_edit;
	private ImageView iv_ssuo;

	private LinearLayout ll_danan;
	private XScrollView xl_goods;

	private NoScrollListView lv_goods;
	/**
	 * Backs the list adapter and grows with each load unless isClear was set before the request.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<>();
	/**
	 * Set before any request whose result must replace the list rather than extend it; the handler
	 * clears it again once it has emptied fileList.
	 */
	private boolean isClear = false;
	private ImageView iv_title, iv_edit;
	private TextView tv_goods, tv_name, tv_bzs;// 货架名字title
	private MyDialog dialog;
	private String pid;
	/**
	 * Becomes true as soon as any load returns rows and is never reset here, so the delete menu
	 * entry stays hidden for the rest of this activity's life.
	 */
	private boolean isHasSize = false;
	/**
	 * The last successful response. It is null until message 1 arrives, and inintData, showBeiZhu
	 * and the edit methods all read it.
	 */
	private Box box;
	/**
	 * The "continue adding" prompt; onRestart checks whether it is still showing.
	 */
	PopupWindow exitAppWindow;
	/**
	 * Set by any successful change message so that onStop tells the manager screen to refresh.
	 */
	private boolean isUpdate = false;
	/**
	 * Created on the main thread during construction, so messages posted by the pool runnables are
	 * handled there; what selects the outcome.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 返回本页
				if (dialog.isShowing())
					dialog.dismiss();
				// The message object is a Box. page is overwritten with the server's page value,
				// which load-more sends back unchanged.
				box = (Box) msg.obj;
				page = box.getPage();
				if (isClear) {
					fileList.clear();
					isClear = false;
				}
				fileList.addAll(box.getList());
				if (fileList.size() > 0) {
					isHasSize = true;
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// page is parsed as an integer, and only a value above 1 enables pull-up
						// loading; for example "3" enables it and "1" disables it.
						if (Integer.valueOf(page) > 1) {
							xl_goods.setPullLoadEnable(true);
						}else{
							xl_goods.setPullLoadEnable(false);
						}
						inintData();
					}
				});
				break;
			// Codes 2, 9, 11 and 13 only close the loading dialog; no retry or error text follows.
			case 13:// 失败
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 2:// 失败
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			// After a change, it notifies listeners and reloads from page 1. The request method
			// already set isClear, so this reload replaces the list.
			case 8:
				isUpdate = true;
				EventBus.getDefault().post("GoodsShelfActivity");
				if (dialog.isShowing())
					dialog.dismiss();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						page = "1";
						loadSoure();
					}
				});
				break;
			case 9:// 失败
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 10:
				isUpdate = true;
				EventBus.getDefault().post("GoodsShelfActivity");
				if (dialog.isShowing())
					dialog.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						page = "1";
						loadSoure();
					}
				});
				break;
			case 11:// 失败
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			// Notifies listeners and closes the screen instead of reloading.
			case 12:
				isUpdate = true;
				EventBus.getDefault().post("GoodsShelfActivity");
				if (dialog.isShowing())
					dialog.dismiss();
				finish();
				break;
			}
		}
	};
	/**
	 * Sent with every load request; full reloads reset it to "1" first.
	 */
	private String page = "1";

	/**
	 * Views must exist before loadSoure because the handler writes into them, and pid must be read
	 * first because it goes into the request.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		MyApplication.getInstance().addDestoryActivity(this,
				GoodsShelfActivity.class.getSimpleName());
		inintView();
		pid = getIntent().getStringExtra("pid");
		loadSoure();
		EventBus.getDefault().register(this);
		MyApplication.isDanAn = false;
	}

	/**
	 * Reuses one dialog, builds JSON from the stored token, pid and page, and hands it to
	 * FileBoxRunnable. It never sets isClear, so callers decide whether results append or replace.
	 */
	private void loadSoure() {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String[] key = new String[] { "member_id", "p_address_id", "page" };
		String ids = SystemTempData.getInstance(GoodsShelfActivity.this)
				.getToken();
		String[] values = new String[] { ids, pid, page };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
				.submit(new FileBoxRunnable(jsonString, mHandler));
	}

	/**
	 * Runs after every successful load. It sets a fresh adapter and listeners each time, and it
	 * reads box, so it must not run before the first response.
	 */
	private void inintData() {
		tv_title.setText("货架");
		tv_name.setText(box.getInfo().getNumber());
		tv_bzs.setText("备注：" + box.getInfo().getDescription());
		iv_title.setBackgroundResource(R.drawable.danan_hj_xh);
		if (fileList.size() >= 0) {
			tv_goods.setVisibility(View.VISIBLE);
			// The count shown comes from the server's box count, not from fileList's size.
			tv_goods.setText("包含档案箱" + box.getCount() + "个");
		} else {
			tv_goods.setVisibility(View.GONE);
		}
		
		iv_ssuo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search screen opens with request code 1010; onActivityResult here reacts
				// only to result code 1024.
				Intent intents = new Intent(
						GoodsShelfActivity.this,
						SeacherActivity.class);
				intents.putExtra("isFrom", "ManagerFragment");
				startActivityForResult(intents, 1010);
				
			}
		});
		lv_goods.setAdapter(new CommonAdapter<FileOnline>(
				GoodsShelfActivity.this, R.layout.file_lv_item, fileList) {
			@Override
			public void convert(ViewHolder holder, FileOnline t) {
				holder.setBackgroundRes(R.id.iv_tb, R.drawable.danan_xz);
				holder.setText(R.id.tv_file_name, t.getNumber());
				holder.setText(R.id.tv_flie_number, t.getFile_count() + "册");
				holder.setText(R.id.tv_flie_bz,
						getResources().getString(R.string.beizhu)
								+ t.getDescription());
			}

		});

		lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 查看档案箱
				Intent intent = new Intent(GoodsShelfActivity.this,
						FileBoxActivity.class);
				// position indexes fileList directly because the adapter is bound to that same
				// list.
				intent.putExtra("boxId", fileList.get(position).getP_box_id());
				startActivityForResult(intent, 1);
			}
		});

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
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only when the flag is set and the prompt is still visible does it close the prompt,
		// clear the flag and reload, replacing the list.
		Log.i("test", "onRestart");
		if (MyApplication.isDanAn && exitAppWindow != null) {
			if (exitAppWindow.isShowing()) {
				exitAppWindow.dismiss();
				MyApplication.isDanAn = false;
				isClear = true;
				loadSoure();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 用于更新档案
	 * 
	 * @param update
	 */
	public void onEventMainThread(String update) {
		// EventBus calls this on the main thread. An add-file event also shows the continue
		// prompt, and both events reload page 1 with the list cleared first.
		if (update.equals(EventUtils.update_addFile)) {
			showIsContinueAddBg();
			isClear = true;
			page="1";

			loadSoure();
		} else if (update.equals(EventUtils.update_tiaoma_ax)) {
			isClear = true;
			page="1";
			loadSoure();
		}
	}

	/**
	 * Opens a full-screen prompt. Each way out sets MyApplication.isDanAn, and confirming also
	 * opens AddFileActivity marked as coming from this page.
	 */
	private void showIsContinueAddBg() {
		View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.show_is_continue_add_bg, null);

		exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);

		// A non-null background lets PopupWindow close on outside touches and the back key.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());

		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyApplication.isDanAn = true;
				exitAppWindow.dismiss();

			}
		});

		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				exitAppWindow.dismiss();
				MyApplication.isDanAn = true;
				Intent intent = new Intent(GoodsShelfActivity.this,
						AddFileActivity.class);
				intent.putExtra("isfrompage", "GoodsShelfActivity");
				startActivity(intent);

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				MyApplication.isDanAn = true;
			}
		});
	}

	/**
	 * Builds the menu each time. Positions 0 to 3 match the cases in onPopItemClick, and "删除" is
	 * added only while no rows have ever been loaded.
	 */
	public void show(View view) {
		List<PopBean> pops = new ArrayList<>();
		PopBean pop = new PopBean("备注信息", 0);
		PopBean pop1 = new PopBean("添加档案", 0);
		PopBean pop2 = new PopBean("更换条码", 0);
		PopBean pop3 = new PopBean("删除", 0);
		pops.add(pop);
		pops.add(pop1);
		pops.add(pop2);
		if (!isHasSize) {
			pops.add(pop3);
		}
		popWindow = new ListPopWindow(this, this, this, ll_danan, pops, "取消",
				"");
		popWindow.showAtLocation(ll_danan,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Shows the current box number and sends whatever was typed to loadUpdateDes when confirmed.
	 */
	private void showBeiZhu() {
		View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.goods_beizhu, null);

		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);

		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());

		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		TextView tv_contents = (TextView) exitAppView
				.findViewById(R.id.tv_contents);
		tv_contents.setText(box.getInfo().getNumber());
		final EditText et_goods = (EditText) exitAppView
				.findViewById(R.id.et_goods);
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

	@Override
	protected void onStop() {
		super.onStop();
		// Posts only after a successful change, so simply viewing the shelf triggers no refresh
		// elsewhere.
		if (isUpdate) {
			EventBus.getDefault().post("FilesManagerActivity");
		}
	}

	/**
	 * Empty text omits the description key entirely. The id is chosen by level: "1" uses the
	 * address id, "2" the box id and "3" the file id, and any other level leaves it null. For
	 * example, level "2" with text "A" sends {token, "A", "2", box id}.
	 */
	private void loadUpdateDes(String name) {
		isClear = true;
		String ids = SystemTempData.getInstance(GoodsShelfActivity.this)
				.getToken();
		// 更新说明
		String[] key;
		String[] values;
		if (!TextUtils.isEmpty(name)) {
			key = new String[] { "member_id", "description", "level", "id" };
			String id = null;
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
			dialog = new MyDialog(this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
				.submit(new UpdateFileRunnable(jsonString, mHandler));
	}

	/**
	 * Uses the same level-to-id choice as the other edits but sends fixed literal member_id and
	 * number values, and logs the JSON.
	 */
	private void updateTxm() {
		isClear = true;
		// 更新条码
		String[] key = new String[] { "member_id", "number", "level", "id" };
		String id = null;
		if (box.getInfo().getLevel().equals("1")) {
			id = box.getInfo().getP_address_id();
		} else if (box.getInfo().getLevel().equals("2")) {
			id = box.getInfo().getP_box_id();
		} else if (box.getInfo().getLevel().equals("3")) {
			id = box.getInfo().getP_file_id();
		}
		String[] values = new String[] { "1", "修改的就是你",
				box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool
				.submit(new UpdateTxmRunnable(jsonString, mHandler));
	}

	/**
	 * Sends token, level and the level-selected id to DelFileRunnable; isClear is set so any
	 * reload replaces the list.
	 */
	private void delFile() {
		isClear = true;
		String[] key = new String[] { "member_id", "level", "id" };
		String id = null;
		if (box.getInfo().getLevel().equals("1")) {
			id = box.getInfo().getP_address_id();
		} else if (box.getInfo().getLevel().equals("2")) {
			id = box.getInfo().getP_box_id();
		} else if (box.getInfo().getLevel().equals("3")) {
			id = box.getInfo().getP_file_id();
		}
		String ids = SystemTempData.getInstance(GoodsShelfActivity.this)
				.getToken();
		String[] values = new String[] { ids, box.getInfo().getLevel(), id };
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool
				.submit(new DelFileRunnable(jsonString, mHandler));// 传递handler对象
	}

	/**
	 * The header widgets and list live in goods_item, which is inflated into the XScrollView, so
	 * they are looked up on that view. ll_danan comes from the activity layout and anchors the
	 * menu.
	 */
	private void inintView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_ssuo = (ImageView) findViewById(R.id.iv_ssuo);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
		xl_goods = (XScrollView) findViewById(R.id.xl_goods);
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.goods_item, null);
		xl_goods.setView(view);
		tv_goods = (TextView) view.findViewById(R.id.tv_goods);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_bzs = (TextView) view.findViewById(R.id.tv_bzs);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		iv_edit=(ImageView) view.findViewById(R.id.iv_edit);
		ll_danan = (LinearLayout) findViewById(R.id.ll_danan);
		lv_goods = (NoScrollListView) view.findViewById(R.id.lv_goods);
		// Both pull directions start disabled; the handler turns on load-more once a response
		// reports a page above 1.
		xl_goods.setPullRefreshEnable(false);
		xl_goods.setPullLoadEnable(false);
		xl_goods.setIXScrollViewListener(this);
		xl_goods.smoothScrollTo(0, 10);
	}

	@Override
	public void onBottomClick() {
		tv_title.setText("货架");
		popWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onPopItemClick(View view, int position) {
		switch (position) {
		case 0:
			popWindow.dismiss();
			tv_title.setText("货架");
			showBeiZhu();
			break;
		case 1:
			popWindow.dismiss();
			tv_title.setText("货架");
			// Sets MyApplication.fileSatus to "1" before adding; the prompt's confirm path starts
			// AddFileActivity without setting it.
			MyApplication.fileSatus = "1";
			Intent addIntent = new Intent(this, AddFileActivity.class);
			addIntent.putExtra("isfrompage", "GoodsShelfActivity");
			startActivity(addIntent);
			break;
		case 2:
			tv_title.setText("货架");
			popWindow.dismiss();
			// Same level-to-id choice as the update methods; the scan screen opens with request
			// code 1023.
			String id = null;
			if (box.getInfo().getLevel().equals("1")) {
				id = box.getInfo().getP_address_id();
			} else if (box.getInfo().getLevel().equals("2")) {
				id = box.getInfo().getP_box_id();
			} else if (box.getInfo().getLevel().equals("3")) {
				id = box.getInfo().getP_file_id();
			}
			Intent intent = new Intent(GoodsShelfActivity.this,
					SaoCodeGuiDangActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("level", box.getInfo().getLevel());
			startActivityForResult(intent, 1023);

			break;
		case 3:
			tv_title.setText("货架");
			popWindow.dismiss();
			showDelBg("是否删除?");
			break;
		}
	}

	/**
	 * 删除
	 * 
	 * @param titleDatas
	 */
	private void showDelBg(String titleDatas) {
		// Full-screen confirm dialog; only the confirm button calls delFile, while an outside tap
		// or cancel just closes it.
		View exitAppView = LayoutInflater.from(this).inflate(R.layout.del_bg,
				null);

		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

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
				delFile();

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the result code, not the request code, and needs data with a "resultString"
		// extra. It shows the new number, resets page and posts update_tiaoma without reloading
		// here.
		if (resultCode == 1024) {
			String resultString = data.getExtras().getString("resultString");
			tv_name.setText(resultString);
			page = "1";
			EventBus.getDefault().post(EventUtils.update_tiaoma);
		}
	}

	/**
	 * Left empty because pull-to-refresh is disabled in inintView.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		 // Reuses the page value from the last response and leaves isClear unset, so new rows are
		 // appended.
		 loadSoure();	
	}
}
