/*
 * Shows the detail of one archived file and lets the user order an action on it. loadSoure posts
 * the enterprise and file ids from the launching intent to VipFileDetailRunnable on the shared
 * thread pool. The reply comes back to mHandler as message 1, whose Box is stored and rendered by
 * inintData. The isOnline and isNulled intent flags, together with the file's file_lock, pick
 * which action tiles look active and which click listeners act; an accepted tap goes through
 * toOrderOk to OrderOKActivity. EventBus string events tie the screen to others: "FileBoxActivity"
 * triggers a reload, and onStop posts "GoodsShelfActivity" once any update message has been seen.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.file.filesmaster.entity.Box;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.OrderJson;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.SelectFileOnline;
import com.file.filesmaster.runnable.DelFileRunnable;
import com.file.filesmaster.runnable.UpdateFileRunnable;
import com.file.filesmaster.runnable.UpdateTxmRunnable;
import com.file.filesmaster.runnable.VipFileDetailRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Each server request replaces the dialog field with a fresh MyDialog before submitting, and
 * mHandler dismisses whatever dialog the field holds when the reply arrives.
 */
public class FileDetailActivity extends BaseFragmentActivity {

    private TextView tv_title;
    private ImageView iv_edit;
    private TextView tv_file_name;
    private TextView tv_flie_bz;
    private LinearLayout ll_online;
    /**
     * Declared with popWindow but never assigned in this class, so both stay null here.
     */
    private ArrayList<String> list;
    private ListPopWindow popWindow;
    private TextView tv_name;
    private TextView tv_bzs;
    private TextView tv_online;
    private TextView tv_hk;
    private TextView tv_dy;
    private TextView tv_xh;
    private TextView tv_yjlks;
    private RelativeLayout rl_jy;
    private RelativeLayout rl_gd;
    private RelativeLayout rl_xh;
    private RelativeLayout rl_yjlk;

    private ImageView tv_jie;
    private ImageView tv_h;
    private ImageView tv_manger;
    private ImageView tv_yjlk;
    private ImageView iv_yuan;
    private ImageView iv_title;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private NoScrollListView lv_filebox;
    private ScrollView sll_box;

    /**
     * Null until the first message 1 arrives; the click listeners check it so taps made before
     * loading do nothing.
     */
    private Box box;
    private MyDialog dialog;

    /**
     * Emptied in message 1 only when isClear was set; nothing in this class adds entries to it.
     */
    private ArrayList<FileOnline> fileList=new ArrayList<FileOnline>();
    /**
     * Set by the update, delete and EventBus reload paths so the next successful detail reply
     * empties fileList; the handler resets it after clearing.
     */
    private boolean isClear=false;


    private String eid;

    /**
     * Becomes true after message 8, 10 or 12 and is never reset, so every later onStop posts the
     * refresh event.
     */
    private boolean isUpdate=false;
    /**
     * Both flags are read once in onCreate from intent extras, defaulting to false, and stay fixed
     * for the activity's lifetime.
     */
    private boolean isOnline;

