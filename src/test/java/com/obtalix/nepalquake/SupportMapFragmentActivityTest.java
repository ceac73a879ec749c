/*
 * Checks the map screen built on the stub SupportMapFragment. After setup and a looper idle, the
 * test expects both map UI flags to be on, the camera to be at 27.7, 85.3333 with zoom 11, and the
 * options menu to have settings.
 */
package com.obtalix.nepalquake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class SupportMapFragmentActivityTest {
	@Test
	public void mapIsCentredOnKathmanduOnceLoaded() {
		SupportMapFragmentActivity activity = Robolectric.setupActivity(SupportMapFragmentActivity.class);
		// Runs posted work, such as the layout pass that fires the stub map's loaded callback,
		// before the camera is read.
		shadowOf(Looper.getMainLooper()).idle();

		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		assertTrue(map.getUiSettings().isZoomControlsEnabled());
		assertTrue(map.getUiSettings().isCompassEnabled());
		CameraPosition camera = map.getCameraPosition();
		// The tolerances are near zero because the stub camera stores exactly the values it is
		// given.
		assertEquals(27.7, camera.target.latitude, 1e-9);
		assertEquals(85.3333, camera.target.longitude, 1e-9);
		assertEquals(11, camera.zoom, 0);
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
