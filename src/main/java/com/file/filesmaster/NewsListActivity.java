/*
 * Shows one news article with its comments. initView reads the id extra and wires the comment
 * button, then loadSoure shows a dialog and submits a NewsListRunnable for that news id and page.
 * On success mHandler stores the IndexDetail, merges its comment list into comList, and fills the
 * title, time, HTML body and comment list. Returning from CommentActivity with result 10 reloads
 * page 1 and replaces the comments instead of appending to them.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.file.filesmaster.entity.Comment;
import com.file.filesmaster.entity.IndexDetail;
import com.file.filesmaster.runnable.NewsListRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListActivity extends BaseFragmentActivity {
    private Button btn_commet;
    private TextView tv_title, tv_news_name, tv_news_time, tv_pl_number;
    /**
     * The page number sent with each request. In this class it starts at 1 and is only ever reset
     * to 1.
     */
    private int page = 1;
    private LinearLayout ll_comment;
    private ScrollView slv_news;
    private NoScrollListView lv_discuss;
    private WebView wb_news;
    private CommonAdapter<Comment> adapter;
    /**
     * Comments accumulate here across loads, and each adapter that initComment builds wraps this
     * same list object.
     */
    private ArrayList<Comment> comList = new ArrayList<Comment>();
    private HashMap<String, String> map;
    private String newsId;
    private IndexDetail indexDetail;
    private MyDialog dialog;
    private boolean isClear = false;
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    indexDetail = (IndexDetail) msg.obj;
                    // isClear replaces the comments instead of appending. For example, with 3
                    // comments shown and one more added, a reload returning 4 leaves 4 in the list
                    // rather than 7. The flag is cleared right after use.
                    if (isClear) {

                        comList.clear();
                        isClear = false;
                    }
                    comList.addAll(indexDetail.getCom_list());

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            inintData();
                            initComment();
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


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Registered under its simple class name, so other code can finish this screen through
        // MyApplication.destoryActivity.
        MyApplication.getInstance().addDestoryActivity(this, NewsListActivity.class.getSimpleName());
        initView();
        loadSoure();
    }

    private void initView() {
        newsId = getIntent().getStringExtra("id");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("新闻资讯");
        lv_discuss = (NoScrollListView) findViewById(R.id.lv_discuss);
        slv_news = (ScrollView) findViewById(R.id.slv_news);
        wb_news = (WebView) findViewById(R.id.wb_news);
        tv_news_name = (TextView) findViewById(R.id.tv_news_name);
        tv_news_time = (TextView) findViewById(R.id.tv_news_time);
        tv_pl_number = (TextView) findViewById(R.id.tv_pl_number);
        btn_commet = (Button) findViewById(R.id.btn_commet);
        ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
        // Posting defers the scroll to the top until after onCreate has returned.
        slv_news.post(new Runnable() {
            @Override
            public void run() {
                slv_news.scrollTo(0, 0);
            }
        });
        btn_commet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListActivity.this,
                        CommentActivity.class);
                intent.putExtra("id", newsId);
                // Request code 1 is matched in onActivityResult, where result code 10 triggers a
                // reload.
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Fills the header and body from indexDetail. JavaScript is enabled before loadData, and the
     * body HTML is passed with a null encoding.
     */
    private void inintData() {
        tv_news_name.setText(indexDetail.getNews().getTitle());
        tv_news_time.setText(indexDetail.getNews().getTime());
        WebSettings webSettings = wb_news.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        wb_news.loadData(indexDetail.getNews().getContent(), "text/html; charset=UTF-8", null);

    }

    /**
     * The comment section and count are shown only when comList is non-empty. For example, five
     * comments set tv_pl_number to "5", and zero hides ll_comment entirely. A new adapter is built
     * on every call.
     */
    private void initComment() {
        if (comList.size() > 0) {
            ll_comment.setVisibility(View.VISIBLE);
            tv_pl_number.setText(Integer.toString(comList.size()));
            adapter = new CommonAdapter<Comment>(this, R.layout.lv_discuss_item, comList) {

                @Override
                public void convert(ViewHolder holder, Comment com) {
                    holder.setText(R.id.tv_name, com.getUsername());
                    holder.setText(R.id.tv_discuss_time, com.getTime());
                    holder.setText(R.id.tv_discuss_content, com.getContent());
                    holder.setImageUrl(R.id.user_icon, com.getHeadimgurl());
                }

            };
            lv_discuss.setAdapter(adapter);
        } else {
            ll_comment.setVisibility(View.GONE);

        }
    }

    private void loadSoure() {
        dialog = new MyDialog(NewsListActivity.this);
        dialog.show();
        // Both values are sent as strings, so page 1 becomes "1".
        String[] key = {"news_id", "page"};
        String[] values = {newsId, Integer.toString(page)};

        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new NewsListRunnable(
                jsonString, mHandler));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // page is reset and isClear is set before loadSoure, so the reloaded first page replaces
        // the old comments.
        if (requestCode == 1 && resultCode == 10) {
            page = 1;
            isClear = true;
            loadSoure();
        }
    }
}
