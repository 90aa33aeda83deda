/*
 * Checks the unlock screen for a stored gesture pattern passed in the pwd extra. A wrong drawing
 * leaves the screen open with an error toast. The right one sets result code 20 and finishes the
 * screen.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.file.drawpassword.util.LocusPassWordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreDrawPasswordActivityTest {

	@Test
	public void theStoredPatternUnlocksAndAnotherDoesNot() {
		TestSupport.start();
		// The stored pattern 0125 is 1-2-3-6 on the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDrawPasswordActivity.class)
				.putExtra("pwd", "0125");
		StoreDrawPasswordActivity activity = Robolectric.buildActivity(StoreDrawPasswordActivity.class, intent).setup().get();
		LocusPassWordView pattern = (LocusPassWordView) activity.findViewById(R.id.mPassWordView);
		// The more-options button is hidden in this unlock mode, while VoiceActivityTest taps the
		// same id on SetDrawPasswordActivity to open its menu.
		assertEquals(View.GONE, activity.findViewById(R.id.show_more_select).getVisibility());

		// PasswordTestSupport.draw takes on-screen positions. 1478 is a different path from the
		// stored 1236, so the wrong-password branch runs and the activity must not finish.
		PasswordTestSupport.draw(pattern, "1478");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		PasswordTestSupport.draw(pattern, "1236");
		assertEquals("密码正确", ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
