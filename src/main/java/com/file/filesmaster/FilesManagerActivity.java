/*
 * Lists the member's shelves page by page in a pull-to-load list and opens the search, add and
 * shelf detail screens from it. loadSoure submits a JSON request with the token and page to the
 * shared thread pool. mHandler then receives an OnlineAndLonline result that updates page,
 * fileList and the count label. isClear makes the next result replace fileList instead of
 * extending it; several EventBus strings set it and restart from page 1.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.filesmaster.adapter.FilesManagerListAdapter;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OnlineAndLonline;
import com.file.filesmaster.runnable.FileManagerRunnable;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FilesManagerActivity extends BaseFragmentActivity implements XListView.IXListViewListener {

    private XListView lv_file;
    private ImageView iv_ssuo;
    private ImageView tv_add;
    private TextView tv_file;
    private MyDialog dialog;
    /**
     * Last result received; inintData reads its count for the label, so it starts as an empty
     * object rather than null.
     */
    private OnlineAndLonline onlineAndLonline = new OnlineAndLonline();
    private ArrayList<FileOnline> fileList = new ArrayList<FileOnline>();
    /**
     * Set by the refresh events; consumed and reset by the next case 1 result.
     */
    private boolean isClear = false;
    /**
     * Page kept as a string: replaced from each result, sent unchanged by loadSoure, and reset to
     * "1" by the refresh events.
     */
    private String page = "1";
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 carries an OnlineAndLonline in msg.obj; code 2 only closes the dialog.
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    onlineAndLonline = (OnlineAndLonline) msg.obj;
                    page = onlineAndLonline.getPage();
                    // Clearing happens before addAll, so a flagged reload shows only the new
                    // result's shelves.
                    if (isClear) {
                        fileList.clear();
                        isClear = false;
                    }
                    fileList.addAll(onlineAndLonline.getList());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Example: page "2" turns pull-to-load on and page "0" turns it off;
                            // the value must be numeric.
                            if (Integer.valueOf(page) > 0) {
                                lv_file.setPullLoadEnable(true);
                            } else {
                                lv_file.setPullLoadEnable(false);
                            }
                            inintData();
                        }
                    });
                    break;
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private FilesManagerListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_manager);

        inintView();

        loadSoure();


        EventBus.getDefault().register(this);
    }


    private void loadSoure() {
        if (dialog == null) {
            dialog = new MyDialog(this);

        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        String key[] = {"member_id", "page"};
        String ids = SystemTempData.getInstance(this).getToken();
        String values[] = {ids, page};
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool
                .submit(new FileManagerRunnable(jsonString, mHandler));
    }

    /**
     * The label shows the result's count, not the size of fileList, and is hidden when the list is
     * empty; the adapter is made once, even for an empty list, and refreshed afterwards.
     */
    private void inintData() {
        if (fileList.size() > 0) {
            tv_file.setVisibility(View.VISIBLE);
            tv_file.setText("包含货架" + onlineAndLonline.getCount() + "个");
        } else {
            tv_file.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new FilesManagerListAdapter(FilesManagerActivity.this, fileList);
            lv_file.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged(fileList);
        }

    }

    /**
     * Pull refresh and pull-to-load start off; the handler turns loading on once a result reports
     * a page above 0.
     */
    private void inintView() {
        lv_file = (XListView) findViewById(R.id.lv_file);
        iv_ssuo = (ImageView) findViewById(R.id.iv_ssuo);
        tv_add = (ImageView) findViewById(R.id.tv_add);
        tv_file = (TextView) findViewById(R.id.tv_file);

        lv_file.setPullLoadEnable(false);
        lv_file.setPullRefreshEnable(false);
        lv_file.setXListViewListener(this);
        iv_ssuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intents = new Intent(FilesManagerActivity.this, SeacherActivity.class);
                intents.putExtra("isFrom", "ManagerFragment");
                startActivityForResult(intents, 1010);
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FilesManagerActivity.this, AddFileActivity.class);
                intent.putExtra("isfrompage", "FilesManagerActivity");
                startActivity(intent);
            }
        });
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FilesManagerActivity.this, GoodsShelfActivity.class);
                // the list has a header row, so positions are shifted by one
                intent.putExtra("pid", fileList.get(position - 1).getP_address_id());
                // Passes the current page string on to the shelf screen.
                intent.putExtra("page", page);
                startActivityForResult(intent, 1);
            }
        });
    }


    /**
     * The two screen-name strings and EventUtils.update_tiaoma all lead to a full reload from page
     * 1 with replacement; any other string is ignored.
     */
    public void onEventMainThread(String update) {

        if (update.equals("GoodsShelfActivity") || update.equals("FilesManagerActivity")) {
            isClear = true;
            int myPage = Integer.parseInt(page);
            if (myPage > 0) {
                myPage--;
            }
            page = "1";
            loadSoure();

        } else if (update.equals(EventUtils.update_tiaoma)) {
            isClear = true;
            page = "1";
            loadSoure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        loadSoure();
    }
}
