/*
 * Shows a two-tab file list with four fixed rows, and tapping any row opens GoodsShelfActivity.
 * Tapping a tab only swaps which tab is highlighted. The adapter binds nothing to the rows, so the
 * tabs never change what the list shows.
 */
package com.file.filesmaster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.ViewHolder;

import java.util.ArrayList;

public class DangAnManagerActivity extends Activity {

    private ListView lv_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_order);
        lv_file = (ListView) findViewById(R.id.lv_file);
        final TextView tv_finished = (TextView) findViewById(R.id.tv_finished);
        final TextView tv_not_finished = (TextView) findViewById(R.id.tv_not_finished);
        // The tapped tab gets the bordered drawable and the other is reset to plain white; the two
        // listeners mirror each other.
        tv_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_finished.setBackgroundResource(R.drawable.btn_discuss_border_color);
                tv_not_finished.setBackgroundColor(Color.WHITE);

            }
        });

        tv_not_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_not_finished.setBackgroundResource(R.drawable.btn_discuss_border_color);
                tv_finished.setBackgroundColor(Color.WHITE);
            }
        });

        inintData();

    }

    /**
     * The four identical strings only set the row count; convert leaves each address_lv_item row
     * as inflated.
     */
    private void inintData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("在库");
        list.add("在库");
        list.add("在库");
        list.add("在库");

        lv_file.setAdapter(new CommonAdapter<String>(this, R.layout.address_lv_item, list) {
            @Override
            public void convert(ViewHolder helper, String item) {

            }
        });

        lv_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored, so every row opens the same screen with no extras.
                startActivity(new Intent(DangAnManagerActivity.this, GoodsShelfActivity.class));
            }
        });

    }
}
