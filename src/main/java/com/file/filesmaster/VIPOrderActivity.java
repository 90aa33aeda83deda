/*
 * Builds an order screen: a thread-pool task fetches product types with their products, the left
 * list shows the types and the right list shows the products of the chosen type. Tapping a product
 * either opens a quantity popup (showWLBg or showWLBg2) or starts VIPDYDAActivity to pick files,
 * whose answer arrives in onActivityResult. All these paths update the same running state:
 * sumNumber, sumPrice, the per-type counts in listNumber, the orders list and the picked file-id
 * lists. okOrder turns that state into JSON and hands it to OrderOKActivity. Nothing is shown
 * until the handler receives the fetched list.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.VipOrderAdapter;
import com.file.filesmaster.adapter.VipOrderRightAdapter;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OrderJson;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.Product;
import com.file.filesmaster.entity.ProductType;
import com.file.filesmaster.entity.SelectFileOnline;
import com.file.filesmaster.runnable.VipOrderListRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleTextView;
import com.file.filesmaster.view.MyDialog;

import java.util.ArrayList;

public class VIPOrderActivity extends BaseFragmentActivity {

	private ListView lv_vip;
	private VipOrderAdapter adapter;
	/**
	 * One entry per fetched type with only id, name and product count copied; the click handler on
	 * the left list reads the count to skip empty types.
	 */
	private ArrayList<ProductType> listTitile = new ArrayList<ProductType>();
	/**
	 * Products currently shown on the right; click positions and popup callbacks index into it, so
	 * it must match what the right adapter displays.
	 */
	private ArrayList<Product> product_list = new ArrayList<Product>();
	private ListView content_layout;
	private CircleTextView ctv_number;
	private TextView tv_prices;
	private RelativeLayout ll_bottom_tab;
	private VipOrderRightAdapter conRightAdapter;
	private String eid;
	private String vip;
	/**
	 * Total units chosen; the bottom bar refuses to submit while it is zero.
	 */
	private int sumNumber = 0;
	/**
	 * Grows only by quantity times unit price in the popups; file picks from onActivityResult add
	 * to sumNumber but not to this.
	 */
	private double sumPrice = 0;
	/**
	 * Chosen count per type, same index order as listTitile, shown by VipOrderAdapter.
	 */
	private ArrayList<Integer> listNumber = new ArrayList<Integer>();
	/**
	 * One OrderList per confirmed popup, plus the entries okOrder adds or resyncs for file-based
	 * products.
	 */
	private ArrayList<OrderList> orders = new ArrayList<OrderList>();
	/**
	 * This list and the next three collect file ids returned from VIPDYDAActivity, sorted by the
	 * returned product id "1", "9", "12" and "8".
	 */
	private ArrayList<String> borrow_id = new ArrayList<String>();
	private ArrayList<String> destory_id = new ArrayList<String>();
	private ArrayList<String> liku_id = new ArrayList<String>();
	private ArrayList<String> backup_id = new ArrayList<String>();
	private int selctPositon = 0;
	/**
	 * Null until the handler's message arrives, so initData, initnoVipData and setContent may only
	 * run after that.
	 */
	private ArrayList<ProductType> productList;
	private MyDialog dialog;
	private TextView tv_zzfw;
	private TextView tv_qtfw;
	private FrameLayout fl_wuliao;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the activity, the main thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Closes the loading dialog opened in loadSoure.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Unchecked cast; the message object is expected to be an ArrayList of
				// ProductType.
				productList = (ArrayList<ProductType>) msg.obj;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						// A missing "vip" extra selects initnoVipData; both build the same lists,
						// and the vip check later changes which price and popup are used.
						if (vip != null) {
							initData();

						} else {

							initnoVipData();
						}
					}
				});

				break;
			}
		}
	};
	/**
	 * Replaced as a whole by each result from VIPDYDAActivity and passed back to it as "filelist"
	 * on the next launch.
	 */
	private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
	/**
	 * One entry appended per returned file selection; passed to OrderOKActivity.
	 */
	private ArrayList<SelectFileOnline> selectFileOnlines = new ArrayList<SelectFileOnline>();
	/**
	 * Index of the type now shown; popup confirmations add their quantity to listNumber at this
	 * index.
	 */
	private int selectPostion = 0;
	private LinearLayout ll_tx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_xiadan);
		// Views are bound here, before loadSoure starts the fetch, because the handler's code
		// touches them.
		inintview(savedInstanceState);
		MyApplication.getInstance().addDestoryActivity(this, VIPOrderActivity.class.getSimpleName());

		eid = getIntent().getStringExtra("eid");
		loadSoure();

	}

	private void inintview(Bundle savedInstanceState) {

		lv_vip = (ListView) findViewById(R.id.lv_vip);
		content_layout = (ListView) findViewById(R.id.content_layout);
		ctv_number = (CircleTextView) findViewById(R.id.ctv_number);
		tv_prices = (TextView) findViewById(R.id.tv_prices);
		ll_bottom_tab = (RelativeLayout) findViewById(R.id.ll_bottom_tab);
		ll_tx = (LinearLayout) findViewById(R.id.ll_tx);
		vip = getIntent().getStringExtra("vip");
		if (SystemTempData.getInstance(this).getID() == 0) {
			ll_tx.setVisibility(View.INVISIBLE);
		} else {
			ll_tx.setVisibility(View.INVISIBLE);
		}

		// Routing: with vip, an unclicked product of type "1" opens the file picker unless its id
		// is "7"; every other vip product opens showWLBg with the vip price. Without vip, product
		// ids "5" and "6" use showWLBg and the rest use showWLBg2, both with the plain price. A
		// product already marked clicked is ignored, so each can be added once.
		content_layout.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Product product = product_list.get(postion);
				if (vip != null) {
					// getProduct_type must not be null here, or equals throws
					// NullPointerException.
					if (product.getProduct_type().equals("1")) {
						if (!product.isClick()) {

							if (!product.getId().equals("7")) {
								Intent intent = new Intent(VIPOrderActivity.this, VIPDYDAActivity.class);
								intent.putExtra("eid", eid);

								// Maps the product id to a "filestatus" extra: "1" gives "1", "8"
								// gives "2", "12" gives "3", any other id gives "1".
								if (product.getId().equals("1")) {
									intent.putExtra("filestatus", "1");
									intent.putExtra("id", product.getId());
								} else if (product.getId().equals("8")) {
									intent.putExtra("filestatus", "2");
									intent.putExtra("id", product.getId());
								} else if (product.getId().equals("12")) {
									intent.putExtra("filestatus", "3");
									intent.putExtra("id", product.getId());
								} else {
									intent.putExtra("filestatus", "1");
									intent.putExtra("id", product.getId());
								}

								intent.putExtra("pid", product.getId());
								intent.putExtra("filelist", fileList);
								// Request code 10; onActivityResult only reacts to it together
								// with result code 20.
								startActivityForResult(intent, 10);

							} else {
								if (!product.isClick()) {
									// Product id "7" takes the quantity popup with the vip price
									// instead of the file picker.
									showWLBg(product.getProduct_id(), product.getPrice_vip(), postion);
								}

							}

						}
					} else {

						if (!product.isClick()) {
							showWLBg(product.getProduct_id(), product.getPrice_vip(), postion);
						}
					}
				} else {
					if (!product.isClick()) {
						if (product.getProduct_id().equals("5") || product.getProduct_id().equals("6")) {
							showWLBg(product.getProduct_id(), product.getPrice(), postion);
						} else {
							showWLBg2(product.getPrice(), postion, product.getProduct_id());
						}

					}
				}

			}
		});

	}

	/**
	 * Copies each type's id, name and product count into listTitile, adds a zero count per type
	 * and shows type 0. The lists are appended to, not cleared, and an empty productList makes
	 * setContent(0) throw IndexOutOfBoundsException.
	 */
	private void initData() {
		for (int i = 0; i < productList.size(); i++) {
			ProductType type = new ProductType();
			type.setType_id(productList.get(i).getType_id());
			type.setType_name(productList.get(i).getType_name());
			type.setSize(productList.get(i).getProduct_list().size());
			listTitile.add(type);
		}
		for (int i = 0; i < productList.size(); i++) {
			listNumber.add(0);
		}

		adapter = new VipOrderAdapter(this, listTitile, listNumber);
		lv_vip.setAdapter(adapter);
		lv_vip.setSelection(0);
		setContent(0);
		lv_vip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Empty types leave the right list as it is; product_list is cleared first because
				// setContent appends.
				if (listTitile.get(position).getSize() > 0) {
					product_list.clear();
					adapter.setSelect(position);
					selectPostion = position;
					setContent(position);
				}
			}
		});
		ll_bottom_tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submits only when at least one unit is chosen, otherwise shows a toast.
				if (sumNumber > 0) {
					okOrder();
				} else {
					Toast.makeText(VIPOrderActivity.this, "请选择好商品", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Same as initData; vip-dependent behaviour lives in the click and popup handlers.
	 */
	private void initnoVipData() {
		for (int i = 0; i < productList.size(); i++) {
			ProductType type = new ProductType();
			type.setType_id(productList.get(i).getType_id());
			type.setType_name(productList.get(i).getType_name());
			type.setSize(productList.get(i).getProduct_list().size());
			listTitile.add(type);
		}
		for (int i = 0; i < productList.size(); i++) {
			listNumber.add(0);
		}

		adapter = new VipOrderAdapter(this, listTitile, listNumber);
		lv_vip.setAdapter(adapter);
		lv_vip.setSelection(0);
		setContent(0);
		lv_vip.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listTitile.get(position).getSize() > 0) {
					product_list.clear();
					adapter.setSelect(position);
					selectPostion = position;
					setContent(position);
				}
			}
		});
		ll_bottom_tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sumNumber > 0) {
					okOrder();
				} else {
					Toast.makeText(VIPOrderActivity.this, "请选择好商品", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 确认提交订单
	 */
	private void okOrder() {
		OrderJson json = new OrderJson();
		// The enterprise id is set only when the "eid" extra is non-empty.
		if (!TextUtils.isEmpty(eid)) {
			json.setEnterprise_id(eid);
		}
		String id = SystemTempData.getInstance(VIPOrderActivity.this).getToken();
		json.setMember_id(id);

		// Keeps exactly one orders entry for product "8" whose number equals backup_id.size(). The
		// loop breaks on the first match and resyncs its count; if it ran to the end (i ==
		// orders.size()) a new entry is appended. Example: 3 ids and an existing "8" entry with
		// "1" becomes "3"; with no "8" entry, an entry "8"/"3" is added.
		if (backup_id.size() > 0) {
			json.setBackup_id(backup_id);

			int i = 0;
			for (i = 0; i < orders.size(); i++) {
				if (orders.get(i).getProduct_id().equals("8")) {
					if (Integer.valueOf(orders.get(i).getProduct_number()) != backup_id.size()) {
						orders.get(i).setProduct_number(Integer.toString(backup_id.size()));
					}
					break;
				}
			}
			if (i == orders.size()) {
				OrderList back = new OrderList();
				back.setProduct_id("8");
				back.setProduct_number(Integer.toString(backup_id.size()));
				orders.add(back);
			}
		}
		// Same resync for product "1" with borrow_id.
		if (borrow_id.size() > 0) {
			json.setBorrow_id(borrow_id);
			int i = 0;
			for (i = 0; i < orders.size(); i++) {
				if (orders.get(i).getProduct_id().equals("1")) {
					if (Integer.valueOf(orders.get(i).getProduct_number()) != borrow_id.size()) {
						orders.get(i).setProduct_number(Integer.toString(borrow_id.size()));
					}
					break;
				}
			}
			if (i == orders.size()) {
				OrderList brorrw = new OrderList();
				brorrw.setProduct_id("1");
				brorrw.setProduct_number(Integer.toString(borrow_id.size()));
				orders.add(brorrw);
			}

		}
		// Same resync for product "9" with destory_id.
		if (destory_id.size() > 0) {
			json.setDestory_id(destory_id);

			int i = 0;
			for (i = 0; i < orders.size(); i++) {
				if (orders.get(i).getProduct_id().equals("9")) {
					if (Integer.valueOf(orders.get(i).getProduct_number()) != destory_id.size()) {
						orders.get(i).setProduct_number(Integer.toString(destory_id.size()));
					}
					break;
				}
			}
			if (i == orders.size()) {
				OrderList destory = new OrderList();
				destory.setProduct_id("9");
				destory.setProduct_number(Integer.toString(destory_id.size()));
				orders.add(destory);
			}

		}

		// Same resync for product "12"; these ids are sent as the nulled ids.
		if (liku_id.size() > 0) {
			json.setNulled_id(liku_id);
			int i = 0;
			for (i = 0; i < orders.size(); i++) {
				if (orders.get(i).getProduct_id().equals("12")) {
					if (Integer.valueOf(orders.get(i).getProduct_number()) != liku_id.size()) {
						orders.get(i).setProduct_number(Integer.toString(liku_id.size()));
					}
					break;
				}
			}
			if (i == orders.size()) {
				OrderList liku = new OrderList();
				liku.setProduct_id("12");
				liku.setProduct_number(Integer.toString(liku_id.size()));
				orders.add(liku);
			}

		}
		// orders itself is changed by the steps above, so a later call finds and resyncs the
		// entries it added instead of adding them again.
		json.setProduct_list(orders);
		String jsons = JSONUtils.toJson(json);
		Intent intent = new Intent(VIPOrderActivity.this, OrderOKActivity.class);
		if (vip != null) {
			intent.putExtra("vip", vip);
		}
		// The price passed is sumPrice, which the file picks never change.
		intent.putExtra("filelist", selectFileOnlines);
		intent.putExtra("price", sumPrice);
		intent.putExtra("json", jsons);
		intent.putExtra("eid", eid);
		startActivity(intent);
	}

	/**
	 * Appends the type's products to product_list, so callers clear it first, except for the first
	 * call when it is still empty. The adapter is created on the first call and later refreshed
	 * through its list-taking notifyDataSetChanged.
	 */
	private void setContent(int postion) {
		product_list.addAll(productList.get(postion).getProduct_list());
		if (conRightAdapter == null) {
			conRightAdapter = new VipOrderRightAdapter(this, product_list);
			content_layout.setAdapter(conRightAdapter);
		} else {
			conRightAdapter.notifyDataSetChanged(product_list);
		}
	}

	/**
	 * Full-screen quantity popup; id becomes the order's product id, danjia is the unit price as a
	 * string, and postion marks the tapped product in product_list.
	 */
	private void showWLBg(String id, String danjia, int postion) {
		View exitAppView = LayoutInflater.from(VIPOrderActivity.this).inflate(R.layout.wl_bg_1, null);// 获取pop窗口的布局

		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 创建PopupWindow实例
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());

		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		final EditText et_numbers = (EditText) exitAppView.findViewById(R.id.et_numbers);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		// The root view fills the window, so a tap outside the inner controls dismisses it.
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only emptiness is checked; text that is not an integer makes Integer.valueOf
				// throw NumberFormatException.
				if (TextUtils.isEmpty(et_numbers.getText().toString().trim())) {
					Toast.makeText(VIPOrderActivity.this, "请填写好数量", Toast.LENGTH_SHORT).show();
					return;
				}
				exitAppWindow.dismiss();
				// Both branches do the same thing; the vip difference was settled by which price
				// the caller passed.
				if (vip != null) {
					String number = et_numbers.getText().toString().trim();
					// Example: quantity "3" at danjia "12.5" adds 3 to sumNumber and 37.5 to
					// sumPrice, adds 3 to the current type's count and appends an order entry with
					// number "3" and start "0".
					int numbers = Integer.valueOf(number);
					sumNumber = sumNumber + numbers;
					double danjias = Double.valueOf(danjia);
					double sum = danjias * numbers;

					sumPrice = sumPrice + sum;

					int temp = listNumber.get(selectPostion) + numbers;

					listNumber.set(selectPostion, temp);

					ctv_number.setText(Integer.toString(sumNumber));
					tv_prices.setText(Double.toString(sumPrice));
					OrderList list = new OrderList();
					list.setProduct_id(id);
					list.setProduct_number(Integer.toString(numbers));
					list.setStart_number("0");
					orders.add(list);

					adapter.notifyDataSetChanged(listNumber);

					// Marks the product so the list click handler ignores it from now on.
					product_list.get(postion).setClick(true);

					conRightAdapter.notifyDataSetChanged();

				} else {

					String number = et_numbers.getText().toString().trim();
					int numbers = Integer.valueOf(number);
					sumNumber = sumNumber + numbers;
					double danjias = Double.valueOf(danjia);
					double sum = danjias * numbers;

					sumPrice = sumPrice + sum;

					int temp = listNumber.get(selectPostion) + numbers;

					listNumber.set(selectPostion, temp);

					ctv_number.setText(Integer.toString(sumNumber));
					tv_prices.setText(Double.toString(sumPrice));
					OrderList list = new OrderList();
					list.setProduct_id(id);
					list.setProduct_number(Integer.toString(numbers));
					list.setStart_number("0");
					orders.add(list);

					adapter.notifyDataSetChanged(listNumber);

					product_list.get(postion).setClick(true);

					conRightAdapter.notifyDataSetChanged();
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
	 * Shows the loading dialog, builds a JSON body with member_id set to the stored token, and
	 * submits VipOrderListRunnable with mHandler so the result comes back as message 1.
	 */
	private void loadSoure() {
		dialog = new MyDialog(this);
		dialog.show();
		String[] key = { "member_id" };
		String id = SystemTempData.getInstance(VIPOrderActivity.this).getToken();
		String[] values = { id };
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new VipOrderListRunnable(jsonString, mHandler));
	}

	/**
	 * Like showWLBg, but price is the plain price, pid is the product id, and a second field
	 * et_ksbh must also be filled before anything is added.
	 */
	private void showWLBg2(String price, int postion, String pid) {
		View exitAppView = LayoutInflater.from(VIPOrderActivity.this).inflate(R.layout.wl_bg_2, null);// 获取pop窗口的布局

		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);// 创建PopupWindow实例
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);

		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置背景，只有设置了才能让PopupWindow消失掉
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);// 设置layout在PopupWindow中显示的位置

		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		final EditText et_numbers = (EditText) exitAppView.findViewById(R.id.et_numbers);
		final EditText et_ksbh = (EditText) exitAppView.findViewById(R.id.et_ksbh);
		exitAppView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String number = et_numbers.getText().toString().trim();
				String et_ksbhs = et_ksbh.getText().toString().trim();
				if (TextUtils.isEmpty(number)) {
					Toast.makeText(VIPOrderActivity.this, "请填写好数量", Toast.LENGTH_SHORT).show();
				} else {
					// The popup stays open while the second field is empty.
					if (!TextUtils.isEmpty(et_ksbhs)) {
						exitAppWindow.dismiss();
						int numbers = Integer.valueOf(number);
						sumNumber = sumNumber + numbers;
						double danjias = Double.valueOf(price);
						double sum = danjias * numbers;

						sumPrice = sumPrice + sum;

						int temp = listNumber.get(selectPostion) + numbers;

						listNumber.set(selectPostion, temp);

						ctv_number.setText(Integer.toString(sumNumber));
						tv_prices.setText(Double.toString(sumPrice));
						OrderList list = new OrderList();
						list.setProduct_id(pid);
						list.setProduct_number(Integer.toString(numbers));
						list.setStart_number("0");
						orders.add(list);

						adapter.notifyDataSetChanged(listNumber);

						product_list.get(postion).setClick(true);

						conRightAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(VIPOrderActivity.this, "请填写编号", Toast.LENGTH_SHORT).show();
					}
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
	 * Takes the files picked in VIPDYDAActivity from "list" and the product id from "id". The file
	 * count is added to sumNumber and to the count of type index 0, whatever type is shown; the
	 * price is unchanged. The ids go to the list for that product, a SelectFileOnline is appended,
	 * and the matching shown product is marked clicked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 10 && resultCode == 20) {

			// A missing "list" extra leaves temps null and addAll throws NullPointerException.
			ArrayList<FileOnline> temps = (ArrayList<FileOnline>) intent.getSerializableExtra("list");
			fileList.clear();
			fileList.addAll(temps);
			String id = intent.getStringExtra("id");
			// After the replace, fileList.size() equals temps.size(). Example: 4 files,
			// listNumber[0] at 2 and sumNumber at 5 become 6 and 9.
			int temp = listNumber.get(0) + fileList.size();
			listNumber.set(0, temp);
			sumNumber = sumNumber + temps.size();
			ctv_number.setText(Integer.toString(sumNumber));
			tv_prices.setText(Double.toString(sumPrice));
			// id must not be null here, since equals runs before the isEmpty check below.
			if (id.equals("1")) {
				for (int i = 0; i < temps.size(); i++) {
					borrow_id.add(temps.get(i).getFile_id());
				}
				SelectFileOnline dy = new SelectFileOnline();
				dy.setProduct_id(id);
				dy.setList(temps);
				selectFileOnlines.add(dy);
			}
			if (id.equals("8")) {
				for (int i = 0; i < temps.size(); i++) {
					backup_id.add(temps.get(i).getFile_id());

				}
				SelectFileOnline hk = new SelectFileOnline();
				hk.setProduct_id(id);
				hk.setList(temps);
				selectFileOnlines.add(hk);
			}
			if (id.equals("9")) {
				for (int i = 0; i < temps.size(); i++) {
					destory_id.add(temps.get(i).getFile_id());
				}
				SelectFileOnline xh = new SelectFileOnline();
				xh.setProduct_id(id);
				xh.setList(temps);
				selectFileOnlines.add(xh);
			}
			if (id.equals("12")) {
				for (int i = 0; i < temps.size(); i++) {
					liku_id.add(temps.get(i).getFile_id());
				}
				SelectFileOnline liku = new SelectFileOnline();
				liku.setProduct_id(id);
				liku.setList(temps);
				selectFileOnlines.add(liku);
			}
			// Marks the first shown product whose getId equals id; if another type is shown
			// nothing matches, but both adapters are still refreshed.
			if (!TextUtils.isEmpty(id)) {
				for (int i = 0; i < product_list.size(); i++) {
					if (product_list.get(i).getId().equals(id)) {
						product_list.get(i).setClick(true);
						break;
					}
				}
				conRightAdapter.notifyDataSetChanged();
			}
			adapter.notifyDataSetChanged(listNumber);
		}
	}
}
