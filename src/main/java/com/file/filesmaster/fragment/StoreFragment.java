/*
 * Shows the signed-in member's cloud archive folders in a grid with a storage bar, and lets the
 * user filter them by title, open or create a folder, and unlock private folders with a gesture.
 * Every load takes one path: a request JSON holding the member token goes to the app thread pool
 * as a runnable, and the runnable answers through mHandler, whose message code picks the UI
 * update. The isClear flag decides whether a successful answer replaces list or is appended to it,
 * so callers that want a fresh view set it before loadSoure. EventBus string events, login results
 * and showing the fragment again all trigger reloads, and the login state decides whether the
 * login overlay covers the content.
 */
package com.file.filesmaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.DrawPasswordActivity;
import com.file.filesmaster.FileSelectAddActivity;
import com.file.filesmaster.LoginActivity;
import com.file.filesmaster.MainActivity;
import com.file.filesmaster.MyApplication;
import com.file.filesmaster.R;
import com.file.filesmaster.SetPrivateFile;
import com.file.filesmaster.adapter.StoreAdapter;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.entity.StoreFile;
import com.file.filesmaster.entity.User;
import com.file.filesmaster.runnable.AddFileRunnable;
import com.file.filesmaster.runnable.GesturePasswordRunnable;
import com.file.filesmaster.runnable.StoreRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.ListPopWindow;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.XScrollView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreFragment extends BaseFragment implements MainActivity.MyOnTouchListener {
    private View rootView;
    private FrameLayout fl_show_login;
    private Button btn_sure;
    private GridView gv_files;
    private XScrollView xsv_index;
    private RelativeLayout rl_sys_center;
    private EditText et_sys_center;
    private EditText et_sys;
    private RelativeLayout rl_sys_left;
    private TextView tv_edit;
    private TextView tv_userd;
    private TextView tv_store;
    private ProgressBar progressBar;
    private LinearLayout ll_store;
    private TextView tv_wc;
    private RelativeLayout rl_btm;
    private StoreAdapter adapter;
    /**
     * Last successful store answer; inintData reads its storage and usage figures, so it must be
     * set before inintData runs.
     */
    private StoreFile file;
    /**
     * Every folder from the loaded answers, in answer order; with no filter typed, the grid shows
     * these plus one trailing add cell.
     */
    private ArrayList<File> list = new ArrayList<File>();
    /**
     * Folders from list whose title contains the filter text, rebuilt from scratch on every
     * keystroke.
     */
    private ArrayList<File> listSearch = new ArrayList<File>();
    private MyDialog dialog;
    /**
     * name and caId keep the private folder tapped last, so the gesture reply (code 8) can pass
     * them on to the unlock screen.
     */
    private String name;
    private ListPopWindow popWindow;
    /**
     * When true, the next successful load replaces list instead of appending to it.
     */
    private boolean isClear = false;
    private String caId;
    private boolean isLoadAllResourse =false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across view recreations, so the layout is inflated only once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_stores, container, false);
        }
        // A cached view may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        xsv_index = (XScrollView) rootView.findViewById(R.id.xsv_index);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.fg_store, null);
        // The footer is hidden and pull refresh and pull load are both off, so the scroll view
        // only scrolls the fg_store content.
        xsv_index.mFooterView.setVisibility(View.GONE);
        xsv_index.setView(contentView);
        xsv_index.setPullLoadEnable(false);
        xsv_index.setPullRefreshEnable(false);
        ((MainActivity) getActivity()).registerMyOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inintView(view);

        // Paired with the unregister in onDestroy; between the two calls, posted String events
        // reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Logged out shows the login overlay and the bottom bar, and logged in hides both; isClear
        // is then set so that the first load replaces whatever list holds.
        boolean state = SystemTempData.getInstance(getContext()).getLoginState();
        if (!state) {
            fl_show_login.setVisibility(View.VISIBLE);
            rl_btm.setVisibility(View.VISIBLE);
        } else {
            fl_show_login.setVisibility(View.GONE);
            rl_btm.setVisibility(View.GONE);
        }
        isClear = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time a hide transaction is undone. isClear is left as it is, so this reload
        // replaces list only if an earlier step left the flag true.
        if (!hidden) {
            loadSoure();
        }
    }


    /* 订阅者的回调方法 */
    public void onEventMainThread(String event) {
        // Only the three event strings below do anything, and only while logged in; the overlay
        // sync after this block still runs for every event.
        if(SystemTempData.getInstance(getContext()).getLoginState()){
            if (event.equals("file")) {
                isClear = true;
                loadSoure();
            }
            if(event.equals("update")){
                isClear = true;
                loadSoure();
            }
            if(event.equals("set_sys_tocenter")){
                rl_sys_center.setVisibility(View.VISIBLE);
                rl_sys_left.setVisibility(View.GONE);
            }
        }

        // Repeated on every event so that a login or logout announced through the bus updates the
        // overlay even when no reload happens.
        boolean state = SystemTempData.getInstance(getContext()).getLoginState();
        if (!state) {
            fl_show_login.setVisibility(View.VISIBLE);
            rl_btm.setVisibility(View.VISIBLE);
        } else {
            fl_show_login.setVisibility(View.GONE);
            rl_btm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载资源
     */
    private void loadSoure() {
        // One progress dialog is reused across loads; getGesturePwd and the handler call it
        // without a null check, so a load must have run first.
        if (dialog == null) {
            dialog = new MyDialog(getContext());
        }
        dialog.show();
        // The request carries only the member token under member_id, with the key and value arrays
        // paired by index.
        String[] key = {"member_id"};
        String id = SystemTempData.getInstance(getContext()).getToken();
        String[] values = {id};

        String jsonString = StringUtils.getStringToJson(key, values);
        // The runnable works off the UI thread and reports back through mHandler, so results
        // arrive in handleMessage, not here.
        MyApplication.getInstance().threadPool.submit(new StoreRunnable(jsonString, mHandler));
    }

    /**
     * Built with no Looper argument, so messages run on the thread that created the fragment; each
     * reply's what code selects the branch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // A reply that comes after the fragment has left its activity has nothing left to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                //请求成功
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Kept in a field because inintData reads it when it runs.
                    file = (StoreFile) msg.obj;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With isClear true the old folders are dropped first. The flag is set
                            // back to true afterwards, so later successes also replace the list
                            // unless an empty answer clears the flag in between.
                            if (isClear) {
                                list.clear();
                                isClear = false;
                            }
                            list.addAll(file.getList());
                            inintData();
                            isClear = true;
                        }
                    });
                    break;
                //内容为空
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an empty answer that should replace the list resets the view:
                            // the bar goes to 0, the label to "0G", and a new adapter is built on
                            // the now empty list.
                            if (isClear) {
                                list.clear();
                                isClear = false;
                                progressBar.setProgress(0);
                                tv_userd.setText("0G");
                                adapter = new StoreAdapter(getActivity(), false, list);
                                gv_files.setAdapter(adapter);
                            }
                        }
                    });
                    break;
                // Starts a fresh full load that replaces list.
                case 4:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isClear = true;
                            loadSoure();
                        }
                    });
                    break;
                // Codes 5 and 9 only close the dialog.
                case 5:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case 8:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The gesture reply carries a User. With a status of "0" a toast asks the user
                    // to set a gesture lock in the personal centre, and the unlock screen does not
                    // open.
                    final User user = (User) msg.obj;
                    if(user.getGesture_status().equals("0")){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"去个人中心设置手势锁",Toast.LENGTH_SHORT).show();
                            }
                        });
                        return;
                    }
                    // The unlock screen gets the folder id and title saved at click time, the
                    // stored gesture password and a from tag naming this fragment.
                    Intent intent = new Intent(getActivity(), DrawPasswordActivity.class);
                    intent.putExtra("from","StoreFragment");
                    intent.putExtra("rId",caId);
                    intent.putExtra("name",name);
                    intent.putExtra("pwd",user.getGesture_password());
                    startActivity(intent);
                    break;
                case 9:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Must run before any handler message or bus event touches these widget fields.
     */
    private void inintView(View view) {
        fl_show_login = (FrameLayout) view.findViewById(R.id.fl_show_login);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        gv_files = (GridView) view.findViewById(R.id.gv_files);

        rl_sys_center = (RelativeLayout) view.findViewById(R.id.rl_sys_center);
        rl_sys_left = (RelativeLayout) view.findViewById(R.id.rl_sys_left);
        et_sys_center = (EditText) view.findViewById(R.id.et_sys_center);
        et_sys = (EditText) view.findViewById(R.id.et_sys);

        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        tv_userd = (TextView) view.findViewById(R.id.tv_userd);
        tv_store = (TextView) view.findViewById(R.id.tv_store);
        tv_wc = (TextView) view.findViewById(R.id.tv_wc);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        ll_store = (LinearLayout) view.findViewById(R.id.ll_store);

        rl_btm = (RelativeLayout) view.findViewById(R.id.rl_btm);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button and the edit button both use request code 1, and onActivityResult
                // reloads on result 20 or 21 from either screen.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SetPrivateFile.class);
                startActivityForResult(intent, 1);
            }
        });

        gv_files.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a filter is typed the grid shows listSearch, the matching part of list in
                // the same order; when it holds as many folders as list, the two are alike.
                ArrayList<File> shown = adapter.getCount() == list.size() + 1 ? list : listSearch;
                // The last cell always opens the add popup. Example: three folders and no filter
                // make the adapter report 4 cells, shown is list, and position 3 calls
                // showAddFile.
                if(position!=adapter.getCount()-1){
                    name = shown.get(position).getTitle();
                    // An is_private of "0" opens the folder at once; any other value first asks
                    // for the gesture password, with the folder id kept in caId for the reply.
                    if(shown.get(position).getIs_private().equals("0")){
                        Intent intent = new Intent(getActivity(), FileSelectAddActivity.class);
                        intent.putExtra("fileid", shown.get(position).getCloud_archives_id());
                        intent.putExtra("filename", shown.get(position).getTitle());
                        startActivity(intent);
                    }else{
                        caId = shown.get(position).getCloud_archives_id();
                        getGesturePwd();
                    }
                }else{
                    showAddFile();
                }
            }
        });


        // Swaps the centred box for the left-aligned one and forces the keyboard up for et_sys,
        // the box the filter listens to.
        et_sys_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                rl_sys_center.setVisibility(View.GONE);
                rl_sys_left.setVisibility(View.VISIBLE);
                et_sys.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_sys, InputMethodManager.SHOW_FORCED);
            }
        });

        et_sys.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Case-sensitive substring match on title over all of list, so the result follows
                // the latest load. Example: titles "Work", "work2" and "Home" with text "ork" keep
                // the first two.
                listSearch.clear();
                if (!et_sys.getText().toString().equals("")) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getTitle().contains(et_sys.getText().toString())) {
                            listSearch.add(list.get(i));
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged(getActivity(), false, listSearch, true);
                    }
                } else {
                    // Empty text hands the full list back to the adapter.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged(getActivity(), false, list, false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        et_sys.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard; returning false lets the EditText handle the key
                // as usual.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 先隐藏键盘
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity()
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    private void inintData() {
        DecimalFormat df = new DecimalFormat("#.###");
        df.format(Double.valueOf(file.getStorage()) / 1024);
        // used may carry a fraction and is truncated, e.g. "12.7" becomes 12; storage goes through
        // parseInt, so it must be a whole-number string. The two texts come already formatted in
        // the answer.
        int used = Double.valueOf(file.getUsed()).intValue();
        progressBar.setMax(Integer.parseInt(file.getStorage()));
        progressBar.setProgress(used);
        tv_userd.setText(file.getUsed_show());
        tv_store.setText(file.getStorage_show());
        // Each success builds a new adapter instead of updating the old one.
        adapter = new StoreAdapter(getActivity(), false, list);
        gv_files.setAdapter(adapter);
    }
    /**
     * 获取手势密码
     */
    private void getGesturePwd() {

        // Reuses the dialog made by loadSoure; the answer comes back to mHandler as code 8.
        dialog.show();
        String[] key = {"member_id"};
        String id = SystemTempData.getInstance(getContext()).getToken();
        String[] values = {id};

        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new GesturePasswordRunnable(jsonString, mHandler));
    }

    public  void setNologin(){
        String id = SystemTempData.getInstance(getContext()).getToken();
        TextUtils.isEmpty(id);
    }
    public void closeNologin(){
        // Only dismisses the popup that shownologin keeps in the field; the add-folder popup uses
        // its own locals and stays open.
        if (exitAppWindow != null) {
            exitAppWindow.dismiss();
        }
    }
    private View exitAppView;
    private PopupWindow exitAppWindow;

    /**
     * Full-screen popup that ignores outside taps. Its button opens login with request code 3,
     * which onActivityResult ignores.
     */
    private void shownologin() {
        exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.store_no_store, null);
        exitAppWindow = new PopupWindow(exitAppView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true); // 取得焦点
        exitAppWindow.setOutsideTouchable(false);
        // PopupWindow needs a background drawable to handle outside touches and the back key on
        // older platforms.
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, -120);
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 3);
            }
        });
    }

    private void showAddFile() {
        // These locals shadow the exitAppView and exitAppWindow fields, so closeNologin never
        // reaches this popup.
        final View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.new_personal_file, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true); // 取得焦点
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);

        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        final TextView tv_all_number = (TextView) exitAppView.findViewById(R.id.tv_all_number);
        final EditText et_title = (EditText) exitAppView.findViewById(R.id.et_title);
        exitAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String title = s.toString();
                // The counter stops updating past six characters, so it can still read 6/6 while
                // longer text is typed; the real limit is checked on confirm.
                if (title.length() <= 6) {
                    tv_all_number.setText(title.length() + "/6");
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before validation, so a rejected title has to be typed again in
                // a new popup.
                exitAppWindow.dismiss();
                String title = et_title.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    if (title.length() <= 6) {
                        addFile(title);
                    } else {
                        Toast.makeText(getContext(), "标题长度已经超过了", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getContext(), "标题为空", Toast.LENGTH_LONG).show();
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitAppWindow.dismiss();
                    }
                }
        );

    }

    /**
     * Replaces the shared dialog with a new one, and the handler closes that one on the reply. The
     * request pairs member_id with the title.
     */
    private void addFile(String title) {
        dialog = new MyDialog(getContext());
        dialog.show();
        String[] key = {"member_id", "title"};
        String id = SystemTempData.getInstance(getContext()).getToken();
        String[] values = {id, title};

        String jsonString = StringUtils.getStringToJson(key, values);
        MyApplication.getInstance().threadPool.submit(new AddFileRunnable(jsonString, mHandler));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 counts, and only results 20 and 21 reload; any other result keeps
        // the current grid.
        if (requestCode == 1) {
            if (resultCode == 20||resultCode==21) {
                isClear = true;
                loadSoure();
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent ev) {
        return true;
    }

    /**
     * Returns true and clears focus only when v is an EditText and the touch falls outside it. The
     * event must use window coordinates, because v's box comes from getLocationInWindow. Example:
     * v at left 40, top 200, size 300x80 spans 40..340 by 200..280, so (100,250) gives false and
     * (100,300) gives true. Edges count as outside, since the checks are strict.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        boolean isHide = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
//这一步判断是根据手指是否在EditText范围内，这样点击EditText不会隐藏键盘，但是点击EditText外就可以隐藏
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
// 点击EditText的事件，忽略它。
                isHide = false;
            } else {
                v.clearFocus();
                isHide = true;
            }
        }
        return isHide;

    }

    /**
     * A null token, as when nothing has focus, is skipped rather than passed to the input method
     * manager.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
