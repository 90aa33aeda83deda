/*
 * Shows an order confirmation screen and places the order. onCreate reads the request JSON and the
 * selected files from the Intent, pulls per-product file id lists out of that JSON, and then
 * loadSoure sends the JSON to OrderOkRunnable on the app thread pool. Results come back to
 * mHandler by message code, and code 1 fills in the address, price, service text and product list.
 * The spinner, the product rows, the date wheels and the adapter's setchangeMoney callback change
 * state held in fields, and toOrder packs those fields and the displayed texts into an OrderJsons
 * sent through OrderOkSRunnable. Code 12 then opens LogisticsActivity, posts order_ok on EventBus
 * and finishes; an "address" event reloads the order data.
 */
package com.file.filesmaster;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.adapter.OrderOkAdapter;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.MySeveiceType;
import com.file.filesmaster.entity.OrderJson;
import com.file.filesmaster.entity.OrderJsons;
import com.file.filesmaster.entity.OrderList;
import com.file.filesmaster.entity.SelectFileOnline;
import com.file.filesmaster.runnable.OrderOkRunnable;
import com.file.filesmaster.runnable.OrderOkSRunnable;
import com.file.filesmaster.runnable.ServiceTypeRunnable;
import com.file.filesmaster.utils.EventUtils;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.view.MyDialog;
import com.file.filesmaster.view.NoScrollListView;
import com.file.filesmaster.widget.WheelView;
import com.file.filesmaster.widgetadapter.NumericWheelAdapter;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OrderOkAdapter.ChangeOrder so the list adapter, built with this activity as its first
 * argument, can call setchangeMoney when a row's count changes.
 */
public class OrderOKActivity extends BaseFragmentActivity implements OrderOkAdapter.ChangeOrder{
  private LinearLayout ll_address;
  private RelativeLayout rl_qrxd;
  private TextView tv_name,tv_service_time,tv_order_number,tv_address,tv_money;
  private Spinner tv_fwu;
  private NoScrollListView lv_file;
  private MyDialog dialog;
  /**
   * Handles worker results by msg.what, and each handled code first closes the loading dialog that
   * loadSoure, getServicetype or toOrder showed. The handler is created with the activity on the
   * main thread, so runOnUiThread runs its body at once.
   */
  private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
          switch (msg.what) {
              case 1:
                  if(dialog.isShowing())dialog.dismiss();
                  // Stored in the field because inintData reads orderjson from there.
                  orderjson=(OrderJson) msg.obj;
                  runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(orderjson!=null){
							inintData();
						}    
					}
				});
                  break;
              // Codes 2, 13 and 15 only close the loading dialog, and the screen keeps the data it
              // already had.
              case 2:
            	  if(dialog.isShowing())dialog.dismiss();
            	  break;
              case 12:
                  if(dialog.isShowing())dialog.dismiss();
                  final OrderList  list=(OrderList) msg.obj;
            	  double jinelast=(Double.valueOf(tv_money.getText().toString()));
                  runOnUiThread(new Runnable() {
					@Override
					public void run() {
					//下单成功，跳转到物流信息页面	
						Toast.makeText(OrderOKActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(OrderOKActivity.this,LogisticsActivity.class);
						intent.putExtra("order", list);
						intent.putExtra("order_status", "2");
						startActivity(intent);
						 // Outside the online flow, this also asks MyApplication to close
						 // VIPOrderActivity by its simple class name.
						 if(!isOnline){
	                            MyApplication.getInstance().destoryActivity(VIPOrderActivity.class.getSimpleName());
	                        }
						// Posted on EventBus for other subscribers before this screen finishes.
						EventBus.getDefault().post(EventUtils.order_ok);
						OrderOKActivity.this.finish();
					}
				  });
                  break;
              case 13:
            	  if(dialog.isShowing())dialog.dismiss();
            	  break;
              case 14:
            	  // The service description arrives as HTML and replaces whatever the WebView
            	  // showed from the order data.
            	  final  MySeveiceType seveiceType=(MySeveiceType) msg.obj;
            	  if(dialog.isShowing())dialog.dismiss();
            	  runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// UTF-8 is given both as the default encoding and in the MIME type, so
						// non-ASCII text in the HTML decodes correctly.
						tv_fuwu.getSettings().setDefaultTextEncodingName("utf-8");
						tv_fuwu.loadData(seveiceType.getContent(), "text/html; charset=UTF-8", null);
					}
				});
            	  break;
            case 15:
                if(dialog.isShowing())dialog.dismiss();
                break;
          }
      }
  };

