/*
 * Checks the two rows of the password settings screen: the change row only shows a toast, while
 * the verify row starts VoiceActivity without the isSetVideo extra, which is how VoiceActivity is
 * opened for checking rather than setting a voice lock.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetVideoPasswordActivityTest {

	@Test
	public void opensTheVoiceCheckButNotTheChange() {
		// Runs before the activity is built, because TestSupport.start must install the tracked
		// pool and point the app at the stub server before the app sends anything.
		TestSupport.start();
		SetVideoPasswordActivity activity = Robolectric.buildActivity(SetVideoPasswordActivity.class).setup().get();

		activity.findViewById(R.id.rl_update).performClick();
		assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.rl_yz).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoiceActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.hasExtra("isSetVideo"));
	}
}
