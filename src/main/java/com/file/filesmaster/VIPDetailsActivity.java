/*
 * Menu screen with a two-entry search list and three action buttons. Every row opens
 * SeacherReasultActivity and every button opens OrderOKActivity.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.ViewHolder;

import java.util.ArrayList;

public class VIPDetailsActivity extends BaseFragmentActivity implements
		OnClickListener {
	private ListView lv_seacher;
	private RelativeLayout rl_dy, rl_hk, rl_gd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_details);
		inintView();
	}

	private void inintView() {
		lv_seacher = (ListView) findViewById(R.id.lv_seacher);
		rl_dy = (RelativeLayout) findViewById(R.id.rl_dy);
		rl_hk = (RelativeLayout) findViewById(R.id.rl_hk);
		rl_gd = (RelativeLayout) findViewById(R.id.rl_gd);
		rl_dy.setOnClickListener(this);
		rl_hk.setOnClickListener(this);
		rl_gd.setOnClickListener(this);
		inintData();
	}

	private void inintData() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("订单查询");
		list.add("档案箱查询");

		// convert binds nothing, so both rows show only the item layout as inflated; the two
		// strings never reach the view.
		lv_seacher.setAdapter(new CommonAdapter<String>(this,
				R.layout.details_listview_item, list) {

			@Override
			public void convert(ViewHolder holder, String t) {

			}
		});
		lv_seacher.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is ignored, so both rows open the same screen with no extras.
				startActivity(new Intent(VIPDetailsActivity.this,
						SeacherReasultActivity.class));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// All three buttons start OrderOKActivity with no extra, so the target cannot tell which
		// one was pressed.
		switch (v.getId()) {
		case R.id.rl_gd:
			startActivity(new Intent(this, OrderOKActivity.class));
			break;
		case R.id.rl_dy:
			startActivity(new Intent(this, OrderOKActivity.class));
			break;
		case R.id.rl_hk:
			startActivity(new Intent(this, OrderOKActivity.class));
			break;

		default:
			break;
		}
	}
}
