/*
 * Shows the detail screen for one order: the order passed in the intent is sent to the server, and
 * the reply fills the header fields, a timeline list and a product list. loadSoure shows a
 * progress dialog and submits an OrderListRunnable to the shared thread pool with the member token
 * and order id. The runnable reports back through mHandler, which stores the reply in orderlist
 * and then calls initDatas. Tapping a product row gathers that product's archive entries and opens
 * VIPDYDAActivity. The row click handler relies on orderlist, which is only set once the reply
 * arrives.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.TimeLineAdapter;
import com.file.filesmaster.entity.ExpressList;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.OrderStatus;
import com.file.filesmaster.entity.Product;
import com.file.filesmaster.runnable.OrderListRunnable;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;

import java.util.ArrayList;

/**
 * 物流详情
 *
 */
public class LogisticsActivity extends BaseFragmentActivity {
	private NoScrollListView lv_list,lv_order;
	private TimeLineAdapter adapter;
	private ImageView iv_title;
	private TextView tv_order_number,tv_order_time,tv_order_mobile,tv_order_data;
	private OrderList list;
	private Button btn_zhifu;
	private TextView tv_wl_zt;
	private TextView tv_ydh;
	private TextView tv_kd;
	/**
	 * Read from the "order" extra; its order id is sent in the request, and its status decides
	 * whether product 7 rows open and show their arrow.
	 */
	private OrderList order;
	private ExpressList expressList;
	private MyDialog dialog;
	/**
	 * Server reply; stays null until mHandler receives message 1.
	 */
	private OrderStatus orderlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		lv_list= (NoScrollListView) findViewById(R.id.lv_list);
		lv_order= (NoScrollListView) findViewById(R.id.lv_order);
		list= (OrderList) getIntent().getSerializableExtra("orderlist");
		tv_order_number= (TextView) findViewById(R.id.tv_order_number);
		tv_order_time= (TextView) findViewById(R.id.tv_order_time);
		tv_order_mobile= (TextView) findViewById(R.id.tv_order_mobile);
		tv_order_data= (TextView) findViewById(R.id.tv_order_data);
		btn_zhifu= (Button) findViewById(R.id.btn_zhifu);
		// loadSoure calls getOrder_id on this without a null check, so callers must supply the
		// "order" extra.
		order= (OrderList) getIntent().getSerializableExtra("order");
		// A divider height of 0 draws the timeline rows with no gaps.
		lv_list.setDividerHeight(0);
		String order_status=getIntent().getStringExtra("order_status");
		btn_zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LogisticsActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
			}
		});

		// Must run after order is read, because the request body needs its order id.
		loadSoure();
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// lv_order gets no adapter until initDatas runs, so no row can be tapped before
				// orderlist is set.
				final String pid=orderlist.getPro_list().get(position).getProduct_id();
				// Only product ids 1, 7, 8, 9 and 12 react to a tap; rows with any other id do
				// nothing.
				if (pid.equals("1")||pid.equals("8")||pid.equals("9")||pid.equals("7")||pid.equals("12")){
					// Holds the archive entries of the tapped product. Each id reads its own
					// getter, and a null archive list leaves this empty.
					final ArrayList<String> list = new ArrayList<String>();
					if (pid.equals("1")){
						if (orderlist.getPro_list().get(position).getBorrow_archives()!=null){
							for (int i = 0;i<orderlist.getPro_list().get(position).getBorrow_archives().size();i++){
								list.add(orderlist.getPro_list().get(position).getBorrow_archives().get(i));
							}
						}
					}
					if (pid.equals("8")){
						if (orderlist.getPro_list().get(position).getBackup_archives()!=null){
							for (int i = 0;i<orderlist.getPro_list().get(position).getBackup_archives().size();i++){
								list.add(orderlist.getPro_list().get(position).getBackup_archives().get(i));
							}
						}
					}
					if (pid.equals("9")){
						if (orderlist.getPro_list().get(position).getDestroy_archives()!=null){
							for (int i = 0;i<orderlist.getPro_list().get(position).getDestroy_archives().size();i++){
								list.add(orderlist.getPro_list().get(position).getDestroy_archives().get(i));
							}
						}
					}
					if (pid.equals("12")){
						if (orderlist.getPro_list().get(position).getNulled_archives()!=null){
							for (int i = 0;i<orderlist.getPro_list().get(position).getNulled_archives().size();i++){
								list.add(orderlist.getPro_list().get(position).getNulled_archives().get(i));
							}
						}
					}
					if (pid.equals("7")){
						if (orderlist.getPro_list().get(position).getNew_archives()!=null){
							for (int i = 0;i<orderlist.getPro_list().get(position).getNew_archives().size();i++){
								list.add(orderlist.getPro_list().get(position).getNew_archives().get(i));
							}
						}
					}
					// Product 7 opens only when the order status is "10" and new archives exist,
					// and it sends no "pid" extra. The other ids always open, even with an empty
					// list, and pass their pid.
					if (pid.equals("7")){
						if (order!=null&&order.getOrder_status()!=null&&order.getOrder_status().equals("10")){
							if (orderlist.getPro_list().get(position).getNew_archives()!=null){
								Intent intent=new Intent(LogisticsActivity.this,VIPDYDAActivity.class);
								intent.putExtra("eid",orderlist.getEnterprise_id());
								intent.putExtra("orderList",list);
								intent.putExtra("isOkOrder",true);
								intent.putExtra("orderStatus",true);
								startActivity(intent);
							}
						}
					}else {
						Intent intent=new Intent(LogisticsActivity.this,VIPDYDAActivity.class);
						intent.putExtra("eid",orderlist.getEnterprise_id());
						intent.putExtra("orderList",list);
						intent.putExtra("isOkOrder",true);
						intent.putExtra("pid",pid);
						intent.putExtra("orderStatus",true);
						startActivity(intent);
					}
				}
			}

		});

	}
	/**
	 * Called on the UI thread once orderlist is set. Order status "1" shows the pay button, and
	 * the timeline adapter is built only when a status is present.
	 */
	protected void initDatas() {
		tv_order_mobile.setText(orderlist.getTelphone1());
		tv_order_data.setText(orderlist.getTelphone2());
		tv_order_time.setText(orderlist.getOrder_info().getTime());
		tv_order_number.setText(orderlist.getOrder_info().getSn());
		if (orderlist.getOrder_info().getOrder_status()!=null){
			if (orderlist.getOrder_info().getOrder_status().equals("1")){
				btn_zhifu.setVisibility(View.VISIBLE);
			}else{
				btn_zhifu.setVisibility(View.GONE);
			}
			adapter = new TimeLineAdapter(LogisticsActivity.this, orderlist.getLog_list(),orderlist.getOrder_info().getOrder_id(),orderlist.getOrder_info().getOrder_status(),orderlist.getHave_map());
			lv_list.setAdapter(adapter);

		}
		lv_order.setAdapter(new CommonAdapter<Product>(LogisticsActivity.this, R.layout.lv_order_status, orderlist.getPro_list()) {

			@Override
			public void convert(ViewHolder holder, Product t) {
				holder.setImageUrl(R.id.iv_order, t.getProduct_thumb());
				holder.setText(R.id.tv_name, t.getProduct_title());
				holder.setText(R.id.tv_numbers, t.getProduct_number());
				// Net effect on the arrow: for product 7 it is shown only when the order status is
				// "10"; for any other id the else branch below makes it visible again. For
				// example, id 12 is hidden here and then shown.
				if (!(t.getProduct_id().equals("1")||t.getProduct_id().equals("8")||t.getProduct_id().equals("9"))){
					holder.setINvisible(R.id.iv_jt,false);
				}
				if (t.getProduct_id().equals("7")){
					if (order!=null&&order.getOrder_status()!=null){
						if (order.getOrder_status().equals("10")){
							holder.setVisible(R.id.iv_jt,true);
						}else{
							holder.setINvisible(R.id.iv_jt,false);
						}
					}else{
						holder.setINvisible(R.id.iv_jt,false);
					}
				}else{
					holder.setVisible(R.id.iv_jt,true);
				}
			}
		});
	}

	private void loadSoure() {
		// The dialog is dismissed only when message 1 arrives.
		dialog=new MyDialog(this);
		dialog.show();
		String token=SystemTempData.getInstance(this).getToken();
		// The keys pair by position with values, so member_id carries the stored token.
		String keys[] = {"member_id","order_id"};
		String values[]={token,order.getOrder_id()};
		String json=StringUtils.getStringToJson(keys, values);
		Log.i("test", json);
		MyApplication.getInstance().threadPool.submit(new OrderListRunnable(json, mHandler));
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and the
	 * runOnUiThread call executes at once. Any what value other than 1 is ignored and the dialog
	 * stays open.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					orderlist=(OrderStatus) msg.obj;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							initDatas();
						}
					});
					break;
			}
		}

	};
	public void goBack(View v) {
		finish();
	}
	/**
	 * Status "3" reads as signed for; every other value shows unsigned. The text is green in both
	 * cases.
	 */
	protected void ininExpress() {
		if("3".equals(expressList.getStatus())){
			tv_wl_zt.setText("已签收");
		}else{
			tv_wl_zt.setText("未签收");
		}
		tv_wl_zt.setTextColor(Color.GREEN);
		tv_ydh.setText(expressList.getMailNo());
		tv_kd.setText(expressList.getExpTextName());
		inintStatus();
	}

	/**
	 * Maps the numeric express status to a label: for example "2" gives "派送中", and a code outside
	 * 0–4 gives null. Integer.valueOf throws NumberFormatException if the status is not numeric.
	 */
	private String inintStatus() {
		String content=null;
		int status=Integer.valueOf(expressList.getStatus());
		switch (status){
			case 1:content="正常";break;
			case 0:content="查询失败";break;
			case 2:content="派送中";break;
			case 3:content="已签收";break;
			case 4:content="退回";break;
			default:break;
		}
		return content;
	}

}