/**
 * WebView for the HTML text of the chosen service type; the Spinner is the separate field tv_fwu.
 */
private WebView tv_fuwu;
private double price;
/**
 * Request JSON from the Intent. It is sent unchanged to OrderOkRunnable on every load and read
 * again for enterprise_id when a product row is tapped.
 */
private String jsonString;
/**
 * File id lists for product ids 1, 8, 9 and 12. They are filled from jsonString in onCreate and
 * rebuilt from the file picker's result. Each stays null when its product is not in the request,
 * and toOrder sends only the non-empty ones.
 */
private ArrayList<String> borrow_id;
private ArrayList<String> backup_id;
private ArrayList<String> destory_id;
private ArrayList<String> liku_id;
/**
 * Selected files grouped by product, taken from the "filelist" extra or else from the "list"
 * extra; getNoSelct reads it when a row is tapped.
 */
private ArrayList<SelectFileOnline> selectList;
/**
 * False unless the caller passes isOnline; it decides whether placing the order also closes
 * VIPOrderActivity.
 */
private boolean isOnline;
/**
 * Enterprise id from the "eid" extra; toOrder sends "0" when it is null or empty.
 */
private String eId;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.order_ok);
      // Today's year, 1-based month and day are captured once here, and the date wheels count from
      // them for the life of this screen.
      Calendar c=Calendar.getInstance();
      curYear=c.get(Calendar.YEAR);
      curMonth=c.get(Calendar.MONTH) + 1;
      curDate=c.get(Calendar.DAY_OF_MONTH);
      price=getIntent().getDoubleExtra("price", 0);
      isOnline=getIntent().getBooleanExtra("isOnline", false);
      // Views are bound before the Intent data is parsed; inintView also reads the eid extra and
      // shows tomorrow's date.
      inintView();//初始化界面控件
      jsonString=getIntent().getStringExtra("json");
      selectList=(ArrayList<SelectFileOnline>) getIntent().getSerializableExtra("filelist");
      // With a filelist extra, each selected product pulls its id array out of jsonString by key.
      // All the parsing sits in one try, so a missing key stops the loop and leaves that list and
      // any later ones null.
      if(selectList!=null){
    	  try {
    		    JSONObject jsonobject = new JSONObject(jsonString);
            	for (int i = 0; i <selectList.size(); i++) {
            	 if(selectList.get(i).getProduct_id().equals("1")){
               	  borrow_id = JSONUtils.fromJson(jsonobject.getString("borrow_id"), new TypeToken<ArrayList<String>>() {});   
            	  }else if(selectList.get(i).getProduct_id().equals("8")){
                	 backup_id = JSONUtils.fromJson(jsonobject.getString("backup_id"), new TypeToken<ArrayList<String>>() {});  
            	  }else if(selectList.get(i).getProduct_id().equals("9")){
                	 destory_id = JSONUtils.fromJson(jsonobject.getString("destory_id"), new TypeToken<ArrayList<String>>() {});  
            	  }else if(selectList.get(i).getProduct_id().equals("12")){
                	 // Product "12" reads the "nulled_id" key, and toOrder sends liku_id back under it.
                	 liku_id = JSONUtils.fromJson(jsonobject.getString("nulled_id"), new TypeToken<ArrayList<String>>() {});  
            	  }
            	}  
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}else{//前一个页面只能选择相应的文件
		// Without filelist, a single product type is given by index, which equals its product id
		// (1, 8, 9 or 12); 0 or any other value parses nothing.
		int index=getIntent().getIntExtra("index", 0);//只有一种文件类型的时候
		selectList=(ArrayList<SelectFileOnline>) getIntent().getSerializableExtra("list");
		 if(index!=0){
			    try {
				JSONObject jsonobject = new JSONObject(jsonString);
			    if(index==1){
			    	// Here each key is read as a JSON array and turned back into text for
			    	// JSONUtils.
			    	borrow_id = JSONUtils.fromJson(jsonobject.getJSONArray("borrow_id").toString(), new TypeToken<ArrayList<String>>() {});   
				}else if(index==8){
					backup_id = JSONUtils.fromJson(jsonobject.getJSONArray("backup_id").toString(), new TypeToken<ArrayList<String>>() {});  
				}else if(index==9){
					destory_id = JSONUtils.fromJson(jsonobject.getJSONArray("destory_id").toString(), new TypeToken<ArrayList<String>>() {});  
				}else if(index==12){
					liku_id = JSONUtils.fromJson(jsonobject.getJSONArray("nulled_id").toString(), new TypeToken<ArrayList<String>>() {});  
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    // Data is requested only after the id lists are parsed, and registering with EventBus lets a
    // later address change reload it.
    loadSoure();//加载数据
    EventBus.getDefault().register(this);
  }

  private void loadSoure() {
	  // The loading dialog is created once and reused; getServicetype shows this same instance, so
	  // it relies on loadSoure having run first.
	  if(dialog==null) {
		  dialog = new MyDialog(this);
	  }
      dialog.show();
      MyApplication.getInstance().threadPool
              .submit(new OrderOkRunnable(jsonString,mHandler));
  }
  private void getServicetype(){
	    dialog.show();
	 	// The request holds only service_type, the value the spinner listener last stored, e.g.
	 	// "3" for the third entry.
	 	String[] key={"service_type"};
	  	String[] values={service_typ};
	  	// This local string shadows the field, so the order request in jsonString is left
	  	// untouched.
	  	String jsonString = StringUtils.getStringToJson(key, values);
	 	MyApplication.getInstance().threadPool.submit(new ServiceTypeRunnable(jsonString,mHandler));
  }
  private void inintView() {
	  lv_file=(NoScrollListView) findViewById(R.id.lv_file);
	  rl_qrxd=(RelativeLayout) findViewById(R.id.rl_qrxd);
	  ll_address=(LinearLayout) findViewById(R.id.ll_address);
	  tv_name=(TextView) findViewById(R.id.tv_name);
	  tv_service_time=(TextView) findViewById(R.id.tv_service_time);
	  tv_order_number=(TextView) findViewById(R.id.tv_order_number);
	  tv_address=(TextView) findViewById(R.id.tv_address);
	  tv_money=(TextView) findViewById(R.id.tv_money);
	  tv_fwu=(Spinner) findViewById(R.id.sp_fuwu);
	  tv_fuwu=(WebView) findViewById(R.id.tv_fuwu);
	  eId=getIntent().getStringExtra("eid");
	  //默认显示明天的日期
	  Calendar tomorrow=Calendar.getInstance();
	  // Calendar.add rolls over month and year, so on the last day of a month tomorrow is day 1 of
	  // the next month.
	  tomorrow.add(Calendar.DAY_OF_MONTH, 1);
	  int tomorrowMonth=tomorrow.get(Calendar.MONTH)+1, tomorrowDate=tomorrow.get(Calendar.DAY_OF_MONTH);
	  // Month and day are padded to two digits to form yyyy-MM-dd: month 3 and day 7 become "03"
	  // and "07".
	  String mymonth;
	  if(tomorrowMonth>9){
		  mymonth=Integer.toString(tomorrowMonth);
	  }else{
		  mymonth="0"+tomorrowMonth;
	  }
	  String myday;
	  if(tomorrowDate>9){
		  myday=Integer.toString(tomorrowDate);
	  }else{
		  myday="0"+tomorrowDate;
	  }
	  tv_service_time.setText(tomorrow.get(Calendar.YEAR)+"-"+mymonth+"-"+myday);
	  ll_address.setOnClickListener(new OnClickListener() {//选择收件地址
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(OrderOKActivity.this,AddressListActivity.class);
			startActivity(intent);
		}
	});
	  rl_qrxd.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			//确认下单
			String address=tv_address.getText().toString();
			// tv_address is filled only by inintData from the order data, so an empty text means
			// no address is on file and the user is sent to choose one first.
			if(!TextUtils.isEmpty(address)){
				 showAddFile();
			}else{
				showAddAddress();
			}
		}
	});
	  //选择预约时间
	  tv_service_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDateDialog();
			}
		});
	  //设置选中的监听
	  tv_fwu.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions 0, 1 and 2 map to types "1", "2" and "3"; any later position maps to
				// "4".
				if (position == 0) {
					service_typ = "1";
				}else if(position==1){
					service_typ = "2";
				}else if(position==2){
					service_typ = "3";
				}else{
					service_typ = "4";
				}
				// Each selection fetches the description for that type behind the loading dialog.
				getServicetype();
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}
  private void showAddFile() {//弹出下单选项
		final View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.vip_ok, null);
		// The popup fills the screen. Tapping anywhere on its root dismisses it, and only btn_sure
		// goes on to toOrder.
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		exitAppView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				// The popup is dismissed first, then the order is sent; toOrder shows its own
				// loading dialog.
				toOrder();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}

	private void showAddAddress() {//提示选择地址
		// Reuses the vip_ok layout but replaces its message text, and here btn_sure opens the
		// address list instead of ordering.
		final View exitAppView = LayoutInflater.from(this).inflate(R.layout.vip_ok, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		TextView	tv_content = (TextView) exitAppView.findViewById(R.id.tv_content);
		tv_content.setText("请选择地址");
		exitAppView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderOKActivity.this,AddressListActivity.class);
				startActivity(intent);
				exitAppWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}	
  /**
   * Holder for the product list sent with an order, refilled on each toOrder call so it matches
   * product_list at that moment.
   */
  private ArrayList<OrderList> listOrder=new ArrayList<OrderList>();
  private void toOrder(){//下单接口
	  OrderJsons json=new OrderJsons();
	  //企业的ID
	  if(!TextUtils.isEmpty(eId)){
		  json.setEnterprise_id(eId); 
	  }else{
		  json.setEnterprise_id("0");  
	  }
	  //用户ID
	  String id=SystemTempData.getInstance(this).getToken();
	  json.setMember_id(id);
	  //服务类型
	  json.setService_type(service_typ);
	  // Cleared before copying so that repeated confirmations do not pile up duplicate items.
	  listOrder.clear();
	  listOrder.addAll(product_list);
	  json.setProduct_list(listOrder);
	  //地址
	  json.setAddress(tv_address.getText().toString());
	  //联系人
	  json.setName(tv_name.getText().toString());
	  //联系方式
	  json.setMobile(tv_order_number.getText().toString());
	  //总价格
	  json.setPrice(tv_money.getText().toString());
	  // Like the price, the service date comes from the displayed text, so it reflects the last
	  // date picked and any changes from setchangeMoney.
	  json.setService_time(tv_service_time.getText().toString());
	  // Each id list is attached only when it exists and holds at least one id; liku_id goes out
	  // as nulled_id, the key it was read from.
	  if(borrow_id!=null&&borrow_id.size()>0){
		  json.setBorrow_id(borrow_id);
	  }
	  if(backup_id!=null&&backup_id.size()>0){
		  json.setBackup_id(backup_id);
	  }
	  if(destory_id!=null&&destory_id.size()>0){
		  json.setDestory_id(destory_id);
	  }
	  if(liku_id!=null&&liku_id.size()>0){
		  json.setNulled_id(liku_id);
	  }
	  String jsons=JSONUtils.toJson(json);
	  // A new dialog replaces the field, so the handler's next dismiss acts on this one.
	  dialog = new MyDialog(this);
	  dialog.show();
	  MyApplication.getInstance().threadPool.submit(new OrderOkSRunnable(jsons, mHandler));
  }
  /**
   * EventBus calls this on the main thread. product_list is cleared before reloading because
   * inintData appends the returned items with addAll; without the clear, every item would appear
   * twice.
   */
  public void onEventMainThread(String event) {
      if ("address".equals(event)) {
    	  product_list.clear();
          loadSoure();//重新加载数据
      }
  }
  private void showPopWindowType( ) {
		final View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.pop_order_ok, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.CENTER, 0, 0);
		TextView tx_ok=(TextView) exitAppView.findViewById(R.id.tx_ok);
		tx_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}
 @Override
