/*
 * Runs a screen for collecting archive entries at three levels, shelves ("1"), boxes ("2") and
 * volumes ("3"), from a typed number or a scan screen, and saving all of them in one request. Each
 * level keeps its own list, and list holds the same entry objects as the current level's list so
 * that AddFileListAdapter can show them. huolist and boxlist are mirrored into MyApplication's
 * static lists, which are cleared when the screen is left or a save succeeds. Network work goes to
 * the application thread pool as runnables, whose replies arrive as Message codes in mHandler. Row
 * actions come in through the EditFile callbacks and through EventBus events received between
 * onCreate and onDestroy.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.AddFileListAdapter;
import com.file.filesmaster.entity.AddNewsFile;
import com.file.filesmaster.entity.Address;
import com.file.filesmaster.entity.MoveFileTo;
import com.file.filesmaster.entity.MyThumb;
import com.file.filesmaster.entity.NewsFile;
import com.file.filesmaster.entity.Thumb;
import com.file.filesmaster.runnable.AddNewFileRunnable;
import com.file.filesmaster.runnable.AddRunnable;
import com.file.filesmaster.runnable.DelFilePicRunnable;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;
import com.file.impl.EditFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its EditFile callbacks (edit, del, delPics, changeClose) take positions that index into list.
 */
public class AddFileActivity extends BaseFragmentActivity implements OnClickListener,EditFile{

   
    private RelativeLayout rl_sdtj,rl_saoyisao;
    /**
     * Eight entries that all use the same drawable; getData turns each one into a map under the
     * key "image" for sim_adapter.
     */
    private int[] icon = { R.drawable.imgs_dac, R.drawable.imgs_dac, R.drawable.imgs_dac,  
            R.drawable.imgs_dac, R.drawable.imgs_dac, R.drawable.imgs_dac,R.drawable.imgs_dac, R.drawable.imgs_dac, }; 
    private NoScrollListView nlv_list;
    private ArrayList<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    private ImageView bianjianan,iv_bjfile;
    private TextView tv_huojia,tv_dax,tv_dac,tv_select,tv_move;
    private AddFileListAdapter adpter;
    /**
     * Set from the input popup, together with number, which holds the typed code; both are read
     * again when the reply arrives, to build the entry.
     */
    private String shoudongNumber,shoudongBeiZhu;
    /**
     * Rows currently shown; each refill copies in the references from the level's own list, so an
     * edit made through list reaches that list too.
     */
    private ArrayList<NewsFile> list = new ArrayList<NewsFile>();
    private ArrayList<NewsFile> listSaoCode = new ArrayList<NewsFile>();
    private MyDialog dialog;
    private Button btn_save;
    private Address address ;
    /**
     * One list per level: huolist for "1", boxlist for "2", celist for "3"; only huolist and
     * boxlist have static mirrors in MyApplication.
     */
    private ArrayList<NewsFile> huolist = new ArrayList<NewsFile>();
    private ArrayList<NewsFile> boxlist = new ArrayList<NewsFile>();
    private ArrayList<NewsFile> celist = new ArrayList<NewsFile>();
    /**
     * Request body for saving; the save click replaces its list with all three levels, and commit
     * sets the member id.
     */
    private AddNewsFile addNewsFile = new AddNewsFile();
    private ArrayList<Thumb> thumb_list = new ArrayList<Thumb>();
    /**
     * Current level as a string from "1" to "3"; it picks the list used for adds, deletes and
     * duplicate checks, sets the required number length, and is passed to the adapter.
     */
    private String level = "1";
    /**
     * Parent id sent with each new entry and with picture deletion; nothing in this class changes
     * it from "0".
     */
    private String p_file_id = "0";
    private HashMap<String,String>  map;
    private String number;
    /**
     * Row and picture indices stored by delPics (postion is also set by the MyThumb event), so
     * that the code 5 reply removes the same picture the request named.
     */
    private int postion;
    private int picPostion;
    /**
     * Holds the isfrompage extra; only "ManagerFragment" and "FilesManagerActivity" lead to an
     * event after a save.
     */
    private String isFromPage; 
//添加文件页面判断 （ManagerFragment 文件柜页面  FilesManagerActivity 文件页面）
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_file);
        isFromPage= getIntent().getStringExtra("isfrompage");
        MyApplication.getInstance().addDestoryActivity(this, FileBookActivity.class.getSimpleName());
        inintView();
        // Registered here and unregistered in onDestroy; while registered, the onEventMainThread
        // methods receive their events on the main thread.
        EventBus.getDefault().register(this);
        // Shows the rules popup 400 ms after creation, through mRunnable.
        mHandler.postDelayed(mRunnable, 400);
    }
    
    @Override
    public void back(View v) {
        super.back(v);
         // Both exit paths clear the static mirrors after the base handling, so entries added here
         // do not stay in the shared lists.
         MyApplication.huolist.clear();
         MyApplication.boxlist.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.huolist.clear();
        MyApplication.boxlist.clear();
       
    }
    
    /**
     * Walks each pair i < j and removes the later entry when getNumber values are equal; it works
     * in place and returns the same list object.
     */
    private ArrayList<NewsFile> getHastList(ArrayList<NewsFile> list) {
        for (int i = 0; i < list.size(); i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).getNumber().equals(list.get(j).getNumber())) {
                    list.remove(j);
                }
            }
        }
        return list;
        
    }
    
    /**
     * Builds the entry for a typed number from the fields number and shoudongBeiZhu, with is_have
     * "0", and appends it to the list for the level current when the reply arrives; level 3 has no
     * static mirror.
     */
    private void addFileOfShouDong() {
        NewsFile newsFile = new NewsFile();
        newsFile.setIs_have("0");
        newsFile.setP_file_id(p_file_id);
        newsFile.setNumber(number);
        newsFile.setDescription(shoudongBeiZhu);
        newsFile.setLevel(level);
        if (level.equals("1")) {
            huolist.add(newsFile);
            MyApplication.huolist.add(newsFile);
        }else if (level.equals("2")) {
            boxlist.add(newsFile);
            MyApplication.boxlist.add(newsFile);
            
        }else {
            celist.add(newsFile);
        } 
    }
    
