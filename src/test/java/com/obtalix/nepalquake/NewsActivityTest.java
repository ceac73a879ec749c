/*
 * Tests the tweet list screen against a local TweetStreamServer that is started fresh for each
 * test. Setup writes one 8x8 PNG and an empty statuses file, then points twitter4j's stream base
 * URL at the server through a system property. Each test appends JSON status lines to that file
 * and builds the activity. It then pumps the paused main looper with waitFor until rows appear,
 * because the stream is read off the main thread while the adapter updates on it.
 */
package com.obtalix.nepalquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import streaming.TweetStreamServer;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private File statuses;
	private String base;
	private ActivityController<NewsActivity> controller;

	@Before
	public void startStreamServer() throws Exception {
		File images = folder.newFolder();
		// Only alice has a served image file, so requests for every other profile image get a 404
		// and DownloadImage leaves those views empty.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(images, "alice_mini.png"));
		statuses = folder.newFile();
		server = TweetStreamServer.start(0, statuses, images);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// The property is cleared again in stopAll, so the local URL does not carry over into
		// other tests run in the same JVM.
		System.setProperty("twitter4j.streamBaseURL", base + "1.1/");
	}

	@After
	public void stopAll() {
		// The controller is null in newsMenuHasSettings, which builds its activity without storing
		// it, so only the stream tests get the pause, stop and destroy teardown.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop(0);
		System.clearProperty("twitter4j.streamBaseURL");
	}

	private void append(String... statusLines) throws Exception {
		Files.write(statuses.toPath(), Arrays.asList(statusLines), StandardOpenOption.APPEND);
	}

	private String status(int id, String name, String text, String url) {
		// A null url gives an empty urls array, and the row then shows an empty third text instead
		// of View Original Source.
		String urls = url == null ? "[]" : "[{\"url\":\"https://t.co/x\",\"expanded_url\":\"" + url
				+ "\",\"display_url\":\"x\",\"indices\":[0,16]}]";
		// The user id repeats the status id, and the profile image URL points at the local server
		// as name_normal.png.
		return "{\"id\":" + id + ",\"created_at\":\"Sat Apr 25 06:30:00 +0000 2015\",\"text\":\"" + text
				+ "\",\"user\":{\"id\":" + id + ",\"screen_name\":\"" + name + "\",\"location\":\"Kathmandu\","
				+ "\"profile_image_url\":\"" + base + name + "_normal.png\"},\"entities\":{\"urls\":" + urls + "}}";
	}

	/** Runs the main looper until the condition holds, or 10 s have passed. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round sleeps 100 ms of wall time so the server and stream threads can run, then
		// advances the looper by 100 ms. After 100 rounds it returns without failing, so a timeout
		// surfaces as a failed assert in the caller.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void matchingTweetsBecomeRowsInOrder() throws Exception {
		// Carol's status is the one expected to be dropped, which leaves alice, bob and dave as
		// rows in file order.
		append(status(1, "alice", "Nepal Earthquake toll rises", "http://example.com/a"),
				status(2, "bob", "Praying for Nepal after the quake", null),
				status(3, "carol", "Weather in Kathmandu", "http://example.com/c"),
				status(4, "dave", "NEPAL QUAKE relief camps", "http://example.com/d"));
		controller = Robolectric.buildActivity(NewsActivity.class).setup();
		NewsActivity activity = controller.get();
		assertEquals("Nepal Quake", activity.getSupportActionBar().getTitle());
		assertEquals("Latest Tweets", activity.getSupportActionBar().getSubtitle());
		// Read right after setup, before any status has been shown.
		assertEquals(activity.getString(R.string.news_please_wait), text(activity.getWindow().getDecorView(), R.id.textLoadingNews));

		ListView list = (ListView) activity.findViewById(R.id.listView1);
		waitFor(() -> list.getChildCount() >= 3);
		// Waits a little longer so that a stray fourth row would have time to arrive; the exact
		// count of 3 then also proves that nothing else matched.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
		String[][] expected = { { "alice", "Nepal Earthquake toll rises", "View Original Source" },
				{ "bob", "Praying for Nepal after the quake", "" }, { "dave", "NEPAL QUAKE relief camps", "View Original Source" } };
		for (int i = 0; i < 3; i++) {
			View row = list.getChildAt(i);
			assertEquals(expected[i][0], text(row, R.id.textView1));
			assertEquals(expected[i][1], text(row, R.id.textView2));
			assertEquals(expected[i][2], text(row, R.id.textView3));
		}
		ImageView image = (ImageView) list.getChildAt(0).findViewById(R.id.imageView1);
		waitFor(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// Bob's image request gets a 404 because only alice's file exists.
		assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.imageView1)).getDrawable());
	}

	@Test
	public void stopButtonStopsCollecting() throws Exception {
		append(status(1, "alice", "Nepal Earthquake toll rises", null));
		controller = Robolectric.buildActivity(NewsActivity.class).setup();
		NewsActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		waitFor(() -> list.getCount() >= 1);
		assertEquals(1, list.getCount());

		View button = activity.findViewById(R.id.btnTweetStop);
		button.performClick();
		assertEquals(View.VISIBLE, button.getVisibility());
		// After the click the loading text is cleared, while the button stays visible.
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.textLoadingNews));
		append(status(2, "bob", "Nepal quake relief", null));
		// Waits past several of the server's polls, so bob's status would have been streamed had
		// collecting gone on.
		Thread.sleep(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
	}

	@Test
	public void newsMenuHasSettings() {
		NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).create().get();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertTrue(activity.onOptionsItemSelected(settings));
	}
}
