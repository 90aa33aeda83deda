/*
 * Exercises the folder screen FileSelectAddActivity against a stub server. Each test seeds images
 * into one archive, opens the screen the way the Store tab does, and acts through clicks, touch
 * events and popups. It then checks both the grid's adapter and the records held in server.store.
 * setUp runs before every test and logs a member in and creates the archive, but the screen itself
 * opens only in open(). Tests therefore call images() before open(), so the seeded files are in
 * the first load. Other tests follow the intents the folder starts into FileNameActivity,
 * DrawPasswordActivity, TokePicActivity and ImagePreviewAty, each built from the intent the
 * previous screen started.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.drawpassword.util.LocusPassWordView;
import com.file.filesmaster.entity.File;
import com.file.filesmaster.view.XScrollView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileSelectAddActivityTest {
	private StubServer server;
	private JsonObject member;
	private JsonObject archive;
	/**
	 * activity and grid stay null until open() runs, so shown(), openFile() and any view lookups
	 * must come after it.
	 */
	private FileSelectAddActivity activity;
	private GridView grid;

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
		// The archive's cloud_archives_id is the key the screen receives as its fileid extra and
		// the key imagesIn later filters by.
		archive = CloudData.archive(server, member.get("member_id").getAsString(), "合同", "0");
	}

	/** The folder as the Store tab opens it. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectAddActivity.class)
				.putExtra("fileid", archive.get("cloud_archives_id").getAsString()).putExtra("filename", "合同");
		// setup() takes the activity through create, start and resume, and settle() lets the
		// folder's list request finish before the grid is read.
		activity = Robolectric.buildActivity(FileSelectAddActivity.class, intent).setup().get();
		TestSupport.settle();
		grid = (GridView) activity.findViewById(R.id.gv_select);
	}

	/**
	 * Builds n images of 1000 bytes each in the archive and returns their ids in creation order.
	 * The size matters later: three images with two deleted leave 1000B of used space.
	 */
	private String[] images(int n) {
		String[] ids = new String[n];
		for (int i = 0; i < n; i++) {
			ids[i] = CloudData.image(server, archive, "cloud_archives_id", 1000).get("cloud_img_id").getAsString();
		}
		return ids;
	}

	private String shown(int position) {
		// The adapter items are File entities, so a position maps straight to the cloud_img_id the
		// server gave that image.
		return ((File) grid.getAdapter().getItem(position)).getCloud_img_id();
	}

	/** Opens the file at the position in FileNameActivity, as a tap does. */
	private FileNameActivity openFile(int position) {
		CloudData.tap(grid, position);
		// getNextStartedActivityForResult removes the intent it returns, so each tap can be read
		// once.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(FileNameActivity.class, intent).setup().get();
	}

	private void mail(View button, String email) {
		button.performClick();
		// The popup is the one the button just opened; its et_content field takes the address and
		// btn_sure sends it.
		View popup = CloudData.popup().getContentView();
		((EditText) popup.findViewById(R.id.et_content)).setText(email);
		popup.findViewById(R.id.btn_sure).performClick();
		// Settling after the send lets the mail request reach the server before the caller reads
		// the toast or the outbox.
		TestSupport.settle();
	}

	/**
	 * Twelve images give 11 adapter entries before the footer is clicked and 13 after, with the
	 * twelfth image at position 11. The footer is hidden once no further page remains.
	 */
	@Test
	public void showsTheFilesPageByPage() {
		String[] ids = images(12);
		open();
		XScrollView scroll = (XScrollView) activity.findViewById(R.id.xsl_file);
		assertEquals("合同", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(11, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, scroll.mFooterView.getVisibility());

		scroll.mFooterView.performClick();
		TestSupport.settle();
		assertEquals(13, grid.getAdapter().getCount());
		assertEquals(ids[11], shown(11));
		assertEquals(View.GONE, scroll.mFooterView.getVisibility());
	}

	/**
	 * Dragging the first cell onto the third swaps those two files both on the server and in the
	 * grid.
	 */
	@Test
	public void aDraggedFileTakesTheOtherOnesPlace() {
		String[] ids = images(3);
		open();
		// tv_select is clicked first because the drag and the selection taps in these tests are
		// done after it.
		activity.findViewById(R.id.tv_select).performClick();
		View first = grid.getChildAt(0), third = grid.getChildAt(2);
		// The press starts at the centre of the first cell and ends at the centre of the third, on
		// the same row height.
		float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
		float toX = third.getLeft() + third.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves at 20 ms steps cover a quarter, a half, three quarters and all of the way to
		// toX. The up event at 100 ms ends the gesture.
		for (int i = 1; i <= 4; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0));
		TestSupport.settle();

		assertEquals("移动成功", ShadowToast.getTextOfLatestToast());
		// The middle image keeps its place, so the order becomes ids[2], ids[1], ids[0]: the ends
		// are exchanged rather than shifted.
		assertEquals(Arrays.asList(ids[2], ids[1], ids[0]), CloudData.imagesIn(server, archive, "cloud_archives_id"));
		assertEquals(ids[2], shown(0));
		assertEquals(ids[0], shown(2));
		// A drag selects nothing.
		assertEquals("", ((TextView) activity.findViewById(R.id.tv_fileNubers)).getText().toString());
	}

	@Test
	public void deletesTheSelectedFilesFromTheListAndTheSpace() {
		String[] ids = images(3);
		open();
		activity.findViewById(R.id.tv_select).performClick();
		CloudData.tap(grid, 0);
		CloudData.tap(grid, 2);
		// Two taps in selection mode give a count of 2 in the tv_fileNubers label.
		assertEquals("已经选择了2个", ((TextView) activity.findViewById(R.id.tv_fileNubers)).getText().toString());
		activity.findViewById(R.id.iv_del_file).performClick();
		TestSupport.settle();

		// Only the untapped middle image survives on the server, and it moves to position 0 in the
		// grid.
		assertEquals(Arrays.asList(ids[1]), CloudData.imagesIn(server, archive, "cloud_archives_id"));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(ids[1], shown(0));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_xz).getVisibility());
		// SetPrivateFile is opened fresh so that it reads used space from the server: 3 × 1000
		// bytes minus the two deleted leaves 1000B.
		SetPrivateFile store = Robolectric.buildActivity(SetPrivateFile.class).setup().get();
		TestSupport.settle();
		assertEquals("1000B", ((TextView) store.findViewById(R.id.tv_userd)).getText().toString());
	}

	@Test
	public void mailsTheSelectedFilesToAnAddressOnly() {
		String[] ids = images(3);
		open();
		activity.findViewById(R.id.tv_select).performClick();
		CloudData.tap(grid, 1);
		mail(activity.findViewById(R.id.iv_down_file), "");
		assertEquals("邮箱不能为空", ShadowToast.getTextOfLatestToast());
		// The baseline is taken after the empty-address attempt, so only the second send is
		// counted.
		int sent = server.store.outbox.mails.size();

		mail(activity.findViewById(R.id.iv_down_file), "zhang@example.com");
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertEquals(sent + 1, server.store.outbox.mails.size());
		JsonObject mail = server.store.outbox.mails.get(sent);
		assertEquals(1, mail.getAsJsonArray("files").size());
		// The one attached file is the stored path of the selected image ids[1], looked up in
		// server.store.cloudImages.
		assertEquals(server.store.cloudImages.stream().filter(i -> i.get("cloud_img_id").getAsString().equals(ids[1]))
				.findFirst().get().get("path"), mail.getAsJsonArray("files").get(0));
	}

	@Test
	public void mailsAndDeletesOneFileFromItsPage() {
		String[] ids = images(2);
		open();
		// openFile(1) opens the second image's own page, where iv_down and iv_del act on that one
		// file.
		FileNameActivity file = openFile(1);
		mail(file.findViewById(R.id.iv_down), "zhang@example.com");
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertEquals("zhang@example.com", server.store.outbox.mails.get(server.store.outbox.mails.size() - 1).get("email").getAsString());

		file.findViewById(R.id.iv_del).performClick();
		TestSupport.settle();
		// Deleting from the file page finishes it with result code 2 and removes the image from
		// the archive.
		assertEquals(2, shadowOf(file).getResultCode());
		assertTrue(file.isFinishing());
		assertEquals(Arrays.asList(ids[0]), CloudData.imagesIn(server, archive, "cloud_archives_id"));
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void opensAPrivateFolderOnlyWithThePattern() {
		// The private flag and gesture fields are set on the objects the helpers returned, before
		// the pattern screen starts.
		archive.addProperty("is_private", "1");
		member.addProperty("gesture_password", "0125");
		member.addProperty("gesture_status", "1");
		// As the Store tab starts it, with the pattern that the service holds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawPasswordActivity.class)
				.putExtra("from", "StoreFragment").putExtra("rId", archive.get("cloud_archives_id").getAsString())
				.putExtra("name", "合同").putExtra("pwd", "0125");
		// The intent carries the extras the Store tab passes: from, rId, name and pwd.
		DrawPasswordActivity draw = Robolectric.buildActivity(DrawPasswordActivity.class, intent).setup().get();
		LocusPassWordView pattern = (LocusPassWordView) draw.findViewById(R.id.mPassWordView);

		PasswordTestSupport.draw(pattern, "1478");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong pattern only shows a toast and starts nothing.
		assertNull(shadowOf(draw).getNextStartedActivity());

		PasswordTestSupport.draw(pattern, "1236");
		assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
		// A right pattern opens the folder with fileid taken from rId and filename taken from
		// name.
		Intent opened = shadowOf(draw).getNextStartedActivity();
		assertEquals(FileSelectAddActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(archive.get("cloud_archives_id").getAsString(), opened.getStringExtra("fileid"));
		assertEquals("合同", opened.getStringExtra("filename"));
	}

	@Test
	public void addsAPhotoFromTheCameraToAnEmptyFolder() {
		open();
		// An empty folder shows fl_add, and clicking it starts the camera screen for a result.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_add).getVisibility());
		activity.findViewById(R.id.fl_add).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		TokePicActivity camera = Robolectric.buildActivity(TokePicActivity.class, intent).setup().get();

		// The camera here hands over no picture: nothing is sent.
		camera.findViewById(R.id.btnTakePic).performClick();
		TestSupport.settle();
		// Without a picture the camera screen stays open.
		assertFalse(camera.isFinishing());
		byte[] photo = CloudData.jpeg();
		// Calling onPictureTaken directly hands over the JPEG bytes, with no camera object.
		camera.onPictureTaken(photo, null);
		TestSupport.settle();

		// After the upload the camera finishes, the folder holds one image, and fl_add is hidden
		// because the folder is no longer empty.
		assertTrue(camera.isFinishing());
		List<String> ids = CloudData.imagesIn(server, archive, "cloud_archives_id");
		assertEquals(1, ids.size());
		assertEquals(View.GONE, activity.findViewById(R.id.fl_add).getVisibility());
		assertEquals(ids.get(0), shown(0));
		String path = server.store.cloudImages.get(server.store.cloudImages.size() - 1).get("path").getAsString();
		// The bytes stored under the new image's path equal the photo exactly.
		assertTrue(Arrays.equals(photo, server.store.files.get(path)));
	}

	@Test
	public void turnsAFileAndSavesItInItsPlace() throws Exception {
		String[] ids = images(1);
		byte[] old = CloudData.jpeg();
		JsonObject image = server.store.cloudImages.get(server.store.cloudImages.size() - 1);
		// The last image's path is pointed at a saved JPEG so the editor has real bytes to load
		// and rotate.
		image.addProperty("path", server.store.saveFile("p.jpg", old));
		open();
		FileNameActivity file = openFile(0);
		file.findViewById(R.id.iv_bianji).performClick();
		Intent intent = shadowOf(file).getNextStartedActivity();
		// iv_bianji starts the editor and finishes the file page in the same click.
		assertTrue(file.isFinishing());
		ImagePreviewAty editor = Robolectric.buildActivity(ImagePreviewAty.class, intent).setup().get();
		ImageView picture = (ImageView) editor.findViewById(R.id.iv);
		// Polls up to 400 times with 10 ms sleeps plus main-looper idling, about 4 s at most,
		// until the picture's drawable appears.
		for (int i = 0; i < 400 && picture.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(40, picture.getDrawable().getIntrinsicWidth());

		editor.findViewById(R.id.ll_right).performClick();
		// One turn with ll_right changes the intrinsic width from 40 to 30.
		assertEquals(30, picture.getDrawable().getIntrinsicWidth());
		editor.findViewById(R.id.ll_ok).performClick();
		TestSupport.settle();

		String path = image.get("path").getAsString();
		// The same path now holds different bytes while the archive still lists just ids[0], so
		// the edit replaced the file in place rather than adding a new one.
		assertFalse(Arrays.equals(old, server.store.files.get(path)));
		assertEquals(Arrays.asList(ids[0]), CloudData.imagesIn(server, archive, "cloud_archives_id"));
		Intent saved = shadowOf(editor).getNextStartedActivity();
		assertEquals(ImagePreviewSaveAty.class.getName(), saved.getComponent().getClassName());
		// The save screen is given a show_path ending in /files/ plus the stored path.
		assertTrue(saved.getStringExtra("show_path").endsWith("/files/" + path));
		assertTrue(editor.isFinishing());
	}

	@Test
	public void aFolderThatCannotBeLoadedLeavesNoDialog() {
		// The LISTFILECLOUD request fails while open() runs; afterwards the latest dialog must no
		// longer be showing.
		TestSupport.unreachable("LISTFILECLOUD", this::open);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
