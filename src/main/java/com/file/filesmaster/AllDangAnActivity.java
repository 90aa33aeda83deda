/*
 * Shows four archive counts for one enterprise and opens the matching list screen when a count row
 * is tapped. onCreate reads the enterprise id from the "eid" extra and submits a single count
 * request to the thread pool; when code 0 arrives, mHandler writes the four counts into the text
 * views. Each row forwards eid plus flags that choose which list OnLineActivity or
 * YongLibraryActivity shows.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.filesmaster.entity.AllDangAn;
import com.file.filesmaster.entity.VIPYeWu;
import com.file.filesmaster.runnable.AllDangAnRunnable;
import com.file.filesmaster.utils.JSONUtils;

public class AllDangAnActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView tv_zk;
    private TextView tv_lk;
    private TextView tv_ylk;
    private TextView tv_xh;
    private RelativeLayout rl_zl;
    private RelativeLayout rl_lk;
    private RelativeLayout rl_yjlk;
    private RelativeLayout rl_xh;

    /**
     * Latest counts reply; it stays null until code 0 arrives, and nothing reads it before then.
     */
    private AllDangAn dangan;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 0 is the only handled reply; any other code leaves the text views as the
                // layout set them.
                case 0:
                    dangan = (AllDangAn) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The four counts map in order to tv_zk, tv_lk, tv_ylk and tv_xh,
                            // which sit in rows rl_zl, rl_lk, rl_yjlk and rl_xh.
                            tv_zk.setText(dangan.getCount1());
                            tv_lk.setText(dangan.getCount2());
                            tv_ylk.setText(dangan.getCount3());
                            tv_xh.setText(dangan.getCount4());
                        }
                    });
                    break;
            }

        }
    };
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_dangan);
        // A missing "eid" extra leaves eid null; it is still sent in the request and forwarded to
        // every row's screen.
        eid = getIntent().getStringExtra("eid");
        tv_zk = (TextView) findViewById(R.id.tv_zk);
        tv_lk = (TextView) findViewById(R.id.tv_lk);
        tv_ylk = (TextView) findViewById(R.id.tv_ylk);
        tv_xh = (TextView) findViewById(R.id.tv_xh);
        rl_zl = (RelativeLayout) findViewById(R.id.rl_zl);
        rl_lk = (RelativeLayout) findViewById(R.id.rl_lk);
        rl_yjlk = (RelativeLayout) findViewById(R.id.rl_yjlk);
        rl_xh = (RelativeLayout) findViewById(R.id.rl_xh);
        loadSoure();


        rl_zl.setOnClickListener(this);
        rl_lk.setOnClickListener(this);
        rl_yjlk.setOnClickListener(this);
        rl_xh.setOnClickListener(this);
    }

    /**
     * The request body is a VIPYeWu entity with only its enterprise id set, serialized by
     * JSONUtils.
     */
    private void loadSoure() {
        VIPYeWu vipyewu = new VIPYeWu();
        vipyewu.setEnterprise_id(eid);
        String jsonString = JSONUtils.toJson(vipyewu);
        MyApplication.getInstance().threadPool.submit(new AllDangAnRunnable(jsonString, mHandler));
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // rl_zl and rl_lk both open OnLineActivity and differ only in isonline (true for
            // rl_zl, false for rl_lk); both send isYong false and vip "vip".
            case R.id.rl_zl:

                intent = new Intent(AllDangAnActivity.this, OnLineActivity.class);
                intent.putExtra("isonline", true);
                intent.putExtra("isYong", false);
                intent.putExtra("vip", "vip");
                intent.putExtra("eid", eid);
                startActivity(intent);

                break;
            case R.id.rl_lk:
                intent = new Intent(AllDangAnActivity.this, OnLineActivity.class);
                intent.putExtra("isonline", false);
                intent.putExtra("isYong", false);
                intent.putExtra("vip", "vip");
                intent.putExtra("eid", eid);
                startActivity(intent);
                break;
            // rl_yjlk and rl_xh both open YongLibraryActivity with isNulled true and differ only
            // in isDestroy (false for rl_yjlk, true for rl_xh).
            case R.id.rl_yjlk:
                intent = new Intent(AllDangAnActivity.this, YongLibraryActivity.class);
                intent.putExtra("eid", eid);
                intent.putExtra("isDestroy", false);
                intent.putExtra("isNulled", true);
                startActivity(intent);
                break;
            case R.id.rl_xh:
                intent = new Intent(AllDangAnActivity.this, YongLibraryActivity.class);
                intent.putExtra("eid", eid);
                intent.putExtra("isDestroy", true);
                intent.putExtra("isNulled", true);
                startActivity(intent);
                break;
        }

    }


}