/**
 * Binds the views and sends every click to onClick; tv_select starts hidden because the screen
 * opens at level "1", where selection is not offered.
 */
private void inintView() {
        
        rl_sdtj = (RelativeLayout)findViewById(R.id.rl_sdtj);
        nlv_list = (NoScrollListView)findViewById(R.id.nlv_list);
        rl_saoyisao = (RelativeLayout)findViewById(R.id.rl_saoyisao);
        
        tv_huojia = (TextView)findViewById(R.id.tv_huojia);
        tv_dax = (TextView)findViewById(R.id.tv_dax);
        tv_dac = (TextView)findViewById(R.id.tv_dac);
        tv_select = (TextView)findViewById(R.id.tv_select);
        btn_save = (Button)findViewById(R.id.btn_save);
        rl_sdtj.setOnClickListener(this);
        rl_saoyisao.setOnClickListener(this);
        tv_select.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_huojia.setOnClickListener(this);
        tv_dax.setOnClickListener(this);
        tv_dac.setOnClickListener(this);
        tv_select.setVisibility(View.GONE);
        data_list = new ArrayList<Map<String, Object>>();  
        getData();  
        //数组
       String[] from = { "image"};  
       //图片ID数组
       int[] to = { R.id.image};  
       // Maps each data_list entry's "image" value onto R.id.image in item_manager rows.
       sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_manager, from, to); 
     
    }  

/**
 * Handles the replies posted by the submitted runnables. Each case acts only while the progress
 * dialog is still showing, so a reply that arrives after the dialog is closed changes nothing. The
 * handler is created on the main thread without a looper argument, so it binds to that thread's
 * looper.
 */
