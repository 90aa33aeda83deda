/*
 * Lists messages for the signed-in member. onCreate binds the list and title views and calls
 * loadSoure, which shows a loading dialog, takes the stored token as member_id and submits a
 * MessageListRunnable to the shared pool. mHandler receives the result. what 1 stores the returned
 * list and builds the adapter, while what 2 just closes the dialog and leaves the list empty.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.entity.Messages;
import com.file.filesmaster.runnable.MessageListRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;

import java.util.ArrayList;

public class MessageActivity extends BaseFragmentActivity {
    private ListView lv_message;
    private ArrayList<Messages> list;
    private TextView tv_title;
    private String id;
    private MyDialog dialog;
    /**
     * The handler is created on the main thread, so results are handled on the UI looper. For what
     * 1, msg.obj must be an ArrayList of Messages; the unchecked cast throws ClassCastException at
     * runtime if any other type arrives.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    list = (ArrayList<Messages>) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inintData();
                        }
                    });
                    break;
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        lv_message = (ListView) findViewById(R.id.lv_message);
        tv_title = (TextView) findViewById(R.id.tv_title);
        loadSoure();

    }

    /**
     * Builds a fresh adapter over list on each call. Each row fills tv_msg_time and tv_msg_content
     * of message_item from one message.
     */
    private void inintData() {
        lv_message.setAdapter(new CommonAdapter<Messages>(MessageActivity.this, R.layout.message_item, list) {

            @Override
            public void convert(ViewHolder holder, Messages msgs) {
                holder.setText(R.id.tv_msg_time, msgs.getTime());
                holder.setText(R.id.tv_msg_content, msgs.getContent());
            }
        });

    }

    private void loadSoure() {
        dialog = new MyDialog(MessageActivity.this);
        dialog.show();
        // The token read from SystemTempData is sent as the member_id value, so the server
        // identifies the member by it.
        id = SystemTempData.getInstance(MessageActivity.this).getToken();
        String[] key = {"member_id"};
        String[] values = {id};

        // the request carries the user's token, so it is not logged
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new MessageListRunnable(jsonString, mHandler));
    }

}
