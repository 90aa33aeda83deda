package com.file.filesmaster;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Layouts bind their back buttons to back(View) with android:onClick.
 */
public class BaseFragmentActivity extends FragmentActivity {

	public void back(View view) {
		finish();
	}
}
