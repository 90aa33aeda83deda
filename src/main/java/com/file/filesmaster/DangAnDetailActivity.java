/*
 * Shows the file detail layout and keeps the FileOnline passed under the "searcher" extra; a
 * different Serializable there throws ClassCastException.
 */
package com.file.filesmaster;

import android.os.Bundle;

import com.file.filesmaster.entity.FileOnline;

public class DangAnDetailActivity extends BaseFragmentActivity {

    private FileOnline file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);
        file = (FileOnline) getIntent().getSerializableExtra("searcher");
    }
}