private Handler mHandler = new Handler(){
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Code 11 only shows 请移动位置 and closes the dialog.
        case 11:
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                  if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, "请移动位置", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                  } 
                }
            });
            break;
        // Code 1 is the success reply for a typed number: msg.obj holds the text to show, then the
        // entry is added and list is rebuilt from the current level's list.
        case 1:
            final String msgs = (String) msg.obj;
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, msgs, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        addFileOfShouDong();
                        
                        list.clear();
                        if (level.equals("1")) {
                            // Reassigns huolist to the same object after the duplicate pass.
                            huolist = getHastList(huolist);
                            list.addAll(huolist);
                        }else if (level.equals("2")) {
                            boxlist = getHastList(boxlist);
                            list.addAll(boxlist);
                        }else {
                            list.addAll(celist);
                        }
                        
                        // The adapter is created on the first reply that shows rows; later
                        // refreshes hand it the rebuilt list.
                        if (adpter == null) {
                            adpter = new AddFileListAdapter(AddFileActivity.this, list, level);
                            nlv_list.setAdapter(adpter);
                        } else {
                            adpter.notifyDataSetChangeds(list, level);
                        }
                        // MyApplication.fileSatus picks the update event that is posted: "1" gives
                        // the file event, "2" the box event, and any other non-null value the
                        // volume event.
                        if (MyApplication.fileSatus!=null&&MyApplication.fileSatus!="") {
                            if (MyApplication.fileSatus.equals("1")) {
                                EventBus.getDefault().post(EventUtils.update_addFile);
                            }else if (MyApplication.fileSatus.equals("2")) {
                                EventBus.getDefault().post(EventUtils.update_addFilebox);
                            }else {
                                EventBus.getDefault().post(EventUtils.update_addFilece);
                            }
                        }
                        
                        
                        
                    }
                }
            });
           
            break;
        case 2:
            // Code 2 shows the text in msg.obj and closes the dialog without adding anything.
            final String add_msgs = (String) msg.obj;
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, add_msgs, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            });
            break;
        // Code 3 means the save succeeded: it notifies the opening screen, clears the static
        // mirrors and finishes with result code 2.
        case 3:
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        // Any other isFromPage value posts nothing.
                        if("ManagerFragment".equals(isFromPage)){//文件柜首页
                            EventBus.getDefault().post("update_addFile_managerFragment");
                        }else if("FilesManagerActivity".equals(isFromPage)){//文件管理首页
                            EventBus.getDefault().post("FilesManagerActivity");
                        }
                        MyApplication.huolist.clear();
                        MyApplication.boxlist.clear();
                        setResult(2);
                        finish();
                        
                    }
                }
            });
            break;
        // Code 4 reports a failed save; the lists stay as they are, so pressing save again resends
        // them.
        case 4:
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            });
            break;
            
        // Code 5 removes the picture at postion and picPostion, the indices delPic read the image
        // id from, so those fields must still hold the values delPics stored.
        case 5:
            final String del_msgs = (String) msg.obj;
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, del_msgs, Toast.LENGTH_SHORT).show();
                        list.get(postion).getThumb_list().remove(picPostion);
                        adpter.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }
            });
            break;
        // Code 6 reports a failed picture deletion and leaves the picture in place.
        case 6:
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    if (dialog.isShowing()) {
                        Toast.makeText(AddFileActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                }
            });
            break;
        
        default:
            break;
        }
    };
};
    
    //获取listview数据  
    public List<Map<String, Object>> getData() {  

        // Appends one map per icon entry, so eight entries give eight maps; calling it again adds
        // more rather than replacing them.
        for (int i = 0; i < icon.length; i++) {  
            Map<String, Object> map = new HashMap<String, Object>();  
           
            map.put("image", icon[i]);              
            data_list.add(map);  
        }  
        return data_list;  
    } 
    
    /**
     * Popup for typing a number and a note; the hint and the required length follow level: 14
     * characters for "1", 9 for "2", 10 for "3".
     */
    private void showManagerBg() {
        // 加载popupwindow的布局文件
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.shou_add, null);
        // 生成一个popupwindow的对象
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        
        final EditText et_number = (EditText)exitAppView.findViewById(R.id.et_number);
        final EditText et_beizhu = (EditText)exitAppView.findViewById(R.id.et_beizhu);
        if (level.equals("1")) {
            et_number.setHint("输入14位名称或者编码");
        }else if (level.equals("2")) {
            et_number.setHint("输入9位名称或者编码");
        }else  if(level.equals("3")){
            et_number.setHint("输入10位名称或者编码");
        }
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        // Tapping the full-screen backdrop closes the popup without adding anything.
        exitAppView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        //确定
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              
                // Only the length is checked. For example, at level "2" a 9-character number goes
                // to loadSoure and the popup closes, while 8 characters shows a toast and leaves
                // it open. A level outside "1" to "3" does nothing.
                number = et_number.getText().toString();
                shoudongBeiZhu = et_beizhu.getText().toString();
                if (level.equals("1")) {
                    if (number.length()==14) {
                        loadSoure(number);
                        exitAppWindow.dismiss();
                    }else {
                        Toast.makeText(AddFileActivity.this, "货架编号必须为14位数", Toast.LENGTH_SHORT).show();
                    }
                }else if(level.equals("2")){
                    if (number.length()==9) {
                     
                        loadSoure(number);
                        
                        exitAppWindow.dismiss();
                    }else {
                        Toast.makeText(AddFileActivity.this, "档案箱编号必须为9位数", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(level.equals("3")){
                    if (number.length()==10) {
                    
                        loadSoure(number);
                        exitAppWindow.dismiss();
                    }else {
                        Toast.makeText(AddFileActivity.this, "档案册编号必须为10位数", Toast.LENGTH_SHORT).show();
                    }
                }
               
               
            }
        });
        //取消
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss(); 
            }
        });
    }
  //移动按钮
    public void onEventMainThread(MoveFileTo movefie) {
        // Writes the chosen target number as the relation number of each row index in
        // MyApplication.listPosition. The indices are positions in list, which match boxlist and
        // celist at levels 2 and 3 because list is filled from them in order.
        Log.i("test", movefie.getNumber());
        for (int j = 0; j < MyApplication.listPosition.size(); j++) {
            int postion = MyApplication.listPosition.get(j);
            list.get(postion).setRelationid_number(movefie.getNumber());
            if (level.equals("2")) {
                boxlist.get(postion).setRelationid_number(movefie.getNumber());
            }else if (level.equals("3")) {
                celist.get(postion).setRelationid_number(movefie.getNumber());
            }
        }
        
        
        if (adpter == null) {
            adpter = new AddFileListAdapter(this, list, level);
            nlv_list.setAdapter(adpter);
        } else {
            nlv_list.setAdapter(adpter);
            adpter.notifyDataSetChanged(list, level);
        }
        
    }

    //从列表中移除文件
    public void onEventMainThread (NewsFile file){
        // file.getPosition() indexes list, the level's own list and its static mirror, so all of
        // them must be in the same order. The branch uses the entry's level, but the adapter is
        // refreshed with the screen's level.
        list.remove(file.getPosition());
        if (file.getLevel().equals("1")) {
            huolist.remove(file.getPosition());
            MyApplication.huolist.remove(file.getPosition());
        }else if (file.getLevel().equals("2")) {
            boxlist.remove(file.getPosition());
            MyApplication.boxlist.remove(file.getPosition());
        }else {
            celist.remove(file.getPosition());
        }
        adpter.notifyDataSetChangeds(list, level);
    }
    
    //添加图片
    public void  onEventMainThread(MyThumb myThumb){
        // The thumb goes to the entry at the event's position; an entry with no picture list gets
        // a new list holding just this thumb.
        postion =  myThumb.getPosition();
        if (list.get(postion).getThumb_list()!=null) {
            list.get(postion).getThumb_list().add( myThumb.getThumb());
        }else {
            ArrayList<Thumb>  tlist = new ArrayList<Thumb>();
            tlist.add( myThumb.getThumb());
            list.get(postion).setThumb_list(tlist);
        }
        adpter.notifyDataSetChanged(list,level);
       
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void edit(final int position) {
        // Opens the note popup for this row of list.
        showEditManagerBg(position);
        
    }

    @Override
    public void del(final int position) {
        // Opens the delete confirmation for this row of list.
        showDelManagerBg(position);
        
    }
    
    /**
     * Shows the current note, and on 确定 replaces it with the typed text. Only the in-memory entry
     * changes; it is sent with the others when saving.
     */
    private void showEditManagerBg(final int position) {
        // 加载popupwindow的布局文件
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.dangance_beizhu_bg, null);
        // 生成一个popupwindow的对象
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        
        final TextView tv_bz = (TextView)exitAppView.findViewById(R.id.tv_bz);
        tv_bz.setText(list.get(position).getDescription());
        final EditText et_beizhu = (EditText)exitAppView.findViewById(R.id.et_beizhu);
        
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        exitAppView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        //确定
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                list.get(position).setDescription(et_beizhu.getText().toString());
                adpter.notifyDataSetChanged(list, level);
                exitAppWindow.dismiss();
                
            }
        });
        //取消
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss(); 
            }
        });
    }
    /**
     * On 确定 removes the entry at position from the level's list and its static mirror, then
     * rebuilds list from the level's list so the later rows shift down by one; the adapter is also
     * told which position was removed.
     */
    private void showDelManagerBg(final int position) {
        // 加载popupwindow的布局文件
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.file_del_bg, null);
        // 生成一个popupwindow的对象
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
       
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        exitAppView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        //确定
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
                if (level.equals("1")) {
                    huolist.remove(position);
                    MyApplication.huolist.remove(position);
                    list.clear();
                    list.addAll(huolist);
                }else if (level.equals("2")) {
                    boxlist.remove(position);
                    list.clear();
                    list.addAll(boxlist);
                    MyApplication.boxlist.remove(position);
                }else if(level.equals("3")){
                    celist.remove(position);
                    list.clear();
                    list.addAll(celist);
                }
                adpter.notifyDataSetChangDel(list, level, position);
                exitAppWindow.dismiss();
                
            }
        });
        //取消
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss(); 
            }
        });
    }
    /**
     * Refuses a number already in the current level's list with 已添加 and sends nothing. Otherwise
     * it shows the progress dialog and submits an AddRunnable with member_id (the stored token),
     * the number and the level; code 1 in mHandler then adds the entry.
     */
    private void loadSoure(final String fileNumber) {
         
         if ("1".equals(level)) {
             for (int i = 0; i < huolist.size(); i++) {
                if (huolist.get(i).getNumber().equals(fileNumber)) {
                    Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
           
        }
       
       if ("2".equals(level)) {
           for (int i = 0; i < boxlist.size(); i++) {
               if (boxlist.get(i).getNumber().equals(fileNumber)) {
                   Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
                   return;
               }
           }
       
        }

        if ("3".equals(level)) {
            for (int i = 0; i < celist.size(); i++) {
                if (celist.get(i).getNumber().equals(fileNumber)) {
                    Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            
        }
        dialog = new MyDialog(AddFileActivity.this);
        dialog.show();
        map = new HashMap<String, String>();
        String id = SystemTempData.getInstance(AddFileActivity.this).getToken();
        // Keys and values pair up by index to form the JSON text.
        String key[] = {"member_id","number","level"};
        String values[] = {id,fileNumber,level};
        String jsonString = StringUtils.getStringToJson(key, values);
       MyApplication.getInstance().threadPool.submit(new AddRunnable(jsonString, mHandler));

    }
    
    /**
     * Reuses an existing dialog, since every mHandler case checks it; addNewsFile's list must
     * already be set, which the save click does before calling this.
     */
    private void commit() {
        if (dialog==null) {
            dialog = new MyDialog(AddFileActivity.this);
        }
        dialog.show();
        String id = SystemTempData.getInstance(AddFileActivity.this).getToken();
        addNewsFile.setMember_id(id);
        String jsonString = JSONUtils.toJson(addNewsFile);
        Log.i("test", jsonString);
       MyApplication.getInstance().threadPool.submit(new AddNewFileRunnable(jsonString, mHandler));
    }
   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // At levels 2 and 3 selection needs at least one entry. All four lists and the level go to
        // the select screen, and a result of code 12 for request 10 replaces the lists in
        // onActivityResult.
        case R.id.tv_select:
            //先判断是否有数据  如果没有提示
            if ("2".equals(level)&&(boxlist.size()==0)) {
                Toast.makeText(AddFileActivity.this, "请先添加档案箱", Toast.LENGTH_SHORT).show();
            }else
            if ("3".equals(level)&&(celist.size()==0)) {
                Toast.makeText(AddFileActivity.this, "请先添加档案册", Toast.LENGTH_SHORT).show();
            }else {
                Intent  intent = new Intent(this,AddFileSelectActivity.class);
                intent.putExtra("list", list);
                intent.putExtra("huolist", huolist);
                intent.putExtra("boxlist", boxlist);
                intent.putExtra("celist", celist);
                intent.putExtra("level", level);
                startActivityForResult(intent, 10);
            }
            
            break;
        // Each level tab clears list, lets its tab method set the level and styles, then refills
        // list from the new level's list; the adapter is notified only if it already exists.
        case R.id.tv_huojia:
            list.clear();
            huoJia();
            if (level.equals("1")) {
                list.addAll(huolist);
            }else if (level.equals("2")) {
                list.addAll(boxlist);
            }else {
                list.addAll(celist);
            }
            if (adpter!=null) {
                adpter.notifyDataSetChangeds(list, level);
            }
            break;
        case R.id.tv_dax:
            list.clear();
            dangAnXiang();
            if (level.equals("1")) {
                list.addAll(huolist);
            }else if (level.equals("2")) {
                list.addAll(boxlist);
            }else {
                list.addAll(celist);
            }
            if (adpter!=null) {
                adpter.notifyDataSetChangeds(list, level);
            }
            break;
        case R.id.tv_dac:
            list.clear();
            dangAnCe();
            if (level.equals("1")) {
                list.addAll(huolist);
            }else if (level.equals("2")) {
                list.addAll(boxlist);
            }else {
                list.addAll(celist);
            }
                
            if (adpter!=null) {
                adpter.notifyDataSetChangeds(list, level);
            }
            break;
       case R.id.rl_sdtj:
           showManagerBg();
            
            break;
       // The scan screen gets the level and that level's entries; a result with code 1100 is
       // handled in onActivityResult.
       case R.id.rl_saoyisao:
           Intent intent = new Intent(this,SaoCodeActivity.class);
           intent.putExtra("level", level);
           if ("1".equals(level)) {
              
               intent.putExtra("datas", huolist);
           }else if ("2".equals(level)) {
               
               intent.putExtra("datas", boxlist);
           }else if ("3".equals(level)) {
               
               intent.putExtra("datas", celist);
           }
           startActivityForResult(intent, 0);
           break;
       case R.id.btn_save:
           // Merges every level into one request body in the order shelves, boxes, volumes.
           ArrayList<NewsFile> newsList = new ArrayList<NewsFile>();
           if (huolist.size()>0) {
               newsList.addAll(huolist);
           }
         if (boxlist.size()>0) {
               newsList.addAll(boxlist);
        }
         if (celist.size()>0) {
             newsList.addAll(celist);
         }
         
         addNewsFile.setList(newsList);
         boolean isMove = false;
         boolean isBoxMove = false;
         boolean isCeMove = false;
         // isMove becomes true as soon as any merged entry has an empty relation number.
         for (int i = 0; i < addNewsFile.getList().size(); i++) {
            if (TextUtils.isEmpty(addNewsFile.getList().get(i).getRelationid_number())) {
                isMove = true;
                break;
            }else {
                isMove = false;
            }
        }
       // When an entry has no relation number and shelves are present, only boxes and volumes must
       // all have one, so shelves without one are accepted; without shelves, any such entry blocks
       // saving. Example: one shelf without a number plus two boxes with numbers commits, while
       // two boxes with one missing shows 请移动位置.
       if (isMove) {
           if (huolist.size()>0) {
               if (boxlist.size()>0) {
                   for (int i = 0; i < boxlist.size(); i++) {
                    if (TextUtils.isEmpty(boxlist.get(i).getRelationid_number())) {
                        isBoxMove = true;
                        break;
                    }else {
                        isBoxMove = false;
                    }
                }
               }
               if (celist.size()>0) {
                   for (int i = 0; i < celist.size(); i++) {
                       if (TextUtils.isEmpty(celist.get(i).getRelationid_number())) {
                           
                           isCeMove = true;
                        break;
                    } else{
                        isCeMove = false;
                    } 
                }
               }
               if (isBoxMove||isCeMove==true) {
                   Toast.makeText(this, "请移动位置", Toast.LENGTH_SHORT).show();
               }else {
                commit();
            }
           }else {
               Toast.makeText(this, "请移动位置", Toast.LENGTH_SHORT).show();
           } 
        }else {
            commit();
               
        }
         
        break;

        default:
            break;
        }
       
    }
//货架
     private void huoJia() {
         // Level "1" hides the select button; the three tab methods differ only in the level, the
         // visibility of tv_select and which tab gets the checked style.
         level = "1";
         tv_select.setVisibility(View.GONE);
        tv_huojia.setTextColor(Color.WHITE);
        tv_huojia.setBackgroundResource(R.drawable.switch_button_left_checked);
        tv_dax.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_dax.setBackgroundResource(R.drawable.switch_button_center);
        tv_dac.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_dac.setBackgroundResource(R.drawable.switch_button_right);
    }
    //档案箱 
    private void dangAnXiang() {
        level = "2";
        tv_select.setVisibility(View.VISIBLE);
        tv_dax.setTextColor(Color.WHITE);
        tv_dax.setBackgroundResource(R.drawable.switch_button_center_checked);
        tv_huojia.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_huojia.setBackgroundResource(R.drawable.switch_button_left);
        tv_dac.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_dac.setBackgroundResource(R.drawable.switch_button_right);
        
    }
    //档案册
    private void dangAnCe() {
        level = "3";
        tv_select.setVisibility(View.VISIBLE);
        tv_dac.setTextColor(Color.WHITE);
        tv_dac.setBackgroundResource(R.drawable.switch_button_right_checked);
        tv_huojia.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_huojia.setBackgroundResource(R.drawable.switch_button_left);
        tv_dax.setTextColor(getResources().getColor(R.color.blue_font_color));
        tv_dax.setBackgroundResource(R.drawable.switch_button_center);
      
    }
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
       
        // Code 1100 is handled whatever the request code. The scanned entries are appended only
        // when no entry already at this level shares a number with any of them.
        if (resultCode==1100) {
            ArrayList<NewsFile> scanned = (ArrayList<NewsFile>)data.getExtras().getSerializable("fileList");
            int i=0;
            list.clear();
            if (level.equals("1")) {
                if (huolist.size()>0&&scanned.size()>0) {
                    // i stops short of the list size once a match is found, so i equal to the size
                    // means there was no clash. Example: huolist [A, B] and scanned [C] leave i at
                    // 2 and C is appended, while scanned [B, C] stops at i = 1 and nothing is
                    // added. An empty huolist skips the loop with i at 0, so everything is
                    // appended.
                    for (i = 0; i < huolist.size(); i++) {
                        boolean isbreak = false;
                        for (int j = 0; j < scanned.size(); j++) {
                            if (huolist.get(i).getNumber().equals(scanned.get(j).getNumber())) {
                                isbreak = true;
                                break;
                            }
                        }
                        if (isbreak) {
                            break;
                        }
                    }
                }
               if (i==huolist.size()) {
                    huolist.addAll(scanned);
                    
                    MyApplication.huolist.addAll(scanned);
                }
                list.addAll(huolist);
                // Points addNewsFile at this level's list; a later save click replaces it with all
                // levels.
                addNewsFile.setList(huolist) ;
                // The tab method is called so the styles match the level.
                huoJia();
                setDatas(huolist);
            }else if (level.equals("2")) {
                if (boxlist.size()>0&&scanned.size()>0) {
                    for (i = 0; i < boxlist.size(); i++) {
                        boolean isbreak = false;
                        for (int j = 0; j < scanned.size(); j++) {
                            if (boxlist.get(i).getNumber().equals(scanned.get(j).getNumber())) {
                                isbreak = true;
                                break;
                            }
                        }
                        if (isbreak) {
                            break;
                        }
                    }
                }
               if (i==boxlist.size()) {
                    boxlist.addAll(scanned);
                    MyApplication.boxlist.addAll(scanned);
                }
                list.addAll(boxlist);
                addNewsFile.setList(boxlist) ;
                dangAnXiang();
                setDatas(boxlist);
            }else if (level.equals("3")) {
                if (celist.size()>0&&scanned.size()>0) {
                    for (i = 0; i < celist.size(); i++) {
                        boolean isbreak = false;
                        for (int j = 0; j < scanned.size(); j++) {
                            if (celist.get(i).getNumber().equals(scanned.get(j).getNumber())) {
                                isbreak = true;
                                break;
                            }
                        }
                        if (isbreak) {
                            break;
                        }
                    }
                }
               if (i==celist.size()) {
                    celist.addAll(scanned);
                }
                list.addAll(celist);
                addNewsFile.setList(celist) ;
                dangAnCe();
                setDatas(celist);
            }
             
        }
        //选择页面返回的数据
        if (requestCode==10&&resultCode==12) {
            
            // Selection returns replacements for every list. The globals get copies of huolist and
            // boxlist, which they mirror.
            huolist = (ArrayList<NewsFile>) data.getSerializableExtra("huolist");
            MyApplication.huolist = new ArrayList<NewsFile>(huolist);
            boxlist = (ArrayList<NewsFile>) data.getSerializableExtra("boxlist");
            MyApplication.boxlist = new ArrayList<NewsFile>(boxlist);
            celist = (ArrayList<NewsFile>) data.getSerializableExtra("celist");
            // The rows shown are the level's own entries, which 保存 sends.
            list.clear();
            list.addAll("2".equals(level) ? boxlist : celist);
            adpter.notifyDataSetChangeds(list, level);
        }
        
        
    }
    
    /**
     * Creates the adapter on the first call and otherwise refreshes it, with the list passed in
     * rather than list.
     */
    void setDatas(ArrayList<NewsFile> myList){
        if (adpter == null) {
            adpter = new AddFileListAdapter(this, myList, level);
            nlv_list.setAdapter(adpter);
        } else {
            adpter.notifyDataSetChangeds(myList, level);
        }
    }
    
  //删除图片
    private void delPic() {
        // Sends member_id, p_file_id and the p_img_id of the picture at postion and picPostion;
        // the reply arrives as code 5 or 6.
        dialog = new MyDialog(AddFileActivity.this);
        dialog.show();
        String id = SystemTempData.getInstance(AddFileActivity.this).getToken();
        String key[] = { "member_id", "p_file_id", "p_img_id" };
        String values[] = {
                id,
                p_file_id,
                list.get(postion).getThumb_list().get(picPostion).getP_img_id() };
        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new DelFilePicRunnable(
                jsonString, mHandler));

    }

    @Override
    public void delPic(int position) {
        
    }

//删除图片
    @Override
    public void delPics(int listPosition, int picPosition) {
        // The indices are stored before delPic runs, because both delPic and the code 5 reply read
        // them.
        postion = listPosition;
        picPostion = picPosition;
        delPic();
        
    }

    @Override
    public void edit(String dis, String path) {
        
    }
    
    //数据重置
    @Override
    public void changeClose(int positon) {
        
        // Passes the position straight to the adapter, so the adapter must exist, which means rows
        // have been shown.
        adpter.changeDataFile(positon);
    }
    /**
     * Rules popup, shown from onCreate through mRunnable; the backdrop and 确定 both just close it.
     */
    private void showAddGuiZe() {
        // 加载popupwindow的布局文件
        View exitAppView = LayoutInflater.from(this).inflate(R.layout.dialog_add_guize, null);
        // 生成一个popupwindow的对象
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        exitAppView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        //确定
        btnSure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
    }
    private Runnable mRunnable = new Runnable() {
        
        @Override
        public void run() {
            showAddGuiZe();
        }
    };
}
