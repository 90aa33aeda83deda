/*
 * Builds a details screen with a two-row search list that opens SeacherReasultActivity, a grid of
 * eight identical icons, and three rows plus two edit controls that open full-screen popups.
 * inintView binds the views and click handlers and then calls inintData, which fills both
 * adapters; getData feeds the grid through the shared data_list field. onClick routes by view id.
 * The text edit control opens a bottom menu whose four actions close the menu and open the same
 * popup as the rows, while the image edit control opens a second popup layout. Every popup only
 * dismisses itself.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerDACDetailsActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The three clickable rows; onClick sends each of them to showWLBg.
     */
    private RelativeLayout rl_dy, rl_hk, rl_gd;

    private ListView lv_seacher, lv_location;
    private SimpleAdapter sim_adapter;
    private GridView gview;
    private ArrayList<Map<String, Object>> data_list;
    /**
     * Eight copies of the same drawable; getData turns each entry into one grid cell, so the array
     * length sets the number of cells.
     */
    private int[] icon = {R.drawable.imgs_dac, R.drawable.imgs_dac, R.drawable.imgs_dac,
            R.drawable.imgs_dac, R.drawable.imgs_dac,
            R.drawable.imgs_dac, R.drawable.imgs_dac,
            R.drawable.imgs_dac};
    private TextView tv_edit;
    private ImageView iv_edit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_dangance_details);
        inintView();
    }

    /**
     * Every click handler here points at this activity's onClick, which dispatches on view id.
     * inintData runs last, after all fields it reads have been bound.
     */
    private void inintView() {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        iv_edit = (ImageView) findViewById(R.id.iv_edit);
        lv_seacher = (ListView) findViewById(R.id.lv_seacher);
        lv_location = (ListView) findViewById(R.id.lv_list);
        gview = (GridView) findViewById(R.id.gview);
        rl_dy = (RelativeLayout) findViewById(R.id.rl_dy);
        rl_hk = (RelativeLayout) findViewById(R.id.rl_hk);
        rl_gd = (RelativeLayout) findViewById(R.id.rl_gd);
        rl_dy.setOnClickListener(this);
        rl_hk.setOnClickListener(this);
        rl_gd.setOnClickListener(this);
        tv_edit.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        inintData();
    }

    /**
     * Fills the search list and the icon grid. It is called once from inintView, so the grid is
     * populated exactly once.
     */
    private void inintData() {
        ArrayList<String> list = new ArrayList<String>();
        list.add("订单查询");
        list.add("档案箱查询");
        // The adapter gets two labels but its convert does nothing, so each row shows only what
        // details_listview_item itself contains.
        lv_seacher.setAdapter(new CommonAdapter<String>(ManagerDACDetailsActivity.this, R.layout.details_listview_item, list) {

            @Override
            public void convert(ViewHolder holder, String t) {
            }
        });

        // Both rows open the same result screen, because position is not read and no extra is put
        // in the intent.
        lv_seacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ManagerDACDetailsActivity.this, SeacherReasultActivity.class));
            }
        });
        // data_list must exist before getData runs, because getData appends to this field rather
        // than creating its own list.
        data_list = new ArrayList<Map<String, Object>>();
        getData();
        String[] from = {"image"};
        int[] to = {R.id.image};
        // SimpleAdapter copies each map's "image" value, a drawable resource id, into the
        // R.id.image view of item_manager.
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.item_manager, from, to);
        gview.setAdapter(sim_adapter);
    }

    /**
     * Appends one map per icon to data_list and returns that same list. Each call adds another
     * icon.length entries, so calling it twice would give sixteen cells.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * rl_dy, rl_hk and rl_gd all open the same popup. tv_edit opens the bottom menu and iv_edit
     * opens the second popup layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                showMenu();
                break;

            case R.id.rl_gd:
                showWLBg();
                break;
            case R.id.iv_edit:
                showWLBg2();
                break;
            case R.id.rl_dy:
                showWLBg();
                break;
            case R.id.rl_hk:
                showWLBg();
                break;
            default:
                break;
        }
    }

    /**
     * Shows dangance_bg as a full-screen focusable popup. Tapping the backdrop, the sure button or
     * the cancel button only dismisses it.
     */
    private void showWLBg() {
        View exitAppView = LayoutInflater.from(ManagerDACDetailsActivity.this).inflate(R.layout.dangance_bg, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        // Setting a background drawable lets touches outside the content and the back key close
        // the popup.
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        final Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        final Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        // The listener sits on the inflated root, so a tap anywhere on the popup that no child
        // consumes closes it.
        exitAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });

        // The sure button has no action beyond closing, the same as cancel.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });

    }

    /**
     * Same construction and dismiss behaviour as showWLBg, but inflates dangance_beizhu_bg. Both
     * layouts must contain btn_sure and btn_cancel, or the setOnClickListener calls fail on null.
     */
    private void showWLBg2() {
        View exitAppView = LayoutInflater.from(ManagerDACDetailsActivity.this).inflate(R.layout.dangance_beizhu_bg, null);
        final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        exitAppWindow.setFocusable(true);
        exitAppWindow.setOutsideTouchable(true);
        exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
        exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
        final Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
        final Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
        exitAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View
                                        v) {
                exitAppWindow.dismiss();
            }
        });

    }

    /**
     * Shows a full-screen menu anchored at the bottom with four actions and a cancel entry.
     */
    public void showMenu() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(R.layout.layout_dialog_show_edit, null, false);
        final TextView dialog_text_bzxx = (TextView) popView.findViewById(R.id.dialog_text_bzxx);
        final TextView dialog_text_tjda = (TextView) popView.findViewById(R.id.dialog_text_tjda);
        final TextView dialog_text_ghtm = (TextView) popView.findViewById(R.id.dialog_text_ghtm);
        final TextView dialog_text_del = (TextView) popView.findViewById(R.id.dialog_text_del);
        final TextView dialog_text_cancel = (TextView) popView.findViewById(R.id.dialog_text_cancel);
        // The fourth constructor argument makes the popup focusable at creation, so it takes key
        // and touch input at once.
        final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // A 0x90 alpha on black dims the screen behind the menu.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Each action dismisses the menu before opening the next popup, so two popups are never
        // shown at the same time.
        dialog_text_bzxx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                showWLBg();
            }
        });
        dialog_text_tjda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                showWLBg();
            }
        });
        dialog_text_ghtm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                showWLBg();
            }
        });
        dialog_text_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                showWLBg();
            }
        });
        dialog_text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // The anchor only gives the popup a window to attach to. rl_show_dialog must be a
        // LinearLayout in the activity layout, or the cast fails.
        LinearLayout layout = (LinearLayout) findViewById(R.id.rl_show_dialog);
        pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }
}