    private boolean isNulled;


    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * messages are handled on the main thread and the runOnUiThread calls below run at once. The
     * runnables' replies land here by msg.what; the codes not listed are ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Successful detail load: the Box in msg.obj replaces the current one and the
                // screen is redrawn from it.
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    box= (Box) msg.obj;
                    if(isClear){
                        fileList.clear();
                        isClear=false;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inintData();
                        }
                    });
                    break;
                // Codes 2, 9, 11 and 13 only close the progress dialog; nothing is redrawn and
                // isUpdate stays unchanged.
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;
                // Codes 8 and 10 mark the data as changed and fetch the detail again, so the
                // screen reflects the server state.
                case 8:

                    isUpdate=true;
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
                case 9:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;
                case 10:
                    isUpdate=true;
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
                // Code 12 marks the change and closes the screen; onStop then posts the refresh
                // event because isUpdate is now true.
                case 12:
                    isUpdate=true;
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    finish();
                    break;
                case 13:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Hands the activity to the application's destroy registry under its simple class name.
        MyApplication.getInstance().addDestoryActivity(this,FileDetailActivity.class.getSimpleName());

        isOnline=getIntent().getBooleanExtra("isOnline",false);
        isNulled=getIntent().getBooleanExtra("isNulled", false);

        // initView must run first because loadSoure and the later message 1 both use the views it
        // binds.
        initView();
        loadSoure();
        //注册事件
        EventBus.getDefault().register(this);


    }

    /**
     * Fills every view from box and sets the look of the four action tiles and their texts. With
     * file_lock "0" there are three cases: isOnline wins over isNulled; if only isNulled is set,
     * every text is grey; otherwise the offline case applies. Any other file_lock value greys
     * everything. Example: isOnline true gives black tv_dy, tv_xh and tv_yjlks with grey tv_hk,
     * while the offline case makes only tv_hk and tv_yjlks black.
     */
    private void inintData() {

        tv_name.setText(box.getFile_info().getNumber());
        tv_bzs.setText("备注："+box.getFile_info().getTitle());
        tv_title.setText("档案详情");

        ll_online.setVisibility(View.VISIBLE);
        iv_title.setBackgroundResource(R.drawable.danan_lk);
        tv_online.setText(box.getFile_info().getFile_status_text());



        tvStartTime.setText(box.getFile_info().getAddtime());
        tvEndTime.setText(box.getFile_info().getUpdatetime());

        // Throws a NullPointerException if the server leaves file_lock null, since equals is
        // called on it.
        if(box.getFile_info().getFile_lock().equals("0")){

            if(isOnline){
                iv_yuan.setBackgroundResource(R.drawable.zx_yuan);
                tv_online.setTextColor(getResources().getColor(R.color.zx));


                tv_jie.setBackgroundResource(R.drawable.diaoyue);
                tv_h.setBackgroundResource(R.drawable.huiku2);
                tv_manger.setBackgroundResource(R.drawable.xiaohui);
                tv_yjlk.setBackgroundResource(R.drawable.iv_nulled);
                tv_dy.setTextColor(getResources().getColor(R.color.black));

                tv_xh.setTextColor(getResources().getColor(R.color.black));
                tv_hk.setTextColor(getResources().getColor(R.color.grey));
                tv_yjlks.setTextColor(getResources().getColor(R.color.black));
            }else if(isNulled){

                tv_jie.setBackgroundResource(R.drawable.diaoyue2);
                tv_h.setBackgroundResource(R.drawable.huiku2);
                tv_manger.setBackgroundResource(R.drawable.xiaohui2);
                tv_yjlk.setBackgroundResource(R.drawable.no_nulled);

                tv_dy.setTextColor(getResources().getColor(R.color.grey));

                tv_hk.setTextColor(getResources().getColor(R.color.grey));
                tv_xh.setTextColor(getResources().getColor(R.color.grey));
                tv_yjlks.setTextColor(getResources().getColor(R.color.grey));
            }else{
                iv_yuan.setBackgroundResource(R.drawable.lx_yuan);
                tv_online.setTextColor(getResources().getColor(R.color.lx));

                tv_jie.setBackgroundResource(R.drawable.diaoyue2);
                tv_h.setBackgroundResource(R.drawable.huiku1);
                tv_manger.setBackgroundResource(R.drawable.xiaohui2);
                tv_yjlk.setBackgroundResource(R.drawable.iv_nulled);

                tv_dy.setTextColor(getResources().getColor(R.color.grey));

                tv_hk.setTextColor(getResources().getColor(R.color.black));
                tv_xh.setTextColor(getResources().getColor(R.color.grey));
                tv_yjlks.setTextColor(getResources().getColor(R.color.black));

            }

        }else{

            tv_jie.setBackgroundResource(R.drawable.diaoyue2);
            tv_h.setBackgroundResource(R.drawable.huiku2);
            tv_manger.setBackgroundResource(R.drawable.xiaohui2);
            tv_yjlk.setBackgroundResource(R.drawable.no_nulled);
            tv_dy.setTextColor(getResources().getColor(R.color.grey));
            tv_hk.setTextColor(getResources().getColor(R.color.grey));
            tv_xh.setTextColor(getResources().getColor(R.color.grey));
            tv_yjlks.setTextColor(getResources().getColor(R.color.grey));
        }

        // A new adapter is set on each redraw, so the list always shows the latest Box's borrow
        // history.
        lv_filebox.setAdapter(new CommonAdapter<Borrows>(FileDetailActivity.this,R.layout.borrow_record,box.getBorrow_history()) {
            @Override
            public void convert(ViewHolder holder, Borrows t) {
                // Every row shows the file's own name rather than a name taken from the Borrows
                // entry.
                holder.setText(R.id.tv_borrow_name,box.getFile_info().getName());

                // A missing borrow or return record leaves that time view as it was instead of
                // clearing it.
                if(t.getBorrow()!=null){
                    holder.setText(R.id.tv_jie_time,t.getBorrow().getTime());
                }
                if(t.getReturns()!=null){
                    holder.setText(R.id.tv_huan_time,t.getReturns().getTime());
                }


            }
        });
    }

    /**
     * Sends an update of the file's description. A non-empty name adds a "description" entry to
     * the JSON, while an empty or null name sends only member_id, level and id. The id follows the
     * level: "1" gives p_address_id, "2" p_box_id, "3" p_file_id; any other level sends a null id.
     */
    private void loadUpdateDes(String name) {
        isClear=true;
        String[] key;
        String[] values;
        if(!TextUtils.isEmpty(name)){
            key = new String[]{"member_id","description","level","id"};
            String id=null;
            if(box.getInfo().getLevel().equals("1")){
                id=box.getInfo().getP_address_id();
            }else if(box.getInfo().getLevel().equals("2")){
                id=box.getInfo().getP_box_id();
            }else if(box.getInfo().getLevel().equals("3")){
                id=box.getInfo().getP_file_id();
            }

            // member_id is sent as the literal "1" here, not the stored token used by delFile and
            // toOrderOk.
            values = new String[]{"1",name,box.getInfo().getLevel(),id};
        }else{
            key = new String[]{"member_id","level","id"};
            String id=null;
            if(box.getInfo().getLevel().equals("1")){
                id=box.getInfo().getP_address_id();
            }else if(box.getInfo().getLevel().equals("2")){
                id=box.getInfo().getP_box_id();
            }else if(box.getInfo().getLevel().equals("3")){
                id=box.getInfo().getP_file_id();
            }

            values = new String[]{"1",box.getInfo().getLevel(),id};
        }
        dialog = new MyDialog(FileDetailActivity.this);
        dialog.show();
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test",jsonString);
        MyApplication.getInstance().threadPool.submit(new UpdateFileRunnable(jsonString, mHandler));
    }

    /**
     * Unregisters to match the register in onCreate, so the bus no longer holds this destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //反注册事件
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on every stop, not only when finishing, once any update message was seen.
        if(isUpdate){
            //发布事件
            EventBus.getDefault().post("GoodsShelfActivity");
        }

    }

    /**
     * Receives every String posted on the bus, including this activity's own "GoodsShelfActivity"
     * post, but only "FileBoxActivity" triggers a reload that also clears fileList.
     */
    public void onEventMainThread(String update) {
        if(update.equals("FileBoxActivity")){
            isClear=true;
            loadSoure();
        }
    }

    /**
     * Sends a fixed string as the new number, with member_id "1" and the same level-to-id choice
     * as loadUpdateDes; the reply is handled by mHandler.
     */
    private void updateTxm() {
        isClear=true;
        String[] key = new String[]{"member_id","number","level","id"};
        String id=null;
        if(box.getInfo().getLevel().equals("1")){
            id=box.getInfo().getP_address_id();
        }else if(box.getInfo().getLevel().equals("2")){
            id=box.getInfo().getP_box_id();
        }else if(box.getInfo().getLevel().equals("3")){
            id=box.getInfo().getP_file_id();
        }

        String[] values = new String[]{"1","空间时间",box.getInfo().getLevel(),id};
        dialog = new MyDialog(FileDetailActivity.this);
        dialog.show();
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test",jsonString);
        MyApplication.getInstance().threadPool.submit(new UpdateTxmRunnable(jsonString, mHandler));
    }

    /**
     * Asks the server to delete this entry, using the stored token as member_id and the same
     * level-to-id choice as the update calls.
     */
    private void delFile() {
        isClear=true;
        String[] key = new String[]{"member_id","level","id"};
        String id=null;
        if(box.getInfo().getLevel().equals("1")){
            id=box.getInfo().getP_address_id();
        }else if(box.getInfo().getLevel().equals("2")){
            id=box.getInfo().getP_box_id();
        }else if(box.getInfo().getLevel().equals("3")){
            id=box.getInfo().getP_file_id();
        }
        String ids = SystemTempData.getInstance(this).getToken();
        String[] values = new String[]{ids,box.getInfo().getLevel(),id};
        dialog = new MyDialog(FileDetailActivity.this);
        dialog.show();
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new DelFileRunnable(jsonString, mHandler));
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_online = (LinearLayout) findViewById(R.id.ll_online);

        tv_dy=(TextView)findViewById(R.id.tv_dy);
        tv_hk=(TextView)findViewById(R.id.tv_hk);
        tv_xh=(TextView)findViewById(R.id.tv_xh);
        tv_yjlks=(TextView)findViewById(R.id.tv_yjlks);

        rl_jy=(RelativeLayout)findViewById(R.id.rl_jy);
        rl_gd=(RelativeLayout)findViewById(R.id.rl_gd);
        rl_xh=(RelativeLayout)findViewById(R.id.rl_xh);
        rl_yjlk=(RelativeLayout)findViewById(R.id.rl_yjlk);

        tv_jie=(ImageView)findViewById(R.id.tv_jie);
        tv_h=(ImageView)findViewById(R.id.tv_h);
        tv_manger=(ImageView)findViewById(R.id.tv_manger);
        tv_yjlk=(ImageView)findViewById(R.id.tv_yjlk);

        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        tv_file_name = (TextView) findViewById(R.id.tv_file_name);
        tv_flie_bz = (TextView) findViewById(R.id.tv_flie_bz);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_bzs=(TextView)findViewById(R.id.tv_bzs);
        iv_yuan=(ImageView)findViewById(R.id.iv_yuan);
        tv_online = (TextView) findViewById(R.id.tv_online);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        iv_title=(ImageView)findViewById(R.id.iv_title);
        lv_filebox = (NoScrollListView) findViewById(R.id.lv_filebook);


        tv_title.setText("档案详情");
        iv_edit.setVisibility(View.GONE);






        // Kept so toOrderOk can pass the enterprise id to the order; loadSoure reads the same
        // extra again on its own.
        eid=getIntent().getStringExtra("eid");



        // Each action opens an order only for its allowed file_lock/isOnline/isNulled combination;
        // taps in any other state, or before the detail has loaded, do nothing.
        rl_jy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(box!=null&&box.getFile_info().getFile_lock().equals("0")&&isOnline){
                    toOrderOk(1);
                }

            }
        });
        rl_gd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(box!=null&&box.getFile_info().getFile_lock().equals("0")&&!isOnline&&!isNulled){
                    toOrderOk(8);
                }
            }
        });
        rl_xh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(box!=null&&box.getFile_info().getFile_lock().equals("0")&&isOnline){
                    toOrderOk(9);
                }
            }
        });
        rl_yjlk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(box!=null&&box.getFile_info().getFile_lock().equals("0")&&!isNulled){
                    toOrderOk(12);
                }
            }
        });
    }

    /**
     * Reused for each order and cleared at the start of toOrderOk, so repeated taps never pile up
     * earlier ids.
     */
    private ArrayList<OrderList> orders=new ArrayList<OrderList>();
    private ArrayList<String> borrow_id=new ArrayList<String>();
    private ArrayList<String> destory_id=new ArrayList<String>();
    private ArrayList<String> backup_id=new ArrayList<String>();
    private ArrayList<String> nulled_id=new ArrayList<String>();
    private ArrayList<FileOnline> fileOnline=new ArrayList<FileOnline>();

    /**
     * productId becomes both the order's product_id and the "index" extra. 1 fills borrow_id, 8
     * backup_id, 9 destory_id and 12 nulled_id. Any other value leaves the order line empty, but
     * it is still added.
     */
    private void toOrderOk(int productId) {
        // All shared lists are emptied first because the OrderJson setters below receive the same
        // list objects each time.
        selectFileOnlines.clear();
        backup_id.clear();
        borrow_id.clear();
        destory_id.clear();
        nulled_id.clear();
        orders.clear();
        OrderJson json=new OrderJson();
        // The enterprise id is set only when the extra is non-empty; otherwise that property is
        // not set at all.
        if(!TextUtils.isEmpty(eid)){
            json.setEnterprise_id(eid);
        }
        // The member id here comes from the stored token, not from an intent extra.
        String id = SystemTempData.getInstance(FileDetailActivity.this).getToken();
        json.setMember_id(id);

        OrderList orderList=new OrderList();
        if(productId==9){
            destory_id.add(box.getFile_info().getFile_id());
            json.setDestory_id(destory_id);

            orderList.setProduct_id(Integer.toString(productId));
            orderList.setProduct_number("1");
            orderList.setProduct_name(box.getFile_info().getNumber());
        }
        if(productId==8){
            backup_id.add(box.getFile_info().getFile_id());
            json.setBackup_id(backup_id);

            orderList.setProduct_id(Integer.toString(productId));
            orderList.setProduct_number("1");
            orderList.setProduct_name(box.getFile_info().getNumber());
        }

        if(productId==1){
            borrow_id.add(box.getFile_info().getFile_id());
            json.setBorrow_id(borrow_id);

            orderList.setProduct_id(Integer.toString(productId));
            orderList.setProduct_number("1");
            orderList.setProduct_name(box.getFile_info().getNumber());
        }
        if(productId==12){
            nulled_id.add(box.getFile_info().getFile_id());
            json.setNulled_id(nulled_id);

            orderList.setProduct_id(Integer.toString(productId));
            orderList.setProduct_number("1");
            orderList.setProduct_name(box.getFile_info().getNumber());
        }


        orders.add(orderList);
        json.setProduct_list(orders);

        // Serialized right away, so later clearing of the shared lists cannot change the JSON
        // already built.
        String jsons = JSONUtils.toJson(json);

        // This local shadows the fileOnline field; only selectFileOnlines is passed on.
        SelectFileOnline fileOnline=new SelectFileOnline();
        fileOnline.setProduct_id(Integer.toString(productId));
        ArrayList<FileOnline> list=new ArrayList<FileOnline>();
        FileOnline file=new FileOnline();
        file.setFile_id(box.getFile_info().getFile_id());
        file.setFile_status(box.getFile_info().getStatus());
        file.setNumber(box.getFile_info().getNumber());
        // The title is filled with the file number rather than its title.
        file.setTitle(box.getFile_info().getNumber());
        list.add(file);
        fileOnline.setList(list);
        selectFileOnlines.add(fileOnline);

        Intent intent = new Intent(FileDetailActivity.this, OrderOKActivity.class);
        intent.putExtra("vip", "vip");
        // The price and the isOnline extra are fixed values, whatever the file's real state.
        intent.putExtra("price",10.0);
        intent.putExtra("json", jsons);
        intent.putExtra("eid",eid);
        intent.putExtra("index",productId);
        intent.putExtra("list",selectFileOnlines);
        intent.putExtra("isOnline",true);
        startActivity(intent);
    }

    /**
     * Rebuilt in toOrderOk on each tap and sent as the "list" extra of the order screen.
     */
    private ArrayList<SelectFileOnline> selectFileOnlines=new ArrayList<SelectFileOnline>();


    /**
     * Requests the file detail again from the launching intent's "eid" and "fieid" extras; the
     * reply reaches mHandler as message 1.
     */
    private void loadSoure() {
        dialog = new MyDialog(this);
        dialog.show();
        String eid=getIntent().getStringExtra("eid");
        String fieid =getIntent().getStringExtra("fieid");
        String[] key = new String[]{"enterprise_id","file_id"};
        String[] values = new String[]{eid,fieid};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test",jsonString);
        MyApplication.getInstance().threadPool.submit(new VipFileDetailRunnable(jsonString, mHandler));
    }
}
