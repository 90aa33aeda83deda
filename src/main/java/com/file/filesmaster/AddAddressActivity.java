/*
 * Fills the form from the extra when editing, checks the three fields in order on save, and sends
 * them as JSON to AddAddressRunnable on the app's thread pool while a dialog is shown. The
 * runnable's reply comes back through mHandler. On the UI thread it dismisses the dialog, then
 * either posts the event and closes or shows a failure toast. Whether the save adds or edits is
 * decided by the address field alone.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.Address;
import com.file.filesmaster.runnable.AddAddressRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.Utils;
import com.file.filesmaster.view.MyDialog;

import de.greenrobot.event.EventBus;

/**
 * Adds an address, or edits the one passed as extra "address". After a save it posts "address",
 * on which the address list (and an open order) reloads, and closes.
 */
public class AddAddressActivity extends BaseFragmentActivity {
	private EditText et_shr, et_phone, et_address;
	private Button btn_save_address;
	/**
	 * Null when adding. When editing it is set from the extra; it then supplies address_id and
	 * selects edit mode.
	 */
	private Address address;
	/**
	 * Created on the first save and reused after that, so repeated saves share one dialog.
	 * mHandler relies on it existing by the time a reply comes.
	 */
	private MyDialog dialog;
	/** From AddAddressRunnable: 1 saved, with the server's msg; 2 refused. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
					// Any what other than 1 counts as failure, including the refused case 2.
					if (msg.what == 1) {
						Toast.makeText(AddAddressActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
						EventBus.getDefault().post("address");
						finish();
					} else {
						Toast.makeText(AddAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		et_shr = (EditText) findViewById(R.id.et_shr);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_address = (EditText) findViewById(R.id.et_address);
		btn_save_address = (Button) findViewById(R.id.btn_save_address);
		address = (Address) getIntent().getSerializableExtra("address");
		if (address != null) {
			((TextView) findViewById(R.id.tv_title)).setText("编辑地址");
			et_shr.setText(address.getName());
			et_phone.setText(address.getMobile());
			et_address.setText(address.getAddress());
		}
		btn_save_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_shr.getText().toString();
				String phone = et_phone.getText().toString();
				String addr = et_address.getText().toString();
				// Checks stop at the first failing field, so at most one toast shows per tap. The
				// phone rule is whatever Utils.isValidPhone accepts.
				if (TextUtils.isEmpty(name)) {
					Toast.makeText(AddAddressActivity.this, "收货人不能为空", Toast.LENGTH_SHORT).show();
				} else if (!Utils.isValidPhone(phone)) {
					Toast.makeText(AddAddressActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(addr)) {
					Toast.makeText(AddAddressActivity.this, "地址不能为空", Toast.LENGTH_SHORT).show();
				} else {
					save(name, phone, addr);
				}
			}
		});
	}

	private void save(String name, String phone, String addr) {
		if (dialog == null) {
			dialog = new MyDialog(this);
		}
		dialog.show();
		// address_id is left out (null) when adding.
		String[] key = { "member_id", "address_id", "name", "mobile", "address" };
		// The stored token is sent as member_id.
		String[] values = { SystemTempData.getInstance(this).getToken(),
				address == null ? null : address.getAddress_id(), name, phone, addr };
		String jsonString = StringUtils.getStringToJson(key, values);
		// The first argument tells the runnable whether this is an edit (true) or an add.
		MyApplication.getInstance().threadPool.submit(new AddAddressRunnable(address != null, jsonString, mHandler));
	}
}
