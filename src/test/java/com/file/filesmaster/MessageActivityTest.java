/*
 * Logs in a member and opens MessageActivity. It checks that the list has one row per notice in
 * the stub store, in reverse store order. Each row is built directly from the adapter rather than
 * read from the laid-out list.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	@Test
	public void listsTheNoticesNewestFirst() {
		StubServer server = TestSupport.start();
		Members.logIn(server, "张三");

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
		TestSupport.settle();

		ListView list = (ListView) activity.findViewById(R.id.lv_message);
		ListAdapter adapter = list.getAdapter();
		List<JsonObject> notices = server.store.notices;
		assertEquals(notices.size(), adapter.getCount());
		for (int i = 0; i < notices.size(); i++) {
			// Row i shows the notice counted from the end: with three notices, row 0 shows index 2
			// and row 2 shows index 0.
			JsonObject notice = notices.get(notices.size() - 1 - i);
			View row = adapter.getView(i, null, list);
			assertEquals(notice.get("time").getAsString(), ((TextView) row.findViewById(R.id.tv_msg_time)).getText().toString());
			assertEquals(notice.get("content").getAsString(), ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
		}
	}
}
