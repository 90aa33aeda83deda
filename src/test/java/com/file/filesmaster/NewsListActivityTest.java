/*
 * Puts articles and comments into the stub store and opens NewsListActivity with an article's
 * news_id as the "id" extra. The checks read the title, time, HTML body and comment block. The
 * comment count and rows must include only the opened article's comments, latest first. article
 * and open are static so other test classes can reuse them with their own server, and text reads
 * any TextView.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.start();
	}

	/** A new article in the service's store. */
	static JsonObject article(StubServer server, String title) {
		JsonObject article = new JsonObject();
		synchronized (server.store) {
			// The id comes from the store, so it cannot clash with other articles.
			article.addProperty("news_id", server.store.newId());
			article.addProperty("title", title);
			article.addProperty("time", "2026-03-01 08:00:00");
			article.addProperty("content", "<p>" + title + "的正文</p>");
			server.store.news.add(article);
		}
		return article;
	}

	/** The article's screen as a news row or a banner of the Home tab opens it. */
	static NewsListActivity open(JsonObject article) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsListActivity.class);
		intent.putExtra("id", article.get("news_id").getAsString());
		NewsListActivity activity = Robolectric.buildActivity(NewsListActivity.class, intent).setup().get();
		TestSupport.settle();
		return activity;
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private void comment(JsonObject article, JsonObject member, String content) {
		JsonObject comment = new JsonObject();
		comment.addProperty("comment_id", server.store.newId());
		comment.addProperty("news_id", article.get("news_id").getAsString());
		comment.addProperty("member_id", member.get("member_id").getAsString());
		comment.addProperty("content", content);
		// The last seconds digit is the number of comments already stored, mod 10, so comments
		// added in order get rising times: the first gets 0 and the third gets 2. From the
		// eleventh comment on, the digits repeat.
		comment.addProperty("time", "2026-03-02 10:00:0" + server.store.comments.size() % 10);
		server.store.comments.add(comment);
	}

	@Test
	public void showsTheArticleWithItsOwnCommentsNewestFirst() {
		JsonObject article = article(server, "档案寄存新规");
		JsonObject other = article(server, "另一篇文章");
		JsonObject member = Members.add(server, "张三");
		comment(article, member, "第一条");
		// A comment on another article, added between the two, must be neither listed nor counted.
		comment(other, member, "别的文章的评论");
		comment(article, member, "第二条");

		NewsListActivity activity = open(article);

		assertEquals("档案寄存新规", text(activity.findViewById(R.id.tv_news_name)));
		assertEquals("2026-03-01 08:00:00", text(activity.findViewById(R.id.tv_news_time)));
		assertEquals("<p>档案寄存新规的正文</p>",
				shadowOf((WebView) activity.findViewById(R.id.wb_news)).getLastLoadData().data);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_comment).getVisibility());
		assertEquals("2", text(activity.findViewById(R.id.tv_pl_number)));
		ListView list = (ListView) activity.findViewById(R.id.lv_discuss);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// Position 0 is the newest, so it holds the comment added last.
		View newest = adapter.getView(0, null, list);
		assertEquals("第二条", text(newest.findViewById(R.id.tv_discuss_content)));
		assertEquals("张三", text(newest.findViewById(R.id.tv_name)));
		assertEquals("第一条", text(adapter.getView(1, null, list).findViewById(R.id.tv_discuss_content)));
	}

	@Test
	public void anArticleWithoutCommentsHidesTheCommentBlock() {
		NewsListActivity activity = open(article(server, "暂无评论的文章"));

		assertEquals("暂无评论的文章", text(activity.findViewById(R.id.tv_news_name)));
		// With no comments, the whole block is hidden rather than shown with a count of zero.
		assertEquals(View.GONE, activity.findViewById(R.id.ll_comment).getVisibility());
	}
}