protected void onDestroy() {
	super.onDestroy();
    // Pairs with the register call at the end of onCreate.
    EventBus.getDefault().unregister(this);
}
 /**
  * Fills the screen from orderjson after code 1. When address_info is null the address fields keep
  * their text, so a first load leaves them empty and confirming asks for an address.
  */
 private void inintData() {
	    if(orderjson.getAddress_info()!=null){
	    	//设置默认收件人
	    	tv_name.setText(orderjson.getAddress_info().getName());
	    	//联系电话
	    	tv_order_number.setText(orderjson.getAddress_info().getMobile());
	    	//默认地址
	    	tv_address.setText(orderjson.getAddress_info().getAddress());
		}
	    // The spinner goes back to its first entry, and the WebView shows the order's own
	    // service_content.
	    tv_fwu.setSelection(0);
		tv_fuwu.getSettings().setDefaultTextEncodingName("utf-8");
		tv_fuwu.loadData(orderjson.getService_content(), "text/html; charset=UTF-8", null);
		//价格总数
	    tv_money.setText(orderjson.getPrice());
	   
	    // isVip depends on whether the vip extra is non-empty, and it reaches the adapter only
	    // when the adapter is first created.
	    String vip=getIntent().getStringExtra("vip");
	    if(!TextUtils.isEmpty(vip)){
	    	isVip=true;
	    }else{
	    	isVip=false;
	    }
		// Items are appended, so callers must clear product_list before a reload, as
		// onEventMainThread does.
		product_list.addAll(orderjson.getProduct_list());
		// The adapter is built once with this activity as its callback; later loads only refresh
		// it with the same list.
		if(adapter==null){
			adapter =new OrderOkAdapter(this,isVip,product_list);
			lv_file.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged(product_list);
		}
		lv_file.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Only rows for product ids 1, 8, 9 and 12 open the file picker; taps on other
				// rows do nothing.
				if(product_list.get(position).getProduct_id().equals("1")||product_list.get(position).getProduct_id().equals("8")||product_list.get(position).getProduct_id().equals("9")||product_list.get(position).getProduct_id().equals("12")){//借阅查档文件列表
					try {
						// enterprise_id is read from the original request JSON; if that key is
						// missing, the JSONException is printed and no screen opens.
						JSONObject jsonobject = new JSONObject(jsonString);
						Intent intent=new Intent(OrderOKActivity.this,VIPDYDAActivity.class);
						intent.putExtra("eid", jsonobject.getString("enterprise_id"));
						if(product_list.get(position).getProduct_id().equals("1")){
							intent.putExtra("orderList", borrow_id);
							intent.putExtra("id", "1");
						}
						if(product_list.get(position).getProduct_id().equals("8")){
							intent.putExtra("orderList", backup_id);
							intent.putExtra("id", "8");
						}
						if(product_list.get(position).getProduct_id().equals("9")){
							intent.putExtra("orderList", destory_id);
							intent.putExtra("id", "9");
						}
						if(product_list.get(position).getProduct_id().equals("12")){
							intent.putExtra("orderList", liku_id);
							intent.putExtra("id", "12");
						}
					// The picker also receives the files from getNoSelct, which are the files of
					// one other product, not of this one.
					ArrayList<FileOnline> fileist=getNoSelct(product_list.get(position).getProduct_id());
					intent.putExtra("filelist", fileist);
					intent.putExtra("isOkOrder", true);
					intent.putExtra("pid", product_list.get(position).getProduct_id());
				    // onActivityResult checks for request code 10 together with result code 20.
				    startActivityForResult(intent, 10);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}				
			}
		});
}
 /**
  * Walks selectList in order and skips entries whose product id equals id, then returns the files
  * of the first entry that differs and stops. With entries for products 1, 8 and 9 and id "1", it
  * returns only product 8's files. When every entry matches or the list is empty, the result is
  * empty.
  */
 private ArrayList<FileOnline> getNoSelct(
			String id) {
		ArrayList<FileOnline> list=new ArrayList<FileOnline>();
		for (int i = 0; i < selectList.size(); i++) {
			if(selectList.get(i).getProduct_id().equals(id)){
				continue;
			}else{
				list.addAll(selectList.get(i).getList());
				break;
			}
		}
		return list;
	}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
	super.onActivityResult(requestCode, resultCode, intent);
	// Only a result from the picker opened with code 10 that returns code 20 is applied; the
	// returned files replace fileList.
	if(requestCode==10&&resultCode==20){
		fileList.clear();
		ArrayList<FileOnline> temps=(ArrayList<FileOnline>) intent.getSerializableExtra("list");
		fileList.addAll(temps);
		String id=intent.getStringExtra("id");
		// The id list for the returned product is rebuilt from the file ids, e.g. three files
		// returned for "8" leave backup_id holding exactly those three ids.
		if(id.equals("1")){
			borrow_id.clear();
			for (int i = 0; i < temps.size(); i++) {
				borrow_id.add(temps.get(i).getFile_id());
			}
		}
		if(id.equals("8")){
			backup_id.clear();
			for (int i = 0; i < temps.size(); i++) {
				backup_id.add(temps.get(i).getFile_id());
			}
		}
		if(id.equals("9")){
			destory_id.clear();
			for (int i = 0; i < temps.size(); i++) {
				destory_id.add(temps.get(i).getFile_id());
			}
		}
		if(id.equals("12")){
			liku_id.clear();
			for (int i = 0; i < temps.size(); i++) {
				liku_id.add(temps.get(i).getFile_id());
			}
		}
		// The first row with that product id gets its count set to the number of returned files,
		// e.g. "3", and the list is redrawn.
		if(!TextUtils.isEmpty(id)){
			for (int i = 0; i < product_list.size(); i++) {
				if(product_list.get(i).getProduct_id().equals(id)){
					String numbers=Integer.toString(temps.size());
					product_list.get(i).setProduct_number(numbers);
					break;
				}
			}
			adapter.notifyDataSetChanged(product_list);//刷新数据
		}
	}
}
/**
 * Defaults to "1", the type for spinner position 0, and is sent with both the service-type request
 * and the order.
 */
