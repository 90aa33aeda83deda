/*
 * Posts a comment on a news item, using the news id from the "id" extra, the text from the input
 * box and the member id from the stored token. A blocking MyDialog is shown while the request runs
 * on the thread pool. mHandler then finishes with result 10 on code 1, or on code 2 dismisses the
 * dialog and shows a failure toast.
 */
package com.file.filesmaster;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.file.filesmaster.runnable.CommentRunnable;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;

public class CommentActivity extends BaseFragmentActivity {

    private EditText et_comment;
    private Button btn_ok;
    private String newsId;

    /**
     * Created anew for each submission in loadSoure, so it is non-null whenever a reply arrives.
     */
    private MyDialog dialog;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Result code 10 is set before finish so the starting activity can
                    // see the post succeeded.
                    CommentActivity.this.setResult(10);
                    CommentActivity.this.finish();

                    break;

                case 2:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the failure path dismisses the dialog, leaving the user on this
                            // screen to edit and resend.
                            dialog.dismiss();
                            Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_LONG).show();
                        }
                    });
                    break;
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        et_comment = (EditText) findViewById(R.id.et_comment);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        newsId = getIntent().getStringExtra("id");


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String comment = et_comment.getText().toString();
                // TextUtils.isEmpty rejects only zero-length text, so whitespace-only comments are
                // still sent.
                if (!TextUtils.isEmpty(comment)) {

                    loadSoure(comment);
                } else {
                    Toast.makeText(CommentActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void loadSoure(String comment) {


        dialog = new MyDialog(this);
        dialog.show();


        // Keys and values pair up by index: news_id, member_id and content.
        String[] key = {"news_id", "member_id", "content"};
        String id = SystemTempData.getInstance(this).getToken();
        String[] values = {newsId, id, comment};
        String jsonString = StringUtils.getStringToJson(key, values);
        Log.i("test", jsonString);
        MyApplication.getInstance().threadPool.submit(new CommentRunnable(jsonString, mHandler));

    }
}
