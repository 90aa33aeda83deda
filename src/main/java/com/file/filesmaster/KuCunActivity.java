/*
 * Loads a monthly report for an enterprise, renders its HTML in a WebView, lets the user pick
 * another month, and can ask for a file to be sent to an email address. The title extra picks the
 * mode: the title "历史账单" uses loadSoure, and any other title uses loadKucun. Each request
 * serializes the shared kuCun entity to JSON and runs KuCunRunnable or LoadEndFileRunnable on the
 * app thread pool. Replies come back through mHandler, which closes the progress dialog and then
 * either renders report or shows a toast. Choosing a month rewrites kuCun's year and month before
 * the next load.
 */
package com.file.filesmaster;

import android.app.DatePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.KuCun;
import com.file.filesmaster.runnable.KuCunRunnable;
import com.file.filesmaster.runnable.LoadEndFileRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

import java.util.Calendar;
import java.util.Locale;

public class KuCunActivity extends BaseFragmentActivity {

	private WebView wb_news;
	private TextView tv_title;
	private TextView tv_time;
	private MyDialog dialog;
	private int years;
	private int month;
	private String eid;
	private String download_type;
	/**
	 * Bound to the main looper because it is built during construction on the main thread. Case 1
	 * carries a KuCun whose content is rendered, and case 2 only closes the dialog. Cases 3 and 4
	 * end a file request with a toast, shown only if the dialog was still open. Every case expects
	 * dialog to have been created by an earlier load call.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog.isShowing())
					dialog.dismiss();
				report = (KuCun) msg.obj;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						inintData();
					}
				});
				break;
			case 2:
				if (dialog.isShowing())
					dialog.dismiss();
				break;
			case 3:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (dialog.isShowing()) {
							dialog.dismiss();
							Toast.makeText(KuCunActivity.this, "下载成功", Toast.LENGTH_LONG).show();
						}
					}
				});
				break;
			case 4:
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (dialog.isShowing()) {
							dialog.dismiss();
							Toast.makeText(KuCunActivity.this, "下载失败", Toast.LENGTH_LONG).show();
						}
					}
				});
				break;
			}
		}
	};
	/**
	 * report holds the last response to render. kuCun is the request body reused across loads, so
	 * a picked year and month persist until they are changed.
	 */
	private KuCun report;
	private KuCun kuCun;
	private boolean isKucun = false;
	private int year;
	private int currentMonth;// 月;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_zaiku);
		TextView tv_load = (TextView) findViewById(R.id.tv_load);
		wb_news = (WebView) findViewById(R.id.wb_news);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		String title = getIntent().getStringExtra("title");
		// Time.month is zero-based (January = 0); currentMonth is the month 1 to 12.
		Time t = new Time();
		t.setToNow();
		year = t.year;
		currentMonth = t.month + 1;
		if (title.equals("历史账单")) {
			isKucun = false;
			tv_time.setText(year + "年" + currentMonth + "月");
		} else {
			isKucun = true;
			tv_time.setText(year + "年" + currentMonth + "月");
		}
		eid = getIntent().getStringExtra("eid");
		tv_title.setText(title);
		tv_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showManagerBg();
			}
		});
		if (isKucun) {
			loadKucun();
		} else {
			loadSoure();
		}
		addListener();
	}

	/**
	 * Seeds the picker and records each choice, so reopening the picker starts from the last month
	 * picked rather than from today.
	 */
	private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Set only after a picker dialog is shown and cleared by each load, so onDateSet reloads only
	 * when the date comes from a dialog opened by tapping tv_time.
	 */
	private boolean isClick = false;
	private void addListener() {
		// month keeps the zero-based index, while the text and kuCun use the month number. For
		// example, monthOfYear 2 shows as 3月 and is sent as "03".
		DatePickerDialog.OnDateSetListener d = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				KuCunActivity.this.years = year;
				KuCunActivity.this.month = monthOfYear;
				if (!isKucun) {
					tv_time.setText(year + "年" + (monthOfYear + 1) + "月");
				} else {
					tv_time.setText(year + "年" + (monthOfYear + 1) + "月");
				}
				// kuCun already exists here, because the load in onCreate creates it before
				// tv_time can open the picker.
				kuCun.setYear(String.valueOf(year));
				String month;
				// Pads months 1 to 9 to two digits: index 8 gives "09" and index 9 gives "10".
				if (monthOfYear+1 <= 9) {
					month = "0"+(monthOfYear+1);
				} else {
					month =Integer.toString(monthOfYear+1);
				}
				kuCun.setMonth(month);
				if (isClick) {
					if (isKucun) {
						loadKucun();
					} else {
						loadSoure();
					}
				}
			}
		};

		tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isKucun) {
					DatePickerDialog dialogs = new DatePickerDialog(KuCunActivity.this, d,
							dateAndTime.get(Calendar.YEAR),
							dateAndTime.get(Calendar.MONTH),
							dateAndTime.get(Calendar.DAY_OF_MONTH));

					dialogs.show();
					// The dialog must be shown first so its decor view contains the DatePicker.
					DatePicker dp = findDatePicker((ViewGroup)(dialogs.getWindow().getDecorView()));
					// With the day field hidden, the picker offers only year and month, but the
					// chosen day is still stored in dateAndTime.
					hideDay(dp);
					isClick = true;
				} else {
					DatePickerDialog dialogs = new DatePickerDialog(KuCunActivity.this, d,
							dateAndTime.get(Calendar.YEAR),
							dateAndTime.get(Calendar.MONTH),
							dateAndTime.get(Calendar.DAY_OF_MONTH));
					dialogs.show();
					DatePicker dp = findDatePicker((ViewGroup)(dialogs.getWindow().getDecorView()));
					hideDay(dp);
					isClick = true;
				}

			}
		});
	}

	/**
	 * Hides the picker's day field, found by the platform's id for it; a picker without one, or no
	 * picker, keeps all its fields.
	 */
	private void hideDay(DatePicker dp) {
		View day = dp == null ? null : dp.findViewById(getResources().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}

	/**
	 * Searches the view tree depth-first and returns the first DatePicker found in child order. It
	 * returns null when group is null or holds no picker.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Unlike loadKucun, a freshly created kuCun here gets no year or month. The first request
	 * therefore carries only the enterprise id, and later requests carry whatever the picker set.
	 */
	private void loadSoure() {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		if (kuCun == null) {
			kuCun = new KuCun();
		}
		isClick = false;
		kuCun.setEnterprise_id(eid);
		String jsonString = JSONUtils.toJson(kuCun);
		MyApplication.getInstance().threadPool.submit(new KuCunRunnable(false, jsonString, mHandler));
	}

	private void loadKucun() {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		// On first use, kuCun defaults to the current year and month, so a currentMonth of 7 is
		// sent as "07".
		if (kuCun == null) {
			kuCun = new KuCun();
			kuCun.setYear(Integer.toString(year));
			String month;
			if (currentMonth<= 9) {
				month = "0"+currentMonth;
			} else {
				month =Integer.toString(currentMonth);
			}
			kuCun.setMonth(month);
		}
		isClick = false;
		kuCun.setEnterprise_id(eid);
		String jsonString = JSONUtils.toJson(kuCun);
		MyApplication.getInstance().threadPool.submit(new KuCunRunnable(true, jsonString, mHandler));
	}

	private void loadFile(String my_email) {
		// Always replaces dialog, so the dialog that mHandler closes on a reply in case 3 or 4 is
		// this new one.
		dialog = new MyDialog(this);
		dialog.show();
		// download_type is "2" in the loadKucun mode and "1" otherwise, and email is the text
		// entered in the popup.
		String[] key = { "download_type", "enterprise_id", "email" };
		SystemTempData.getInstance(this).getToken();
		if (isKucun) {
			download_type = "2";
		} else {
			download_type = "1";
		}
		
		String[] values = { download_type, eid, my_email };
		String jsonString = StringUtils.getStringToJson(key, values);
		Log.i("test", jsonString);
		MyApplication.getInstance().threadPool.submit(new LoadEndFileRunnable(jsonString, mHandler));
	}

	/**
	 * Runs only after case 1 has set report. The content is rendered as UTF-8 HTML with JavaScript
	 * on.
	 */
	private void inintData() {
		WebSettings webSettings = wb_news.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		wb_news.loadData(report.getContent(), "text/html; charset=UTF-8", "UTF-8");
	}

	/**
	 * Opens a full-screen popup prefilled with the stored email. Tapping its background or Cancel
	 * closes it, while Sure closes it and calls loadFile with the field's text.
	 */
	private void showManagerBg() {
		View exitAppView = LayoutInflater.from(this).inflate(R.layout.manager_bg, null);
		// 创建一个PopupWindow对象
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// 使其聚集
		exitAppWindow.setFocusable(true);

		// 设置允许在外点击消失
		exitAppWindow.setOutsideTouchable(true);
		// Dismissing the popup by touching outside it depends on the popup having a background
		// drawable.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		// 在整个界面居中显示，偏移量为0
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		final EditText et_content = (EditText) exitAppView.findViewById(R.id.et_content);
		et_content.setText(String.valueOf(SystemTempData.getInstance(this).getEmail()));
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Saves each non-empty edit at once, so the address is kept even if the popup is
				// cancelled. Clearing the field leaves the last saved value in place.
				String emmail = s.toString();
				if (!TextUtils.isEmpty(emmail)) {
					SystemTempData.getInstance(KuCunActivity.this).setEmail(emmail);
				}
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				loadFile(et_content.getText().toString());
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}
}
