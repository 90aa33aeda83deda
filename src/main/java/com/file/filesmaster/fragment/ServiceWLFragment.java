/*
 * Lists five rows built from the same string in the vip_list layout. convert fills nothing, so the
 * strings only set the row count, and tapping any row shows a full-screen popup built from
 * wl_bg_1. showWLBg2 builds the same popup from wl_bg_2. In both popups, tapping the sure button,
 * the cancel button or the popup's root view only dismisses it. onViewCreated finds the list
 * before filling it.
 */
package com.file.filesmaster.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.file.filesmaster.R;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.ViewHolder;

import java.util.ArrayList;

public class ServiceWLFragment extends BaseFragment {

    private ListView lv_file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout parameters of the layout's root element are not
        // applied when the fragment's container attaches it.
        return inflater.inflate(R.layout.vip_list,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取控件对象
        inintView(view);
        //加载数据
        inintData();
    }

    /**
     * 获取控件
     *
     * @param view 传递的View对象
     */
    private void inintView(View view) {
        lv_file = (ListView) view.findViewById(R.id.lv_file);
    }

    private void inintData() {
        ArrayList<String> list = new ArrayList<String>() ;
        list.add("在库");
        list.add("在库");
        list.add("在库");
        list.add("在库");
        list.add("在库");
        lv_file.setAdapter(new CommonAdapter<String>(getActivity(),R.layout.service_content_lv_item,list){
            @Override
            public void convert(ViewHolder holder, String s) {

            }
        });
        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap builds and shows a new popup, whichever row was tapped.
                showWLBg();//显示物流底部信息
            }
        });
    }

    /**
     * Builds a new PopupWindow on every call, sized to match the parent in both directions so it
     * covers the screen. Making it focusable and outside-touchable and giving it a background
     * drawable lets the back key and outside touches dismiss it on older Android versions, where a
     * popup with no background ignores them.
     */
    private void showWLBg(){
        View exitAppView = LayoutInflater.from(getActivity()).inflate(
                R.layout.wl_bg_1, null);
        //第一个参数View 第二个 参数 width 第三个 参数 height
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER,0,0);
        // Both buttons are looked up in the inflated layout, so wl_bg_1 must contain btn_sure and
        // btn_cancel, or the listener calls below throw NullPointerException.
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);

        // The popup fills the screen, so a tap on any part of the root view that does not handle
        // the click itself closes it.
        exitAppView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        // The sure button does nothing but close the popup, just as the cancel button does.
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();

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
     * Matches showWLBg step for step except that it inflates wl_bg_2, which must also contain
     * btn_sure and btn_cancel.
     */
    private void showWLBg2(){
        View exitAppView = LayoutInflater.from(getActivity()).inflate(
                R.layout.wl_bg_2, null);
        //第一个参数View 第二个 参数 width 第三个 参数 height
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER,0,0);
        Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);

        exitAppView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitAppWindow.dismiss();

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
