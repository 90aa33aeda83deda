/*
 * Opens a news article, presses its comment button and builds the comment screen from the intent
 * that press started. A sent comment must finish the screen with a result; handed back to the
 * article, that result makes the article reload and show the comment. Empty text is refused on the
 * device, and without a login the service refuses the comment; in both cases nothing is stored and
 * the screen stays open.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
	private StubServer server;
	private JsonObject article;
	private NewsListActivity news;
	private IntentForResult started;
	private CommentActivity activity;

	/** Opens the article and, from its 评论 button, the comment screen. */
	@Before
	public void setUp() {
		server = TestSupport.start();
		article = NewsListActivityTest.article(server, "档案数字化进展");
		news = NewsListActivityTest.open(article);
		news.findViewById(R.id.btn_commet).performClick();
		// The started intent and its request code are kept, so the comment screen's result can be
		// delivered back to the article later.
		started = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(CommentActivity.class.getName(), started.intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(CommentActivity.class, started.intent).setup().get();
	}

	private void send(String text) {
		((EditText) activity.findViewById(R.id.et_comment)).setText(text);
		activity.findViewById(R.id.btn_ok).performClick();
		TestSupport.settle();
	}

	/**
	 * Counts the stored comments on this article, comparing news_id as strings.
	 */
	private int comments() {
		int n = 0;
		for (JsonObject c : server.store.comments) {
			if (c.get("news_id").getAsString().equals(article.get("news_id").getAsString())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void theNewCommentShowsWhenTheArticleReloads() {
		Members.logIn(server, "赵六");
		// Before any comment exists the article hides its comment section.
		assertEquals(View.GONE, news.findViewById(R.id.ll_comment).getVisibility());

		send("讲得很清楚");

		assertTrue(activity.isFinishing());
		assertEquals(10, shadowOf(activity).getResultCode());
		// Delivering result code 10 and the result intent back to the article is what makes it
		// reload and show the comment.
		shadowOf(news).receiveResult(started.intent, shadowOf(activity).getResultCode(),
				shadowOf(activity).getResultIntent());
		TestSupport.settle();
		assertEquals(View.VISIBLE, news.findViewById(R.id.ll_comment).getVisibility());
		assertEquals("1", NewsListActivityTest.text(news.findViewById(R.id.tv_pl_number)));
		ListView list = (ListView) news.findViewById(R.id.lv_discuss);
		// Building row 0 straight from the adapter checks the data without depending on how the
		// list was laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("讲得很清楚", NewsListActivityTest.text(row.findViewById(R.id.tv_discuss_content)));
		assertEquals("赵六", NewsListActivityTest.text(row.findViewById(R.id.tv_name)));
	}

	@Test
	public void anEmptyCommentIsNotSent() {
		Members.logIn(server, "赵六");

		send("");

		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(0, comments());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aVisitorWhoIsNotLoggedInCannotComment() {
		// No member is logged in here, so the service rejects the comment, and the dialog the
		// screen showed must still be dismissed.
		send("路过");

		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, comments());
		assertFalse(activity.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
