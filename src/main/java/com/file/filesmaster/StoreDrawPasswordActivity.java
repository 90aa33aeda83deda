/*
 * Shows a gesture-pattern screen and checks the drawn pattern against the password passed in the
 * launching intent. onCreate fills the header with the user's greeting and avatar options, reads
 * the "pwd", "type" and "rId" extras, and registers a completion listener on the pattern view.
 * That listener converts the drawn digits to the stored form and compares them with pwd; on a
 * match it ends with result code 20. Back presses, whether from the title button or the hardware
 * key, post "set_sys_tocenter" on EventBus before closing. showMenu builds a full-screen popup of
 * shortcuts to other screens.
 */
package com.file.filesmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

public class StoreDrawPasswordActivity extends BaseFragmentActivity {

    private LocusPassWordView mPwdView;
    private Context mContext;
    private String pwd, type, caId;
    private TextView show_more_select, tv_name;
    private CircleImageView civ_user;
    /**
     * Its handleMessage body is empty, so any message sent here is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_pwd);
        show_more_select = (TextView) findViewById(R.id.show_more_select);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_back.setText("取消");
        civ_user = (CircleImageView) findViewById(R.id.civ_user);
        // The avatar is hidden here, but the image loader below still loads the user image into
        // it.
        civ_user.setVisibility(View.GONE);
        mContext = getApplicationContext();
        mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);
        // Options: clear the view before loading, cache on disk, scale exactly, decode as RGB_565
        // (2 bytes per pixel), and fade in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        // The summary is prefixed to the name only when it is non-empty; a null or "" summary
        // gives the name-only greeting.
        String company = SystemTempData.getInstance(this).getSummary();
        if (!TextUtils.isEmpty(company)) {
            tv_name.setText("欢迎你，" + company + SystemTempData.getInstance(this).getName());
        } else {
            tv_name.setText("欢迎你，" + SystemTempData.getInstance(this).getName());
        }

        ImageLoader.getInstance().displayImage(SystemTempData.getInstance(this).getUserImg(), civ_user, options);
        // pwd is expected to be present, because onComplete calls pwd.equals on every non-empty
        // pattern.
        pwd = getIntent().getStringExtra("pwd");
        type = getIntent().getStringExtra("type");
        caId = getIntent().getStringExtra("rId");

        String from = getIntent().getStringExtra("from");
        // When launched from StoreFragment, the greeting is replaced by the instruction to connect
        // at least four points, and the menu entry is hidden.
        if (from != null && "StoreFragment".equals(from)) {
            tv_name.setText("绘制手势，请至少连接四个点");
            show_more_select.setVisibility(View.GONE);
        }

        mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // Each character is lowered by one before comparison, so a digit d becomes d-1.
                // For example, "1235" becomes "0124"; a '0' character would append "-1".
                final StringBuffer password = new StringBuffer();
                for (int i = 0; i < mPassword.length(); i++) {
                    char temp = mPassword.charAt(i);
                    int number = temp - 1 - '0';
                    password.append(number);
                }
                // An empty pattern skips the comparison, with no toast and no error mark.
                if (!TextUtils.isEmpty(mPassword)) {
                    // On a match, result code 20 is what the caller reads; finish() runs before
                    // the toast is shown.
                    if (pwd.equals(password.toString())) {
                        mPwdView.markError();

                        setResult(20);

                        finish();
                        Toast.makeText(StoreDrawPasswordActivity.this, "密码正确", Toast.LENGTH_LONG).show();
                    } else {
                        // On a mismatch the pattern is marked as an error and the screen stays
                        // open for another try.
                        mPwdView.markError();
                        Toast.makeText(StoreDrawPasswordActivity.this, "密码错误", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        // The menu entry is hidden whatever the "from" extra is, and its click listener does
        // nothing.
        show_more_select.setVisibility(View.GONE);
        show_more_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });

    }

    /**
     * Inflates the dialog layout into a focusable full-screen popup. Its four entries each dismiss
     * the popup before acting.
     */
    public void showMenu() {
        LayoutInflater manager = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = manager.inflate(R.layout.layout_dialog_show, null, false);
        TextView dialog_text_voice = (TextView) popView.findViewById(R.id.dialog_text_voice);
        TextView dialog_text_phone = (TextView) popView.findViewById(R.id.dialog_text_phone);
        TextView dialog_text_problem = (TextView) popView.findViewById(R.id.dialog_text_problem);
        TextView dialog_text_cancel = (TextView) popView.findViewById(R.id.dialog_text_cancel);
        final PopupWindow pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 0x90000000 is black with alpha 0x90, giving a translucent backdrop. Setting a background
        // drawable together with outside-touchable lets a touch outside the content dismiss the
        // popup.
        ColorDrawable dw = new ColorDrawable(0x90000000);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        dialog_text_voice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(StoreDrawPasswordActivity.this, VoiceActivity.class));
            }
        });
        dialog_text_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone entry and the problem entry both open LoginActivity.
                pop.dismiss();
                startActivity(new Intent(StoreDrawPasswordActivity.this, LoginActivity.class));
            }
        });
        dialog_text_problem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(StoreDrawPasswordActivity.this, LoginActivity.class));
            }
        });
        dialog_text_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_show_dialog);

        // Anchors the popup to rl_show_dialog at the bottom, so that view must exist in the
        // current layout.
        pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void back(View v) {
        // The title-bar back posts the same event as the hardware back key, after the base class
        // handles the click.
        super.back(v);
        EventBus.getDefault().post("set_sys_tocenter");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is consumed (returns true). Every other key goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post("set_sys_tocenter");
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