private String service_typ = "1";
boolean isVip=false;
private OrderJson orderjson;
private OrderOkAdapter adapter;
/**
 * Rows shown in lv_file. inintData appends to it, the address event clears it, and setchangeMoney
 * and onActivityResult change row counts in place.
 */
private ArrayList<OrderList> product_list=new ArrayList<OrderList>();
private ArrayList<FileOnline> fileList=new ArrayList<FileOnline>();//页面返回后的数据
/**
 * Called by the adapter for the row postion. price is always added to the displayed total whatever
 * isAdd is, so a decrease needs a negative price: a total of "100.0" with price 25.5 shows
 * "125.5". The row's count then moves by one, e.g. "2" with isAdd false becomes "1". Both values
 * are parsed from text, so they must hold numbers.
 */
@Override
public void setchangeMoney(double price, int postion,boolean isAdd) {
	double mony=Double.valueOf(tv_money.getText().toString());
	double sumMoney=mony+price;
	tv_money.setText(Double.toString(sumMoney));
 int number=Integer.valueOf(product_list.get(postion).getProduct_number());
 if(isAdd){
  number++;
 }else{
  number--;
 }
 product_list.get(postion).setProduct_number(Integer.toString(number));
 adapter.notifyDataSetChanged(product_list);
}
/**
 * Today's date, set once in onCreate; the wheels show values as offsets from these.
 */
