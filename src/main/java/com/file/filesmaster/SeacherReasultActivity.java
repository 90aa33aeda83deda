/*
 * Only sets the layout. No extras are read and no data is loaded, so what appears is what the
 * layout defines.
 */
package com.file.filesmaster;

import android.os.Bundle;

/**
 * The result page that the two detail mock-ups (ManagerDACDetailsActivity, VIPDetailsActivity)
 * open from their search rows. They pass no query, so it shows its title and an empty list.
 */
public class SeacherReasultActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seacher_reasult);
	}
}
