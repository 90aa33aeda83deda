/*
 * Shows the files under one parent id as a draggable grid inside a pull-to-load scroll view, and
 * lets the user open, add, reorder, delete or email them. Each server call builds a JSON string
 * and submits a runnable to the shared thread pool together with mHandler. The handler's message
 * code then decides how list, page and the dialog change. The list field is shared by the grid
 * adapter, the selection code and changeFile, so its indices must line up with the adapter's
 * isSelec array. isClear marks that the next result replaces the list instead of extending it, and
 * an "update" string on EventBus restarts loading from page 1.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.MyNewAdapter;
import com.file.filesmaster.adapter.PersonalFileAdapter;
import com.file.filesmaster.entity.DelFile;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.runnable.DelYunFileRunnable;
import com.file.filesmaster.runnable.FileSelectRunnable;
import com.file.filesmaster.runnable.MoveFileRunnable;
import com.file.filesmaster.runnable.SendFileEmailRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.DragGridView;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 文件查看与编辑页面
 *
 */
public class FileSelectAddActivity extends BaseFragmentActivity implements XScrollView.IXScrollViewListener,
        MyNewAdapter.InterPerson {
    //用区分是否移动状态
    boolean isSelect = false;
    /**
     * Holds the grid inflated in inintView; its pull-to-load state is switched by the handler from
     * the page count the server returns.
     */
    private XScrollView xsl_file;
    //标题显示的名称
    private String filename;
    //传过来的文件id
    private String fileId;
    /**
     * Created lazily by initData on the first non-empty result, so it is null until then; the
     * cancel, delete and email paths read it directly.
     */
    private MyNewAdapter adpter;
    /**
     * Busy dialog shown while a request runs; every message code handled below dismisses it if it
     * is showing, and moveFile and sendEmail replace it with a new instance on each call.
     */
    private MyDialog mydialog;
    /**
     * Raw page string from the last list result: "0" leaves page unchanged, and any value above 1
     * turns pull-to-load on.
     */
    private String pages;
    /**
     * Page number sent with list and move requests; it starts at 1, is reset to 1 by the "update"
     * event and is otherwise overwritten from the server's page value.
     */
    private int page = 1;
    private LinearLayout ll_fh;
    private TextView tv_select;
    private TextView tv_title;
    private ImageView iv_down_file;
    private ImageView iv_del_file;
    private TextView tv_canncel;
    private TextView tv_fileNubers;
    private RelativeLayout rl_xz;
    private DragGridView gv_select;
    private FrameLayout fl_add;
    private ArrayList<File> list = new ArrayList<File>();
    /**
     * Set by the "update" event and by delFile; the next case 1 or case 14 result clears list
     * before use and resets this flag.
     */
    private boolean isClear = false;
    /**
     * Count of selected cells, recomputed from adpter.isSelec on every tap in select mode rather
     * than kept as a running total.
     */
    private int sumNumber = 0;
    /**
     * The grid's list is changed in the blocks run with runOnUiThread, where the grid reads it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Message codes come from the runnables submitted below; only case 1 reads a payload,
            // which is a Bundle holding the serialized file list under "list" and the page string
            // under "page".
            switch (msg.what) {
                case 1:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    final ArrayList<File> files = (ArrayList<File>) msg.getData().getSerializable(
                            "list");
                    pages = msg.getData().getString("page");
                    // Example: page "3" sets page to 3, while page "0" keeps the previous number;
                    // the string must be numeric, since Integer.valueOf here and below would throw
                    // otherwise.
                    if (!pages.equals("0")) {
                        page = Integer.valueOf(pages);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When a reload was requested, the old files are dropped before the
                            // new page is appended; otherwise the page extends the list.
                            if (isClear) {
                                isClear = false;
                                list.clear();
                            }
                            list.addAll(files);
                            // More pages exist only when the count exceeds 1; otherwise loading
                            // more is switched off and any running load-more indicator is stopped.
                            if (Integer.valueOf(pages) > 1) {
                                xsl_file.setPullLoadEnable(true);
                            } else {
                                xsl_file.setPullLoadEnable(false);
                                xsl_file.stopLoadMore();
                            }
                            initData();
                        }
                    });
                    break;
                case 2:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Redraws from the current list without changing it or the paging
                            // state.
                            initData();
                        }
                    });
                    break;
                case 6:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FileSelectAddActivity.this, "下载成功",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case 7:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    break;
                case 9:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // list was already swapped by changeFile before the move request was
                            // sent, so this only pushes that order to the adapter.
                            adpter.notifyDataSetChanged(list);
                            Toast.makeText(FileSelectAddActivity.this, "移动成功", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    break;
                case 10:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    break;
                case 12:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Leaves select mode and posts "update", which this activity's own
                            // onEventMainThread also receives, resetting to page 1 and reloading
                            // with isClear set.
                            isSelect = false;
                            changeSelect();
                            adpter.concanleSelcet();
                            EventBus.getDefault().post("update");
                        }
                    });
                    break;
                case 13:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    break;
                case 14:
                    if (mydialog.isShowing()) {
                        mydialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With isClear set, the list is emptied so initData shows the add
                            // frame; paging is turned off either way.
                            if (isClear) {
                                isClear = false;
                                list.clear();
                            }
                            initData();
                            xsl_file.setPullLoadEnable(false);
                            xsl_file.stopLoadMore();
                        }
                    });

                    break;
            }
        }
    };

    /**
     * fileid and filename come from the starting intent; fileId is the relationid sent with each
     * list request, and the first load is submitted before EventBus registration.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileselect);
        fileId = getIntent().getStringExtra("fileid");
        filename = getIntent().getStringExtra("filename");
        inintView();
        loadSoure();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Called on the main thread by EventBus for posted strings; only "update" resets paging to 1
     * and marks the list for replacement before reloading.
     */
    public void onEventMainThread(String message) {
        if (message.equals("update")) {
            page = 1;
            isClear = true;
            loadSoure();
        }
    }

    /**
     * Reuses one dialog when possible, builds a JSON object from member_id (the stored token),
     * relationid (fileId) and the current page, then returns at once; the result arrives later
     * through mHandler.
     */
    private void loadSoure() {
        if (mydialog == null) {
            mydialog = new MyDialog(this);

        }
        if (!mydialog.isShowing()) {
            mydialog.show();
        }
        String key[] = {"member_id", "relationid", "page"};
        String ids = SystemTempData.getInstance(this).getToken();
        String values[] = {ids, fileId, Integer.toString(page)};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool
                .submit(new FileSelectRunnable(jsonString, mHandler));
    }

    /**
     * Shows the grid when list has items, creating the adapter once and refreshing it afterwards;
     * an empty list hides the scroll view and shows fl_add instead, leaving any existing adapter
     * untouched.
     */
    private void initData() {
        if (list.size() > 0) {
            xsl_file.setVisibility(View.VISIBLE);
            fl_add.setVisibility(View.GONE);
            if (adpter == null) {
                adpter = new MyNewAdapter(this, list);
                gv_select.setAdapter(adpter);
            } else {
                adpter.notifyDataSetChanged(list);
            }
        } else {
            xsl_file.setVisibility(View.GONE);
            fl_add.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull refresh stays off, and pull-to-load stays off until a result reports more than one
     * page; the grid lives in an inflated file_item layout that is handed to the scroll view.
     */
    private void inintView() {
        ll_fh = (LinearLayout) findViewById(R.id.ll_fh);

        tv_select = (TextView) findViewById(R.id.tv_select);
        tv_fileNubers = (TextView) findViewById(R.id.tv_fileNubers);

        iv_down_file = (ImageView) findViewById(R.id.iv_down_file);
        iv_del_file = (ImageView) findViewById(R.id.iv_del_file);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_canncel = (TextView) findViewById(R.id.tv_canncel);

        rl_xz = (RelativeLayout) findViewById(R.id.rl_xz);

        fl_add = (FrameLayout) findViewById(R.id.fl_add);

        xsl_file = (XScrollView) findViewById(R.id.xsl_file);
        xsl_file.setPullLoadEnable(false);
        xsl_file.setPullRefreshEnable(false);
        xsl_file.setIXScrollViewListener(this);

        View view = LayoutInflater.from(this).inflate(R.layout.file_item, null);
        gv_select = (DragGridView) view.findViewById(R.id.gv_select);
        xsl_file.setView(view);
        tv_title.setText(filename);

        gv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                    long id) {
                // In select mode a tap toggles that cell, then all selections are counted afresh;
                // for example, isSelec {true, false, true} shows 已经选择了2个.
                if (isSelect) {
                    sumNumber = 0;
                    adpter.selectPic(position);
                    for (int i = 0; i < adpter.isSelec.length; i++) {
                        if (adpter.isSelec[i]) {
                            sumNumber++;
                        }
                    }
                    tv_fileNubers.setText("已经选择了" + sumNumber + "个");
                } else {
                    // A position equal to list.size() lies just past the last file and opens
                    // TokePicActivity with fileId as relationid; any other position opens that
                    // file in FileNameActivity.
                    if (position == list.size()) {
                        Intent intents = new Intent(FileSelectAddActivity.this, TokePicActivity.class);
                        intents.putExtra("Activity", "FileSelectAddActivity");
                        intents.putExtra("relationid", fileId);
                        startActivity(intents);
                    } else {
                        Intent intent = new Intent(FileSelectAddActivity.this,
                                FileNameActivity.class);
                        intent.putExtra("file", list.get(position));
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        fl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(FileSelectAddActivity.this, TokePicActivity.class);
                intents.putExtra("Activity", "FileSelectAddActivity");
                intents.putExtra("relationid", fileId);
                // onActivityResult only calls super, so request code 10011 gets no handling in
                // this class.
                startActivityForResult(intents, 10011);
            }
        });


        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select mode is entered only when there are files to select, and drag is enabled
                // on the grid at the same time.
                if (list.size() > 0) {
                    isSelect = true;
                    gv_select.setMoveDrag(isSelect);
                    changeSelect();
                }
            }
        });
        tv_canncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelect = false;
                gv_select.setMoveDrag(isSelect);
                changeSelect();
                // adpter is non-null here because select mode needs a non-empty list, and initData
                // creates the adapter as soon as the list is non-empty.
                adpter.concanleSelcet();
            }
        });


        iv_down_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showManagerBg();
            }
        });
        iv_del_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFile();
            }
        });

    }

    /**
     * Switches the header between browsing (title from filename, back and select controls shown)
     * and selecting (fixed title, cancel control and the rl_xz bar shown); it changes no data.
     */
    private void changeSelect() {
        if (isSelect) {
            tv_title.setText("选择项目");
            tv_canncel.setVisibility(View.GONE);
            ll_fh.setVisibility(View.GONE);

            tv_select.setVisibility(View.GONE);
            tv_canncel.setVisibility(View.VISIBLE);

            rl_xz.setVisibility(View.VISIBLE);

        } else {
            tv_title.setText(filename);
            tv_canncel.setVisibility(View.VISIBLE);
            ll_fh.setVisibility(View.VISIBLE);

            tv_select.setVisibility(View.VISIBLE);
            tv_canncel.setVisibility(View.GONE);

            rl_xz.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Full-screen focusable popup asking for an email address; the BitmapDrawable background lets
     * outside touches dismiss it, and tapping the root view also closes it.
     */
    private void showManagerBg() {
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.manager_bg, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        final EditText et_content = (EditText) exitAppView.findViewById(R.id.et_content);

        exitAppView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
                String email = et_content.getText().toString();
                // Only emptiness is checked; any non-empty text is sent as the address together
                // with the selected files.
                if (!TextUtils.isEmpty(email)) {
                    sendEmail(email);
                } else {
                    Toast.makeText(FileSelectAddActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
    }

    /**
     * Builds a DelFile JSON from the token and the cloud image ids of every selected index, in
     * list order; for example, isSelec {false, true, true} sends the ids of list[1] and list[2].
     * The email is added only when non-empty, so the null passed by delFile leaves it out.
     */
    private String getJsonToStirng(String email) {
        DelFile file = new DelFile();
        boolean isSelct[] = adpter.isSelec;
        ArrayList<String> imgIds = new ArrayList<String>();
        for (int i = 0; i < isSelct.length; i++) {
            if (isSelct[i]) {
                imgIds.add(list.get(i).getCloud_img_id());
            }
        }
        file.setMember_id(SystemTempData.getInstance(this).getToken());
        file.setCloud_img_id(imgIds);
        if (!TextUtils.isEmpty(email)) {
            file.setEmail(email);
        }
        String jsonString = JSONUtils.toJson(file);
        Log.i("test", jsonString);
        return jsonString;
    }

    /**
     * Sends the moved file's id with its new 1-based slot as sort_id, plus the current page; the
     * caller has already reordered list before this request goes out.
     */
    private void moveFile(String fileId, String sortId) {
        mydialog = new MyDialog(this);
        mydialog.show();
        String[] key = {"file_id", "sort_id", "page"};
        String values[] = {fileId, sortId, Integer.toString(page)};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool
                .submit(new MoveFileRunnable(jsonString, mHandler));
    }


    private void delFile() {
        // Marks the list for replacement so the next case 1 or case 14 result drops the current
        // files.
        isClear = true;
        if (mydialog != null) {
            mydialog = new MyDialog(this);
        }
        mydialog.show();
        String jsonString = getJsonToStirng(null);
        MyApplication.getInstance().threadPool
                .submit(new DelYunFileRunnable(jsonString, mHandler));
    }

    /**
     * Sends the same selected ids that delFile would send, plus the address, while a fresh dialog
     * is shown.
     */
    private void sendEmail(String email) {
        mydialog = new MyDialog(this);
        mydialog.show();
        String jsonString = getJsonToStirng(email);
        MyApplication.getInstance().threadPool
                .submit(new SendFileEmailRunnable(jsonString, mHandler));
    }

    /**
     * Nothing to do here, since inintView turns pull refresh off.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        loadSoure();
    }


    @Override
    public void changeFile(int form, int to) {
        if (to < list.size() && form < list.size() && to >= 0 && form >= 0) {
            File file = list.get(form);
            File toFile = list.get(to);
            list.set(form, toFile);
            list.set(to, file);
            moveFile(file.getCloud_img_id(), Integer.toString(to + 1));
        }
    }
}
