/*
 * Lets the signed-in user view and edit their profile, including the avatar. onCreate binds the
 * views and submits a profile fetch to the app thread pool; the worker runnables report back
 * through mHandler by message code. Picking an avatar goes through gallery or camera, then saving
 * the bitmap to external storage, then the system crop activity, then ImgSubmitRunnable; its
 * result is kept in images. Saving builds a User from the non-empty fields plus that uploaded
 * image URL and submits UpdateUserRunnable, whose success caches the new values and closes the
 * screen.
 */
package com.file.filesmaster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.file.filesmaster.entity.HeaderImg;
import com.file.filesmaster.entity.User;
import com.file.filesmaster.runnable.ImgSubmitRunnable;
import com.file.filesmaster.runnable.UpdatePersonalRunnable;
import com.file.filesmaster.runnable.UpdateUserRunnable;
import com.file.filesmaster.utils.JSONUtils;
import com.file.filesmaster.utils.StringUtils;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.WindowUtil;
import com.file.filesmaster.view.CircleImageView;
import com.file.filesmaster.view.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/*
 * 个人资料
 */
public class PersonalActivity extends BaseFragmentActivity{
	/**
	 * Request codes passed to startActivityForResult; onActivityResult tells the camera, gallery
	 * and crop results apart by them.
	 */
	private final static int PHOTO_REQUEST_CAMERA = 1;
	private final static int PHOTO_REQUEST_GALLERY = 2;
	private final static int PHOTO_REQUEST_CUT = 3;
	private CircleImageView civ_myself;
	private EditText tv_usernick;
	private EditText tv_number;
	private EditText tv_cmp;
	private EditText  tv_address;
	private TextView  tv_save;
	private MyDialog dialog;
	/**
	 * Reassigned on every bitmapTOUrl call, but it always points at the same pics/auction.png
	 * file, so each save overwrites the last one.
	 */
	private File currentImageFile;
	/**
	 * Stays null until an avatar upload succeeds (message 17); updatePersonal and message 10 only
	 * use the avatar when it is set.
	 */
	private HeaderImg images;
	/**
	 * Plain filesystem path of the cropped image, derived from its file Uri and read by
	 * imageSubmit.
	 */
	private String path;
	private Bitmap bitmap;
	private User user;
	/**
	 * Built with no Looper while the activity is being created, so it binds to the main thread and
	 * handleMessage runs there even though the runnables post from pool threads.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			//获取该用户的基本资料
			case 3:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// The fetched profile arrives as the message object; inintData reads it from this
				// field.
				user = (User)msg.obj;
				runOnUiThread(new Runnable() {
					public void run() {
						inintData();
					}
				});
				break;
			// Codes 4, 11 and 18 only close the progress dialog and show nothing else.
			case 4:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			//上传用户信息成功
			case 10:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// Only overwrite the cached avatar when a new one was uploaded in this session, so
				// the cached one is otherwise kept.
				if(images!=null){
					SystemTempData.getInstance(PersonalActivity.this).setUserImg(images.getImg_show());
				}
				SystemTempData.getInstance(PersonalActivity.this).setName(tv_usernick.getText().toString());
				// Other EventBus subscribers get the string "me", then this screen closes.
				EventBus.getDefault().post("me");
				finish();
				break;
			case 11:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			//上传用户头像成功
			case 17:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// The upload result is kept so a later save can send its head image URL.
				images = (HeaderImg)msg.obj;
				runOnUiThread(new Runnable() {
					public void run() {
						ImageLoader.getInstance().displayImage(images.getImg_show(), civ_myself);
					}
				});
				break;
			case 18:
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		
		initnView();
		loadSoure();
	}

	private void inintData(){
		// Options for the server avatar: RGB_565 bitmap, disc cache, 300 ms fade-in, and the
		// default avatar if loading fails.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.showImageOnFail(R.drawable.default_user_avatar).build();
		ImageLoader.getInstance().displayImage(user.getImg_show(), civ_myself,options);
		// Each field is filled only when the server value is non-empty, so empty values leave the
		// layout's text in place.
		if (!TextUtils.isEmpty(user.getName())) {
			tv_usernick.setText(user.getName());
		}
		if (!TextUtils.isEmpty(user.getMobile())) {
			tv_number.setText(user.getMobile());
		}
		if (!TextUtils.isEmpty(user.getCompany())) {
			tv_cmp.setText(user.getCompany());
		}
		if (!TextUtils.isEmpty(user.getAdress())) {
			tv_address.setText(user.getAdress());
		}
	}
	private void initnView() {
		civ_myself = (CircleImageView) findViewById(R.id.civ_mySelf);
		tv_usernick = (EditText) findViewById(R.id.tv_usernick);
		tv_number = (EditText) findViewById(R.id.tv_number);
		tv_cmp = (EditText) findViewById(R.id.tv_cmp);
		tv_address = (EditText)findViewById(R.id.tv_address);
		tv_save = (TextView)findViewById(R.id.tv_save);
		// Puts the cursor at the end of each field's current text. At this point that is the
		// layout text, because the profile has not arrived yet.
		tv_usernick.setSelection(tv_usernick.getText().toString().length());
		tv_number.setSelection(tv_number.getText().toString().length());
		tv_cmp.setSelection(tv_cmp.getText().toString().length());
		civ_myself.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindow uploadPhotoWindow = WindowUtil.showUploadUserPhoto(PersonalActivity.this, true);
				uploadPhoto(uploadPhotoWindow);
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = tv_number.getText().toString();
				// An empty phone field makes the save button do nothing.
				if(!TextUtils.isEmpty(phone)){
					// Only the length is checked: "13800138000" (11 chars) saves, while
					// "1380013800" (10 chars) shows the toast. Non-digit characters are not
					// rejected.
					if(phone.length()==11){
						updatePersonal();
					}else{
						Toast.makeText(PersonalActivity.this, "请填写正确手机号", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	/**
	 * 上传头像展示方式
	 */
	private void uploadPhoto(final PopupWindow uploadWindow){
		// The popup's layout has two entries; each one starts its intent and then dismisses the
		// popup.
		View loadView = uploadWindow.getContentView();
		TextView tv_take_pic = (TextView) loadView.findViewById(R.id.tv_take_pic);
		TextView tv_camera  = (TextView) loadView.findViewById(R.id.tv_camera);
		tv_take_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
				uploadWindow.dismiss();
			}
		});
		tv_camera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				camera();
				uploadWindow.dismiss();
			}
		});
	}
	/*
	   * 从相册获取
	   */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Any image MIME type may be picked; the result comes back under PHOTO_REQUEST_GALLERY.
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	  
	 /*
	   * 从相机获取
	   */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With no EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the "data"
		// extra, which the PHOTO_REQUEST_CAMERA branch reads.
		startActivityForResult(intent,PHOTO_REQUEST_CAMERA);
	}

	
	
	/**
	 * 从服务器获取数据
	 */
	private void loadSoure(){
		dialog = new MyDialog(this);
		dialog.show();
		// The stored token is sent as member_id; message 3 delivers the resulting User.
		String id = SystemTempData.getInstance(this).getToken();
		String[] key = {"member_id"};

		String[] values = {id};
		String jsonString = StringUtils.getStringToJson(key, values);
		MyApplication.getInstance().threadPool.submit(new UpdatePersonalRunnable(jsonString, mHandler));

	}
	/**
	 * 上传用户信息
	 */
	private void updatePersonal(){
		// Each request makes a new dialog and overwrites the field, so the handler dismisses only
		// the most recent one.
		dialog = new MyDialog(this);
		dialog.show();
		String name = tv_usernick.getText().toString();
		String mobile = tv_number.getText().toString();
		String company = tv_cmp.getText().toString();
		String address = tv_address.getText().toString();
		// This local object shadows the loaded user field. Empty inputs leave their property
		// unset, and name and mobile come from the edited fields.
		User user = new User();
		if(!TextUtils.isEmpty(name)){
			user.setName(name);
		}
		if(!TextUtils.isEmpty(mobile)){
			user.setMobile(mobile);
		}
		if(!TextUtils.isEmpty(address)){
			user.setAdress(address);
		}
		if(!TextUtils.isEmpty(company)){
			user.setCompany(company);
		}
		// headimgurl is sent only after a successful upload in this session. Without one the
		// request carries no avatar field.
		if(images!=null){
			if(!TextUtils.isEmpty(images.getHeadimgurl())){
				user.setHeadimgurl(images.getHeadimgurl());
			}
		}
		// Identity comes from the stored token, the same value loadSoure sends as member_id.
		user.setMember_id(SystemTempData.getInstance(PersonalActivity.this).getToken());
		String json = JSONUtils.toJson(user);
		MyApplication.getInstance().threadPool.submit(new UpdateUserRunnable(json, mHandler));

	}
	/**
	 * 上传用户头像
	 */
	private void imageSubmit(){
		dialog = new MyDialog(this);
		
		HashMap<String, String> map= new HashMap<String, String>();
		// ImgSubmitRunnable receives the file by path under the "filePath" key, so path must be
		// set before this runs.
		map.put("filePath", path);
		dialog.show();
		MyApplication.getInstance().threadPool.submit(new ImgSubmitRunnable(map, mHandler));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both source branches turn the image into a file Uri before cropping; a null data intent
		// (e.g. a cancelled pick) is ignored.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				// The picked image is decoded and re-saved to the app's own file. If that fails,
				// crop gets a null Uri.
				uri = convertUrl(uri);
				// 裁剪
				crop(uri);
			}
			  
		}else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");//从bundle中拿到bitmap
					Uri uri = bitmapTOUrl(bitmap);//转换为Uri
					// 裁剪
					crop(uri);
				}
			}
		}else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				bitmap = data.getParcelableExtra("data");//拿到已经裁剪好的bitmap
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap bitmap = bundle.getParcelable("data");//从bundle中拿到bitmap
						Uri uri = bitmapTOUrl(bitmap);//转换为Uri
						path = uri.toString().substring(uri.toString().indexOf("///")+2);
						imageSubmit();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	 /*
	   * 读取图片并保存到本地SD卡中
	   * @param uri
	   * @return
	   */
	  private Uri convertUrl(Uri uri) {
		  Uri u = null;
		  try {
			InputStream is =  this.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// The stream is closed only after decoding finishes, because decodeStream reads from
			// it.
			is.close();
			u = bitmapTOUrl(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return u;
	 }
	
	  private Uri bitmapTOUrl(Bitmap bitmap) {
		  Uri u = null;
		  // Returns null when there is no bitmap, external storage is not mounted or the write throws.
		  if (bitmap != null && hasSdcard()) {
		   // The "/pics" argument resolves as a child directory of the external storage root.
		   File dir = new File(Environment.getExternalStorageDirectory(), "/pics");
		   if (!dir.exists()) {
			   dir.mkdirs();
		   }		   
		   currentImageFile = new File(dir.getAbsolutePath() + "/auction.png");
		   try {
			   FileOutputStream fos = new FileOutputStream(currentImageFile);
		    // PNG is lossless, so Android ignores the 85 quality value here.
		    bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
		    fos.flush();
		    fos.close();
		    // A Uri is returned only after the write and close succeed; an exception leaves u
		    // null.
		    u = Uri.fromFile(currentImageFile);
		   }  catch (FileNotFoundException e) {
			e.printStackTrace();
		 } catch (IOException e) {
			e.printStackTrace();
		 }
		  }
		  return u;
	 }
	
	 /*
	   * 检查设备是否存在SDCard的工具方法
	   */
	  private boolean hasSdcard() {
		  String state = Environment.getExternalStorageState();
		  // Storage counts only when it is MEDIA_MOUNTED. Read-only media returns false, so
		  // bitmapTOUrl writes nothing.
		  if (state.equals(Environment.MEDIA_MOUNTED)) {
			  // 有存储卡
			  return true;
		  }
		  return false;
	 }

	/*
	   * 剪切图片
	   * 
	   * @param uri
	   */
	  private void crop(Uri uri) {
	  // 裁剪图片意图
		  Intent intent = new  Intent("com.android.camera.action.CROP");
		  intent.setDataAndType(uri, "image/*");
		  // The crop activity gets the image by the Uri and MIME type set just above.
		  intent.putExtra("crop", "true");
		  // 裁剪框的比例，1：1
		  intent.putExtra("aspectX", 1);
		  intent.putExtra("aspectY", 1);
		  // 裁剪后输出图片的尺寸大小
		  intent.putExtra("outputX", 250);
		  intent.putExtra("outputY", 250);
		  
		  intent.putExtra("noFaceDetection", true); // 关闭人脸识别
		  // Asks for the cropped bitmap in the "data" extra instead of a file; the
		  // PHOTO_REQUEST_CUT branch reads it from there.
		  intent.putExtra("return-data", true); 
		  startActivityForResult(intent, PHOTO_REQUEST_CUT); // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
	  }
}