private int curYear;
private int curMonth;
private int curDate;
private WheelView year, month, day;
/**
 * Wheel positions last confirmed with OK, so reopening the picker restores them; indexCurDate is
 * stored one below the day position.
 */
private int indexCurYear=0,indexCurMonth=0,indexCurDate=0;
//日期选择控件
private void showDateDialog() {
	// The content view is set after show(), since AlertDialog installs its own layout on first
	// show and would replace one set earlier.
	final AlertDialog dialog = new AlertDialog.Builder(this).create();
	dialog.show();
	Window window = dialog.getWindow();
	window.setContentView(R.layout.datapick);
	window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	window.setWindowAnimations(R.style.AnimBottom);

	year = (WheelView) window.findViewById(R.id.year);
	initYear(curYear);
	month = (WheelView) window.findViewById(R.id.month);
	initMonth(curMonth);
	day = (WheelView) window.findViewById(R.id.day);
	initDay(curYear, curMonth, curDate);
	// A later year or month offers all its days, from 1 to its last day.
	Runnable days=new Runnable() {
		@Override
		public void run() {
			int y=year.getCurrentItem()+curYear, m=month.getCurrentItem()+curMonth;
			initDay(y, m, firstDay());
			// The day position is clamped to the last item of the rebuilt wheel, getDay minus
			// firstDay. Moving from day 31 (item 30) of a later month to a later 30-day month
			// gives min(30, 29), which is item 29, day 30.
			day.setCurrentItem(Math.min(day.getCurrentItem(), getDay(y, m)-firstDay()));
		}
	};
	// Both wheels share the runnable, so the day range follows any change of year or month.
	year.setOnChange(days);
	month.setOnChange(days);
	year.setCurrentItem(indexCurYear);
	month.setCurrentItem(indexCurMonth);
	// The year and month wheels start at the current year and month, so the chosen value is the
	// index plus the current value; the day is the index plus firstDay(). On the first open
	// indexCurDate is 0, so item 1 shows tomorrow: with a current day of 8, item 1 is day 9.
	day.setCurrentItem(indexCurDate+1);
	year.setVisibleItems(7);//设置显示的Item的数量
	month.setVisibleItems(7);
	day.setVisibleItems(7);

	Button ok = (Button) window.findViewById(R.id.set);
	Button cancel = (Button) window.findViewById(R.id.cancel);
	ok.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
               // Builds yyyy-MM-dd from wheel positions plus start values and pads month and day
               // below 10. Month item 0 with a current month of 4 gives "04", and day item 3 with
               // firstDay 8 gives "11".
               String dateS=new StringBuilder().append(year.getCurrentItem()+curYear).append("-")
                       .append(((month.getCurrentItem()+curMonth)>9)?(month.getCurrentItem()+curMonth):("0"+(month.getCurrentItem()+curMonth))).append("-")
                       .append(((day.getCurrentItem()+firstDay())>9)?(day.getCurrentItem()+firstDay()):("0"+(day.getCurrentItem()+firstDay()))).toString();
				tv_service_time.setText(dateS);
				indexCurYear=year.getCurrentItem();
				indexCurMonth=month.getCurrentItem();
				// Saved one below the day position because showDateDialog adds 1 back when the
				// picker opens again.
				indexCurDate=day.getCurrentItem()-1;
			dialog.cancel();
		}
	});
	cancel.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	});
	//空白页面
	LinearLayout cancelLayout=(LinearLayout) window.findViewById(R.id.view_none);
	// Any touch on the blank area cancels the dialog; returning false leaves the event unconsumed.
	cancelLayout.setOnTouchListener(new OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			dialog.cancel();
			return false;
		}
	});

}
/** The first day the day wheel offers: today in the current month, 1 in a later one. */
private int firstDay() {
	return year.getCurrentItem()==0&&month.getCurrentItem()==0?curDate:1;
}
/**
 * 初始化年
 * 
 * @param curYear
 */
