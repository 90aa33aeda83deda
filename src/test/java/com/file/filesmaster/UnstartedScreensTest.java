/*
 * Opens screens and fragments that no navigation in the app reaches, so each is at least inflated
 * and its list filled. The detail screens are opened through the Screens rule with bare intents.
 * The service fragments are swapped one at a time into a plain FragmentActivity's content view,
 * and their row counts are checked.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.file.filesmaster.fragment.ServiceContentFragment;
import com.file.filesmaster.fragment.ServiceQTFragment;
import com.file.filesmaster.fragment.ServiceWLFragment;
import com.file.filesmaster.fragment.ServiceZZFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens and fragments that nothing in the app starts open when they are started. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	@Rule
	public Screens screens = new Screens();

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@Test
	public void theDetailMockUpsOpenAndTheirSearchRowsOpenTheResultPage() {
		screens.open(DangAnDetailActivity.class, intent(DangAnDetailActivity.class));
		DangAnManagerActivity manager = screens.open(DangAnManagerActivity.class, intent(DangAnManagerActivity.class));
		// Clicking the finished tab gives it the selected border drawable, which is checked by the
		// resource the background was created from.
		manager.findViewById(R.id.tv_finished).performClick();
		assertEquals(R.drawable.btn_discuss_border_color,
				shadowOf(manager.findViewById(R.id.tv_finished).getBackground()).getCreatedFromResId());
		// Both detail screens use the same search list id. Tapping row 1 must start
		// SeacherReasultActivity, which screens.next checks against the next started screen.
		for (Class<? extends BaseFragmentActivity> type : new Class[] {ManagerDACDetailsActivity.class, VIPDetailsActivity.class}) {
			BaseFragmentActivity details = screens.open(type, intent(type));
			CloudData.tap((ListView) details.findViewById(R.id.lv_seacher), 1);
			screens.next(details, SeacherReasultActivity.class);
		}
	}

	@Test
	public void theServiceListsOpen() {
		FragmentActivity host = screens.open(FragmentActivity.class, intent(FragmentActivity.class));
		Fragment[] lists = {new ServiceContentFragment(), new ServiceQTFragment(), new ServiceWLFragment(), new ServiceZZFragment()};
		// Expected row counts, index for index with lists.
		int[] rows = {4, 4, 5, 4};
		for (int i = 0; i < lists.length; i++) {
			host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, lists[i]).commit();
			// Makes the commit take effect now, so getView is not null for the assertion that
			// follows.
			host.getSupportFragmentManager().executePendingTransactions();
			assertEquals(rows[i], ((ListView) lists[i].getView().findViewById(R.id.lv_file)).getCount());
		}
	}

	private static Intent intent(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}
}
