/*
 * Opens HelpActivity once for each help extra, from 6 to 9, and checks that the screen shows the
 * matching title and loads the stub server's content for that page into its WebView.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	/** The Me tab's rows 帮助中心, 联系我们, 关于我们 and 隐私与条款 open the pages 6 to 9. */
	@Test
	public void showsEachPageTheMeTabOpens() {
		StubServer server = TestSupport.start();
		// Each pair is the help extra and the title the screen must show for it.
		String[][] pages = { { "6", "帮助中心" }, { "7", "联系我们" }, { "8", "关于我们" }, { "9", "隐私与条款" } };
		for (String[] page : pages) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class);
			intent.putExtra("help", page[0]);
			HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
			TestSupport.settle();

			assertEquals(page[1], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
			WebView web = (WebView) activity.findViewById(R.id.web_help);
			// The WebView content is compared with the stub page's content field, read back from
			// what was last passed to loadData.
			assertEquals(server.store.pages.get(page[0]).get("content").getAsString(),
					shadowOf(web).getLastLoadData().data);
		}
	}
}
