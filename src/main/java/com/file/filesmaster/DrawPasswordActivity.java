/*
 * Checks a drawn gesture pattern against the code passed in the "pwd" extra and, on a match, opens
 * FileSelectAddActivity for the file named by the "rId" and "name" extras. The header shows a
 * welcome with the stored company summary, name and avatar. When the "from" extra is
 * "StoreFragment", the header shows a drawing prompt instead and the menu button is hidden. The
 * menu popup leads to VoiceActivity or LoginActivity. Leaving by the back key, by the back button
 * or through a successful match posts "set_sys_tocenter" on EventBus.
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
import android.view.ViewGroup;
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

public class DrawPasswordActivity extends BaseFragmentActivity {

    /**
     * Expected pattern as 0-based digits; it must be non-null once a non-empty pattern is drawn,
     * because equals is called on it.
     */
    private String pwd;
    private LocusPassWordView mPwdView;
    /**
     * File id from the "rId" extra, forwarded as "fileid" on a match.
     */
    private String caId;
    private TextView show_more_select;
    private CircleImageView civ_user;
    private TextView tv_name;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_pwd);
        show_more_select = (TextView) findViewById(R.id.show_more_select);
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_back.setText("取消");
        civ_user = (CircleImageView) findViewById(R.id.civ_user);
        mContext = getApplicationContext();
        mPwdView = (LocusPassWordView) findViewById(R.id.mPassWordView);

        // The avatar is cached on disk, scaled exactly to the view, decoded as RGB_565 and faded
        // in over 300 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        String company = SystemTempData.getInstance(this).getSummary();
        // With a stored summary, it is placed directly before the name after the greeting;
        // otherwise the greeting is followed by the name alone.
        if (!TextUtils.isEmpty(company)) {
            tv_name.setText("欢迎你，" + company + SystemTempData.getInstance(this).getName());
        } else {
            tv_name.setText("欢迎你，" + SystemTempData.getInstance(this).getName());
        }

        ImageLoader.getInstance().displayImage(SystemTempData.getInstance(this).getUserImg(), civ_user, options);



        pwd = getIntent().getStringExtra("pwd");


        caId = getIntent().getStringExtra("rId");

        String from = getIntent().getStringExtra("from");
        if (from != null) {
            // For StoreFragment, the welcome line is replaced by a prompt to connect at least four
            // points, and the menu is hidden.
            if ("StoreFragment".equals(from)) {
                tv_name.setText("绘制手势，请至少连接四个点");

                show_more_select.setVisibility(View.GONE);
            }
        }


        mPwdView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                StringBuffer password = new StringBuffer();
                // Each drawn point character is shifted down by one to match pwd's numbering: the
                // pattern "1234" gives 0, 1, 2, 3, so the compared string is "0123". A '0'
                // character would produce "-1".
                for (int i = 0; i < mPassword.length(); i++) {
                    char temp = mPassword.charAt(i);
                    int number = temp - 1 - '0';
                    password.append(number);
                }
                // An empty pattern is ignored with no toast; the loop above has already run but
                // produced "".
                if (!TextUtils.isEmpty(mPassword)) {
                    if (pwd.equals(password.toString())) {
                        Intent intent = new Intent(DrawPasswordActivity.this, FileSelectAddActivity.class);
                        intent.putExtra("fileid", caId);
                        intent.putExtra("filename", getIntent().getStringExtra("name"));
                        startActivity(intent);
                        mPwdView.markError();
                        EventBus.getDefault().post("set_sys_tocenter");
                        DrawPasswordActivity.this.finish();
                        Toast.makeText(DrawPasswordActivity.this, "密码正确", Toast.LENGTH_LONG).show();

                    } else {
                        // On a mismatch the view shows the error state and the activity stays open
                        // for another try.
                        mPwdView.markError();
                        Toast.makeText(DrawPasswordActivity.this, "密码错误", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });

        show_more_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showMenu();
            }
        });


    }


    /**
     * Builds a full-screen popup shown at the bottom of rl_show_dialog; each option dismisses it
     * before starting its screen, and cancel only dismisses.
     */
    public void showMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.layout_dialog_show, null, false);
        TextView dialog_text_voice = (TextView) popView.findViewById(R.id.dialog_text_voice);
        TextView dialog_text_phone = (TextView) popView.findViewById(R.id.dialog_text_phone);
        TextView dialog_text_problem = (TextView) popView.findViewById(R.id.dialog_text_problem);
        TextView dialog_text_cancel = (TextView) popView.findViewById(R.id.dialog_text_cancel);

        // The fourth constructor argument already makes the window focusable; setFocusable below
        // repeats it.
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
// 设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0x90000000);
        pop.setBackgroundDrawable(dw);
// 设置PopupWindow是否能响应外部点击事件
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);

        dialog_text_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(DrawPasswordActivity.this, VoiceActivity.class));
            }
        });
        dialog_text_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The phone and problem options both open LoginActivity.
                startActivity(new Intent(DrawPasswordActivity.this, LoginActivity.class));

            }
        });
        dialog_text_problem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(DrawPasswordActivity.this, LoginActivity.class));
            }
        });
        dialog_text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_show_dialog);
        pop.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Posts "set_sys_tocenter" after the base class's back handling has run.
     */
    @Override
    public void back(View view) {
        super.back(view);
        EventBus.getDefault().post("set_sys_tocenter");

    }

    /**
     * Handles no message codes, so any message sent to it is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled after posting the event and finishing;
        // every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post("set_sys_tocenter");
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
