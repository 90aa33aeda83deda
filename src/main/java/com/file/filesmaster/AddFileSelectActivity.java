/*
 * Reads four lists from the extras, shows only list in a tickable adapter, and keeps a running
 * count of the ticked rows. The move button sends the ticked positions to FileMoveToActivity. The
 * chosen place comes back as a MoveFileTo event on the EventBus, so the screen stays registered
 * from onCreate to onDestroy. The event handler writes the place's number into list and into the
 * level's own list at the same positions, so the two lists are taken to line up row for row.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.FileAddSelectAdapter;
import com.file.filesmaster.entity.MoveFileTo;
import com.file.filesmaster.entity.NewsFile;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Puts several of the boxes ("level" 2) or volumes (3) being added into one place: the rows ticked
 * in "list" go to the place picked in FileMoveToActivity. Then it returns result 12 with the four
 * lists ("list", "huolist", "boxlist", "celist") as they now are.
 */
public class AddFileSelectActivity extends BaseFragmentActivity implements OnClickListener {
	private ArrayList<NewsFile> list, huolist, boxlist, celist;
	private FileAddSelectAdapter adapter;
	private ImageView rb_qx;
	private TextView tv_select_count;
	/**
	 * Select-all state. It is toggled by the header row and is separate from single ticks.
	 */
	private boolean all = false;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_add);
		list = (ArrayList<NewsFile>) getIntent().getSerializableExtra("list");
		huolist = (ArrayList<NewsFile>) getIntent().getSerializableExtra("huolist");
		boxlist = (ArrayList<NewsFile>) getIntent().getSerializableExtra("boxlist");
		celist = (ArrayList<NewsFile>) getIntent().getSerializableExtra("celist");
		rb_qx = (ImageView) findViewById(R.id.rb_qx);
		tv_select_count = (TextView) findViewById(R.id.tv_select_count);
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new FileAddSelectAdapter(this, list, getIntent().getStringExtra("level"));
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter flips the tick at this position, and the count is read back from its
				// isSelect.
				adapter.notifyDataSetChanged(position, list);
				count();
			}
		});
		findViewById(R.id.rl_qx).setOnClickListener(this);
		findViewById(R.id.tv_move).setOnClickListener(this);
		count();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** The rows ticked, by position. */
	private ArrayList<Integer> selected() {
		ArrayList<Integer> positions = new ArrayList<Integer>();
		// Example: isSelect [true, false, true] gives positions [0, 2].
		for (int i = 0; i < adapter.isSelect.size(); i++) {
			if (adapter.isSelect.get(i)) {
				positions.add(i);
			}
		}
		return positions;
	}

	private void count() {
		tv_select_count.setText("已选" + selected().size() + "个");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_qx:
			all = !all;
			// Sets every row to the new all state, whatever single ticks were made before.
			adapter.notifyDataSetChanged(all, list);
			rb_qx.setBackgroundResource(all ? R.drawable.radio_true : R.drawable.radio_false);
			count();
			break;
		case R.id.tv_move:
			// With nothing ticked it warns and stays, so FileMoveToActivity never opens with an
			// empty selection.
			if (selected().isEmpty()) {
				Toast.makeText(this, "请选择档案", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent(this, FileMoveToActivity.class);
			// The positions refer to rows of list.
			intent.putIntegerArrayListExtra("list", selected());
			intent.putExtra("level", getIntent().getStringExtra("level"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/** The place picked for the ticked rows (MyApplication.listPosition). */
	public void onEventMainThread(MoveFileTo place) {
		// Level "2" updates boxlist and any other level updates celist; huolist is handed back
		// unchanged.
		ArrayList<NewsFile> levelList = "2".equals(getIntent().getStringExtra("level")) ? boxlist : celist;
		// The positions are read from MyApplication.listPosition, not from this screen's ticks.
		for (int position : MyApplication.listPosition) {
			list.get(position).setRelationid_number(place.getNumber());
			levelList.get(position).setRelationid_number(place.getNumber());
		}
		Intent data = new Intent();
		data.putExtra("list", list);
		data.putExtra("huolist", huolist);
		data.putExtra("boxlist", boxlist);
		data.putExtra("celist", celist);
		// Result code 12 carries all four lists back, the changed ones and huolist alike.
		setResult(12, data);
		finish();
	}
}
