/*
 * Tests VoiceActivity's voice lock in check mode and in set mode against the stub server, with a
 * logged-in member whose JSON record the server holds. A press on the animation button starts
 * recording and its release ends it. Robolectric's recorder writes no audio, so record places
 * known bytes at the activity's output path between the two touches, and a passing or failing
 * check comes down to equal or unequal byte arrays. Shadow recorders that fail in prepare, start
 * or stop cover the error paths, and deleteRecordings removes what each test wrote.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {
	/**
	 * Both stored as the password and recorded in the passing tests, so the check compares
	 * identical bytes.
	 */
	private static final byte[] MY_VOICE = "my voice reading the phrase".getBytes(StandardCharsets.UTF_8);
	private StubServer server;
	private JsonObject member;
	private final List<File> recordings = new ArrayList<File>();

	@Before
	public void setUp() {
		server = TestSupport.start();
		member = Members.logIn(server, "张三");
	}

	@After
	public void deleteRecordings() {
		// The screen records under /sdcard/FilesMaster/Record/: remove what the run left there.
		for (File f : recordings) {
			f.delete();
			// Walks up through the parent directories. File.delete fails on a non-empty directory,
			// which ends the loop, so folders still holding other files are kept.
			for (File dir = f.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) {
			}
		}
	}

	/** The member's voice password is a recording already on the server. */
	private void storeVoicePassword() {
		// saveFile returns the stored file's key, which becomes the member's voice_password. The
		// status of 1 matches what set mode leaves behind.
		member.addProperty("voice_password", server.store.saveFile("voice.mp3", MY_VOICE));
		member.addProperty("voice_status", "1");
	}

	/** Me → 手势密码 → 更多 → 声音验证, as a person reaches the voice check. */
	private VoiceActivity openFromTheGestureScreen() {
		// Goes through the gesture screen's menu, so VoiceActivity gets the intent the app itself
		// builds.
		SetDrawPasswordActivity draw = Robolectric.buildActivity(SetDrawPasswordActivity.class).setup().get();
		draw.findViewById(R.id.show_more_select).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.dialog_text_voice).performClick();
		// Choosing the voice item must close the menu as well as start the screen.
		assertFalse(menu.isShowing());
		Intent intent = shadowOf(draw).getNextStartedActivity();
		assertEquals(VoiceActivity.class.getName(), intent.getComponent().getClassName());
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
		// Settles so the phrase fetched from the server is on screen before the test compares it.
		TestSupport.settle();
		return voice;
	}

	/**
	 * Holds the button while speaking: the microphone (Robolectric's recorder writes nothing) leaves
	 * the bytes at the path the screen records to, then the button is let go.
	 */
	private void record(VoiceActivity voice, byte[] sound) throws IOException {
		View button = voice.findViewById(R.id.iv_animation);
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
		// mFileName is read after the down touch, once recording has begun, and the test bytes are
		// written to that path.
		File file = new File((String) ReflectionHelpers.getField(voice, "mFileName"));
		recordings.add(file);
		Files.write(file.toPath(), sound);
		// The release carries an event time 1.5 s after the press, and the settle lets the upload
		// and the server's reply arrive.
		button.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		TestSupport.settle();
	}

	@Test
	public void checksIdentityWithTheSameRecording() throws IOException {
		storeVoicePassword();
		VoiceActivity voice = openFromTheGestureScreen();
		// The phrase to read aloud is the member's voice_string on the server.
		String phrase = member.get("voice_string").getAsString();
		assertEquals(phrase, ((TextView) voice.findViewById(R.id.tv_v_pwd)).getText().toString());

		record(voice, MY_VOICE);

		assertEquals("校验录音成功", ShadowToast.getTextOfLatestToast());
		assertTrue(voice.isFinishing());
	}

	@Test
	public void anotherRecordingDoesNotPass() throws IOException {
		storeVoicePassword();
		// Opened with no isSetVideo extra, so it runs in check mode against the stored password.
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class).setup().get();
		TestSupport.settle();

		record(voice, "someone else".getBytes(StandardCharsets.UTF_8));

		assertEquals("校验录音失败", ShadowToast.getTextOfLatestToast());
		assertFalse(voice.isFinishing());
	}

	@Test
	public void setModeStoresTheRecordingAsTheVoicePassword() throws IOException {
		// isSetVideo true with videStatus 1 opens set mode, where the recording is uploaded and
		// saved as the member's password.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
				.putExtra("isSetVideo", true).putExtra("videStatus", 1);
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
		TestSupport.settle();

		record(voice, MY_VOICE);

		assertEquals("设置声音锁成功", ShadowToast.getTextOfLatestToast());
		assertTrue(voice.isFinishing());
		// The server now holds the recorded bytes under the key written into the member's
		// voice_password.
		assertArrayEquals(MY_VOICE, server.store.files.get(member.get("voice_password").getAsString()));
		assertEquals("1", member.get("voice_status").getAsString());
	}

	/** A recorder whose output cannot be opened: prepare fails, and so start refuses. */
	@Implements(MediaRecorder.class)
	public static class NoOutputFolder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void prepare() {
			VoiceActivityTest.<RuntimeException>raise(new IOException("the output folder cannot be made"));
		}

		@Implementation
		@Override
		protected void start() {
			throw new IllegalStateException("not prepared");
		}
	}

	/** A press too short to capture any sound: stop fails, as MediaRecorder's does then. */
	@Implements(MediaRecorder.class)
	public static class TooShortAPress extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void stop() {
			throw new RuntimeException("stop failed");
		}
	}

	/**
	 * Throws any Throwable without a throws clause: T is inferred as RuntimeException at the call
	 * site, and the cast is erased at run time, so the checked IOException still propagates out of
	 * prepare.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void raise(Throwable t) throws T {
		throw (T) t;
	}

	private VoiceActivity openToSet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
				.putExtra("isSetVideo", true).putExtra("videStatus", 1);
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, intent).setup().get();
		TestSupport.settle();
		return voice;
	}

	/**
	 * Sends one event of the given action at a fixed point on the button and settles. Unlike
	 * record, it writes no file.
	 */
	private static void touch(VoiceActivity voice, int action) {
		long now = SystemClock.uptimeMillis();
		voice.findViewById(R.id.iv_animation).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
		TestSupport.settle();
	}

	@Test
	@Config(shadows = NoOutputFolder.class)
	public void aRecordingThatCannotStartSendsNothing() {
		// The stored-file count before the press. An equal count afterwards means nothing was
		// uploaded.
		int files = server.store.files.size();
		VoiceActivity voice = openToSet();
		touch(voice, MotionEvent.ACTION_DOWN);
		touch(voice, MotionEvent.ACTION_UP);
		assertEquals(files, server.store.files.size());
		assertFalse(voice.isFinishing());
	}

	@Test
	@Config(shadows = TooShortAPress.class)
	public void aPressTooShortToRecordSetsNoPassword() throws IOException {
		// With stop failing, the recording is unusable: no file reaches the server and the screen
		// stays open.
		int files = server.store.files.size();
		VoiceActivity voice = openToSet();
		record(voice, MY_VOICE);
		assertEquals(files, server.store.files.size());
		assertFalse(voice.isFinishing());
	}

	@Test
	public void aCancelledPressOrLeavingTheScreenReleasesTheMicrophone() {
		// The controller is kept so the test can pause the activity later.
		ActivityController<VoiceActivity> screen = Robolectric.buildActivity(VoiceActivity.class).setup();
		TestSupport.settle();
		touch(screen.get(), MotionEvent.ACTION_DOWN);
		// A new recorder is read after each press. The cancel must release the first one, and
		// pausing must release the second one, which is still recording.
		MediaRecorder cancelled = ReflectionHelpers.getField(screen.get(), "mRecorder");
		touch(screen.get(), MotionEvent.ACTION_CANCEL);
		touch(screen.get(), MotionEvent.ACTION_DOWN);
		MediaRecorder left = ReflectionHelpers.getField(screen.get(), "mRecorder");
		screen.pause();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(cancelled)).getState());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, ((ShadowMediaRecorder) Shadow.extract(left)).getState());
	}
}
