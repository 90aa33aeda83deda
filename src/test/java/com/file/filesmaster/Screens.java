package com.file.filesmaster;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The screens a test opens with the intents the app gives them, set up and settled, and ended after the test (a rule). */
class Screens extends ExternalResource {
	private final List<ActivityController<?>> opened = new ArrayList<>();

	<T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		AddressListActivityTest.settle();
		return c.get();
	}

	@Override
	protected void after() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
	}
}
