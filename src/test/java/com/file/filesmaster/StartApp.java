/*
 * Boots the app the way a launcher would and prints the text of its first screen, as a runnable
 * smoke check with no assertions. start picks the backend, asks the package manager for the launch
 * intent, builds that activity through Robolectric's full lifecycle and waits with
 * TestSupport.settle for its background requests. print then walks the decor view tree depth
 * first.
 */
package com.file.filesmaster;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: the application, then the launcher's activity, against the
 * service named by -Dfilesmaster.server or else the stub server in-process, and prints what the
 * launcher screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// With no server property, TestSupport.start launches the stub server and sets the
		// property itself, so the println below shows the stub's address. With the property given,
		// only the tracked pool is installed, because settle casts the app's pool to TrackedPool.
		if (System.getProperty("filesmaster.server") == null) {
			TestSupport.start();
		} else {
			MyApplication.getInstance().threadPool = new TestSupport.TrackedPool();
		}
		System.out.println("service: " + System.getProperty("filesmaster.server"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity launcher = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		TestSupport.settle();
		System.out.println("launcher: " + launcher.getClass().getSimpleName());
		print(launcher.getWindow().getDecorView());
	}

	/** Prints the text of each shown view, in screen order. */
	private static void print(View view) {
		// Returning here also skips a hidden group's children, so text inside a GONE container
		// never prints.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