private void initYear(int curYear) {
	// Years run from the current year to 50 years later, and the wheel wraps around at both ends.
	NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this, curYear, curYear+50);
	numericWheelAdapter.setLabel(" 年");
	year.setViewAdapter(numericWheelAdapter);
	year.setCyclic(true);
}

/**
 * 初始化月
 * 
 * @param curMonth
 */
private void initMonth(int curMonth) {
	// Months run only from the current month to 12 in every year, so the month position plus
	// curMonth gives the month; "%02d" pads the labels.
	NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this, curMonth, 12, "%02d");
	numericWheelAdapter.setLabel(" 月");
	month.setViewAdapter(numericWheelAdapter);
	month.setCyclic(true);
}

/**
 * 初始化日
 * 
 * @param year 年
 * @param month 月
 * @param curDate 起始日
 */
private void initDay(int year, int month,int curDate) {
	// Days run from the given first day to the last day of that month.
	NumericWheelAdapter numericWheelAdapter=new NumericWheelAdapter(this, curDate, getDay(year, month), "%02d");
	numericWheelAdapter.setLabel(" 日");
	day.setViewAdapter(numericWheelAdapter);
	day.setCyclic(true);
}

/**
 * 计算某年某月的天数
 * 
 * @param year
 * @param month
 * @return 该月的天数
 */
private int getDay(int year, int month) {
	// Every year divisible by 4 counts as a leap year here, with no century rule, so February has
	// 29 days in those years and 28 otherwise.
	int day = 30;
	boolean flag = false;
	switch (year % 4) {
	case 0:
		flag = true;
		break;
	default:
		flag = false;
		break;
	}
	// Months 1, 3, 5, 7, 8, 10 and 12 get 31 days, month 2 follows the leap flag, and any other
	// value, including 4, 6, 9 and 11, gets 30.
	switch (month) {
	case 1:
	case 3:
	case 5:
	case 7:
	case 8:
	case 10:
	case 12:
		day = 31;
		break;
	case 2:
		day = flag ? 29 : 28;
		break;
	default:
		day = 30;
		break;
	}
	return day;
}
}
