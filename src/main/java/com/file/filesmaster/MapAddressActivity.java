/*
 * Shows map content for one order. onCreate reads the orderId extra and enables JavaScript and DOM
 * storage on a WebView, then loadSoure shows a loading dialog and submits a MapAddressRunnable to
 * the shared thread pool. The runnable reports back through mHandler: what 1 carries an HTML
 * string, which is stored in html and loaded by inintData, while what 2 only closes the dialog.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.mapapi.map.BaiduMap;
import com.file.filesmaster.entity.Address;
import com.file.filesmaster.runnable.MapAddressRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.view.MyDialog;

public class MapAddressActivity extends BaseFragmentActivity {
    private WebView mapView;
    private WebSettings wbSettings;
    private BaiduMap map;
    private Address address;
    private MyDialog dialog;
    String html;
    private String orderId;
    /**
     * The handler is created on the main thread, so handleMessage runs on the UI looper. dialog is
     * assigned in loadSoure before the task is submitted, so it is non-null here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    html = (String) msg.obj;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            inintData();
                        }
                    });
                    break;
                case 2:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        orderId = getIntent().getStringExtra("orderId");
        inintView();
        loadSoure();
    }

    /**
     * Loads the fetched HTML with the map API address as the base URL, so relative script and
     * resource references in the page resolve against that host. html must already have been set
     * by the handler.
     */
    private void inintData() {
        mapView.loadDataWithBaseURL("http://api.map.baidu.com/api?v=2.0&ak=YOUR_BAIDU_MAP_AK", html, "text/html; charset=UTF-8", null, null);
    }

    private void inintView() {
        mapView = (WebView) findViewById(R.id.wb_view);
        wbSettings = mapView.getSettings();
        wbSettings.setJavaScriptEnabled(true);
        wbSettings.setDomStorageEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void loadSoure() {
        dialog = new MyDialog(MapAddressActivity.this);
        dialog.show();
        // The request body is a JSON object built from parallel key and value arrays, here
        // order_id mapped to the intent extra.
        String[] key = {"order_id"};
        String[] values = {orderId};

        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new MapAddressRunnable(jsonString, mHandler));
    }
}
