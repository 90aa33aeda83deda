/*
 * Checks the profile screen against the stub server: editing and saving fields, phone number
 * checks, and changing the avatar from the gallery or the camera through the crop screen. setUp
 * logs in one member and adds company and adress fields so the screen has values to show. The
 * avatar tests mark external storage as mounted and answer the started activities through
 * Robolectric's result shadows. They then read the server's members and files stores to see what
 * was uploaded.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.file.filesmaster.utils.SystemTempData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
	private StubServer server;
	private JsonObject member;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
		member.addProperty("company", "档案公司");
		member.addProperty("adress", "北京市海淀区");
	}

	/** The screen as the Me tab opens it, with the profile loaded. */
	private PersonalActivity open() {
		PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class)).setup().get();
		// settle lets the profile request finish, so the fields hold loaded values before a test
		// reads them.
		TestSupport.settle();
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void editsTheProfileAndShowsWhatWasSavedNextTime() {
		PersonalActivity activity = open();
		assertEquals("张三", text(activity, R.id.tv_usernick));
		assertEquals(member.get("mobile").getAsString(), text(activity, R.id.tv_number));
		assertEquals("档案公司", text(activity, R.id.tv_cmp));
		assertEquals("北京市海淀区", text(activity, R.id.tv_address));

		type(activity, R.id.tv_usernick, "李四");
		type(activity, R.id.tv_number, "13712345678");
		type(activity, R.id.tv_address, "上海市浦东新区");
		type(activity, R.id.tv_cmp, "档案服务公司");
		// Saving is expected to finish the screen, update the cached name and show the saved
		// values when the screen is opened again.
		activity.findViewById(R.id.tv_save).performClick();
		TestSupport.settle();

		assertTrue(activity.isFinishing());
		assertEquals("李四", SystemTempData.getInstance(activity).getName());
		PersonalActivity again = open();
		assertEquals("李四", text(again, R.id.tv_usernick));
		assertEquals("13712345678", text(again, R.id.tv_number));
		assertEquals("上海市浦东新区", text(again, R.id.tv_address));
		assertEquals("档案服务公司", text(again, R.id.tv_cmp));
	}

	@Test
	public void aPhoneNumberThatIsNotElevenDigitsIsNotSaved() {
		PersonalActivity activity = open();
		type(activity, R.id.tv_usernick, "李四");

		// Ten digits are refused with a toast. An empty number shows no toast but is not saved
		// either, and the screen stays open.
		type(activity, R.id.tv_number, "1371234567");
		activity.findViewById(R.id.tv_save).performClick();
		TestSupport.settle();
		assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());

		// Reset so the null check below sees only toasts from the second save.
		ShadowToast.reset();
		type(activity, R.id.tv_number, "");
		activity.findViewById(R.id.tv_save).performClick();
		TestSupport.settle();
		assertNull(ShadowToast.getTextOfLatestToast());

		assertFalse(activity.isFinishing());
		// The name on the member record is expected to stay as it was at login, since neither save
		// went through.
		assertEquals("张三", member.get("name").getAsString());
	}

	@Test
	public void anotherMembersPhoneNumberIsRefused() {
		JsonObject other = Members.add(server, "王五");
		PersonalActivity activity = open();

		// Using a number another member already has must leave the screen open and the stored
		// mobile unchanged.
		type(activity, R.id.tv_number, other.get("mobile").getAsString());
		activity.findViewById(R.id.tv_save).performClick();
		TestSupport.settle();

		assertFalse(activity.isFinishing());
		assertEquals(member.get("mobile").getAsString(),
				server.store.members.get(member.get("member_id").getAsString()).get("mobile").getAsString());
	}

	/** Taps the avatar and one item of the menu that pops up. */
	private static void pickFrom(PersonalActivity activity, int item) {
		// The avatar tap is expected to show the menu, and the item tap to close it.
		activity.findViewById(R.id.civ_mySelf).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(item).performClick();
		assertFalse(menu.isShowing());
	}

	/** Answers the crop screen that the app starts with a picture, as the system cropper does. */
	private static void crop(PersonalActivity activity, Uri expected) {
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(expected, crop.intent.getData());
		// The crop request must ask for an output 250 wide. The reply carries a 250 by 250 bitmap
		// under data, as a cropper returns it.
		assertEquals(250, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestSupport.settle();
	}

	@Test
	public void changesTheAvatarToAPictureFromTheGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalActivity activity = open();
		pickFrom(activity, R.id.tv_take_pic);

		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The content resolver serves a small PNG for this URI, so the app can read the picked
		// picture.
		shadowOf(activity.getContentResolver()).registerInputStream(picture, png());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		// The crop target is pics/auction.png under external storage. The uploaded file's bytes
		// are compared with this file later.
		File saved = new File(Environment.getExternalStorageDirectory(), "pics/auction.png");
		crop(activity, Uri.fromFile(saved));

		activity.findViewById(R.id.tv_save).performClick();
		TestSupport.settle();

		String url = server.store.members.get(member.get("member_id").getAsString()).get("headimgurl").getAsString();
		// The stored avatar URL must point at the local stub server and be cached, and fetching it
		// must return the same bytes as the saved file.
		assertTrue(url, url.startsWith("http://127.0.0.1:"));
		assertEquals(url, SystemTempData.getInstance(activity).getUserImg());
		assertArrayEquals(Files.readAllBytes(saved.toPath()), read(new URL(url).openStream()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void changesTheAvatarToAPhotoFromTheCamera() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalActivity activity = open();
		pickFrom(activity, R.id.tv_camera);

		IntentForResult shoot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.intent.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// Counted before the crop, so one extra file shows the photo is uploaded as soon as the
		// crop returns, before any save.
		int files = server.store.files.size();
		crop(activity, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pics/auction.png")));

		assertEquals(files + 1, server.store.files.size());
	}

	@Test
	public void aPictureThatCannotBeReadUploadsNothing() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With invalid image data refused, decoding the text bytes fails, so no file may be added
		// on the server.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		PersonalActivity activity = open();
		pickFrom(activity, R.id.tv_take_pic);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		Uri picture = Uri.parse("content://media/external/images/media/8");
		shadowOf(activity.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream("not a picture".getBytes(StandardCharsets.UTF_8)));
		int files = server.store.files.size();

		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		TestSupport.settle();

		assertEquals(files, server.store.files.size());
	}

	/** A small PNG, as the gallery holds it. */
	private static InputStream png() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Reads to the end and closes the stream. read returns -1 at the end, which stops the loop.
	 */
	private static byte[] read(InputStream in) throws Exception {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void anAvatarThatCannotBeUploadedLeavesNoDialog() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalActivity activity = open();
		pickFrom(activity, R.id.tv_camera);
		IntentForResult shoot = shadowOf(activity).getNextStartedActivityForResult();
		Bitmap thumbnail = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(shoot.intent, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
		// The crop is answered inside TestSupport.unreachable with the UPLOADHEAD key, and
		// afterwards no dialog may still be showing.
		TestSupport.unreachable("UPLOADHEAD",
				() -> crop(activity, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "pics/auction.png"))));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
