/*
 * Builders add cloud archives, folders and images straight to the shared stub store and return the
 * stored objects, so tests can see later changes to them. Each child is linked to its parent by
 * copying the parent's id into relationid and the parent's member_id across. The tap helpers fire
 * item clicks on adapter views and pick entries from the latest popup menu, settling the app after
 * each so the screen a tap opens or reloads is ready.
 */
package com.file.filesmaster;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

/** A member's cloud disk in the stub store, and the taps the cloud screens need. */
class CloudData {

	/**
	 * The new id is written under both cloud_archives_id and id, so either key finds the archive;
	 * isPrivate is kept as given.
	 */
	static JsonObject archive(StubServer server, String member, String title, String isPrivate) {
		JsonObject a = new JsonObject();
		String id = server.store.newId();
		a.addProperty("cloud_archives_id", id);
		a.addProperty("id", id);
		a.addProperty("member_id", member);
		a.addProperty("title", title);
		a.addProperty("is_private", isPrivate);
		server.store.cloudArchives.add(a);
		return a;
	}

	/**
	 * The folder takes the archive's member and points at the archive through relationid; its
	 * thumb is left empty.
	 */
	static JsonObject folder(StubServer server, JsonObject archive, String title, String time) {
		JsonObject f = new JsonObject();
		f.addProperty("cloud_folder_id", server.store.newId());
		f.add("member_id", archive.get("member_id"));
		f.add("relationid", archive.get("cloud_archives_id"));
		f.addProperty("title", title);
		f.addProperty("thumb", "");
		f.addProperty("time", time);
		server.store.cloudFolders.add(f);
		return f;
	}

	/** An image of size bytes in the folder or sub-folder with the id (the container's key). */
	static JsonObject image(StubServer server, JsonObject container, String key, int size) {
		JsonObject image = new JsonObject();
		image.addProperty("cloud_img_id", server.store.newId());
		image.add("member_id", container.get("member_id"));
		image.add("relationid", container.get(key));
		// The stored file holds size zero bytes, and the image keeps the path the store returns
		// for it.
		image.addProperty("path", server.store.saveFile("p.jpg", new byte[size]));
		image.addProperty("time", Store.now());
		server.store.cloudImages.add(image);
		return image;
	}

	/** The ids of the images in the container with the id, in their order. */
	static List<String> imagesIn(StubServer server, JsonObject container, String key) {
		List<String> ids = new ArrayList<>();
		for (JsonObject image : server.store.cloudImages) {
			// JsonElement equality compares values, so ids match even when they are separate
			// element objects.
			if (image.get("relationid").equals(container.get(key))) {
				ids.add(image.get("cloud_img_id").getAsString());
			}
		}
		return ids;
	}

	/** A small picture, as the camera hands it over. */
	static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF336699);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	static void tap(AdapterView<?> list, int position) {
		// getChildAt counts from the first visible row, so the adapter position is shifted:
		// position 5 with row 3 first visible uses child 2.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		TestSupport.settle();
	}

	/** The popup shown last, which must be showing. */
	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	/** Picks an entry of the bottom menu shown last. */
	static void pick(int position) {
		ListView menu = (ListView) popup().getContentView().findViewById(R.id.lv_popwindow);
		// Settling before the tap lets the menu list lay out the child that tap looks up.
		TestSupport.settle();
		tap(menu, position);
	}
}
