/*
 * Tests Utilities against the Robolectric application context. It covers per-city weather and
 * Flickr caches with their save dates, JSON parsing that returns null on bad input, signed
 * truncated date differences, and MP3 playback, where ShadowMediaPlayer hooks record and drive
 * each created player.
 */
package com.obtalix.nepalquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A difference of 0 in truncated minutes means the date was saved within the last minute.
	 */
	private static void assertSavedJustNow(Date saved) {
		assertEquals(0, Utilities.getDateDiff(saved, new Date(), TimeUnit.MINUTES));
	}

	@Test
	public void weatherIsCachedPerCity() {
		Utilities.saveWeatherData(context, "Kathmandu", "{\"t\":20}");
		Utilities.saveWeatherData(context, "Pokhara", "{\"t\":25}");

		assertEquals("{\"t\":20}", Utilities.getWeatherData(context, "Kathmandu"));
		assertEquals("{\"t\":25}", Utilities.getWeatherData(context, "Pokhara"));
		assertSavedJustNow(Utilities.getWeatherDate(context, "Pokhara"));
		// A city that was never saved gives an empty string for its data but null for its date.
		assertEquals("", Utilities.getWeatherData(context, "Butwal"));
		assertNull(Utilities.getWeatherDate(context, "Butwal"));
	}

	@Test
	public void flickrDataIsCached() {
		// Null before the first save, which relies on Robolectric giving each test a fresh
		// application and preferences.
		assertNull(Utilities.getFlickrDate(context));
		Utilities.saveFlickrData(context, "{\"photos\":[]}");

		assertEquals("{\"photos\":[]}", Utilities.getFlickrData(context));
		assertSavedJustNow(Utilities.getFlickrDate(context));
	}

	@Test
	public void parsesJsonObjectsAndGivesNullForOtherText() throws Exception {
		assertEquals(20, Utilities.parseWeatherData("{\"t\":20}").getInt("t"));
		assertEquals("v1", Utilities.parseYouTubeData("{\"id\":\"v1\"}").getString("id"));
		assertNull(Utilities.parseWeatherData("not json"));
		// A JSON array is rejected like plain text: only an object parses.
		assertNull(Utilities.parseYouTubeData("[1,2]"));
	}

	@Test
	public void dateDiffIsSecondMinusFirstTruncated() {
		Date start = new Date(0);
		Date ninetyMinutesLater = new Date(TimeUnit.MINUTES.toMillis(90));

		// 90 minutes truncates to 1 hour; reversed, it gives -1 rather than -2, so the result
		// truncates toward zero.
		assertEquals(1, Utilities.getDateDiff(start, ninetyMinutesLater, TimeUnit.HOURS));
		assertEquals(-1, Utilities.getDateDiff(ninetyMinutesLater, start, TimeUnit.HOURS));
	}

	@Test
	public void playsAnAssetOnceAndReleasesThePlayer() {
		final List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		// Every data source reports a 100 ms duration with no preparation delay, so playback
		// completes once the looper passes 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));

		Utilities.playMP3("quake.mp3", context.getAssets());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Idling 200 ms runs past completion, and the player is expected to be released, which
		// leaves it in END.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		Utilities.playMP3("missing.mp3", context.getAssets());
		// A missing asset still creates a player, and it must end released as well.
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}
}
