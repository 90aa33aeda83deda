/*
 * Shows the signed-in member's saved addresses and lets the user delete one, mark one as default
 * or go to the add-address screen. Each request (list, delete, default) is a runnable submitted to
 * the shared thread pool with a JSON body keyed by member_id, and its result comes back to
 * mHandler as a message code. A list reply replaces list and rebuilds the adapter and listeners in
 * inintData, while codes 6 and 9 trigger a fresh list request. EventBus works both ways here: any
 * posted String causes a reload, and "address" is posted when the list changes or is empty on
 * leaving.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.filesmaster.adapter.AddressAdapter;
import com.file.filesmaster.entity.Address;
import com.file.filesmaster.runnable.AddressDefaultRunnable;
import com.file.filesmaster.runnable.AddressListRunnable;
import com.file.filesmaster.runnable.DelAddressRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.SwipeMenu;
import com.file.filesmaster.view.SwipeMenuCreator;
import com.file.filesmaster.view.SwipeMenuItem;
import com.file.filesmaster.view.SwipeMenuListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddressListActivity extends BaseFragmentActivity {

    private MyDialog dialog;
    private SwipeMenuListView lv_address;
    private TextView tv_address;
    /**
     * Each list reply replaces this reference instead of filling the existing object, so the
     * adapter built from the previous reply keeps the old object; inintData builds a new adapter
     * each time so the new list is shown.
     */
    private ArrayList<Address> list = new ArrayList<Address>();
    private AddressAdapter adapter;
    /**
     * Set before each reload so the next list reply empties the current list before the field is
     * replaced.
     */
    private boolean isClear;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 1 carries the address list in msg.obj, and the cast expects an
                // ArrayList<Address> there.
                case 1:

                    if (isClear) {
                        isClear = false;
                        // This empties the old list object, which the current adapter still holds,
                        // just before the field is pointed at the new one.
                        list.clear();
                    }
                    list = (ArrayList<Address>) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler was created on the main thread along with the activity,
                            // so handleMessage already runs there and runOnUiThread executes this
                            // at once.
                            inintData();
                        }
                    });


                    break;

                // Codes 6 and 9 both request a fresh list with isClear set; only 6 also posts
                // "address" for other subscribers.
                case 6:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isClear = true;
                            loadSoure();
                            // Because this activity is registered, the posted "address" also
                            // reaches its own onEventMainThread, which sets isClear and submits a
                            // second list request.
                            EventBus.getDefault().post("address");
                        }
                    });
                    break;
                case 9:
                    isClear = true;
                    loadSoure();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        lv_address = (SwipeMenuListView) findViewById(R.id.lv_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        // The request is submitted before EventBus registration, and list stays empty until the
        // first what 1 reply arrives.
        loadSoure();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on every list reply, so the adapter, swipe menu and all three listeners are recreated
     * each time; row clicks index into whatever list holds at click time.
     */
    private void inintData() {
        adapter = new AddressAdapter(this, true, list);

        lv_address.setAdapter(adapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.bg)));
                // set item width
                openItem.setWidth(StringUtils.dp2px(AddressListActivity.this, 90));
                // set item title
                openItem.setTitle("删除");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // set creator
        lv_address.setMenuCreator(creator);
        // Each row gets a single swipe action, so the handler ignores index and uses only
        // position.
        lv_address.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {

                showExitAnswerPopupWindow(position);

            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                startActivity(intent);
            }
        });

        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row sends that address to the default-address request; the list is
                // reloaded only if the reply arrives as code 6 or 9.
                loadDefault(list.get(position).getAddress_id());
            }
        });

    }

    @Override
    public void back(View view) {
        super.back(view);
        // With no addresses left, "address" is posted so subscribers elsewhere can react to the
        // empty state; a non-empty list posts nothing here.
        if (list.size() <= 0) {
            EventBus.getDefault().post("address");
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (list.size() <= 0) {
            EventBus.getDefault().post("address");
        }
    }

    /**
     * Full-screen confirmation popup for deleting the row at position; either button dismisses it,
     * as does a touch outside.
     */
    private void showExitAnswerPopupWindow(final int position) {
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.alert_del_dialog, null);

        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

        Button btn_sure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btn_cancel = (Button) exitAppView.findViewById(R.id.btn_cancel);


        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the request is sent; the list itself changes only when a
                // reply triggers a reload.
                exitAppWindow.dismiss();
                delAddress(list.get(position).getAddress_id());
            }
        });


        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
    }

    /**
     * Sends member_id (the stored token) and the address id; keys and values pair up by index, so
     * both arrays must keep the same length and order.
     */
    private void delAddress(String addressId) {
        String id = SystemTempData.getInstance(this).getToken();
        String[] key = {"member_id", "address_id"};
        String[] values = {id, addressId};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new DelAddressRunnable(jsonString, mHandler));

    }

    /**
     * Requests the full address list for the member; the handler treats code 1 as its reply.
     */
    private void loadSoure() {
        String id = SystemTempData.getInstance(this).getToken();
        String[] key = {"member_id"};
        String[] values = {id};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new AddressListRunnable(jsonString, mHandler));

    }

    /**
     * Same request body as delAddress, submitted to the default-address runnable instead.
     */
    private void loadDefault(String addressId) {
        String id = SystemTempData.getInstance(this).getToken();
        String[] key = {"member_id", "address_id"};
        String[] values = {id, addressId};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new AddressDefaultRunnable(jsonString, mHandler));

    }

    /**
     * EventBus delivers every posted String here on the main thread whatever its value, including
     * this activity's own "address" posts, and each one triggers a cleared reload.
     */
    public void onEventMainThread(String address) {

        isClear = true;
        loadSoure();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
