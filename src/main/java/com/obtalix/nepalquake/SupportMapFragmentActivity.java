/*
 * Shows a map fragment with zoom controls and a compass. Once the map has loaded, it centres the
 * camera on one fixed point and then animates to zoom level 11.
 */
package com.obtalix.nepalquake;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class SupportMapFragmentActivity extends FragmentActivity {

	private GoogleMap supportMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_map_fragment);
		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		supportMap = supportMapFragment.getMap();
		supportMap.getUiSettings().setZoomControlsEnabled(true);
		supportMap.getUiSettings().setCompassEnabled(true);
		// The camera move is deferred to the load callback because newLatLngBounds without a size
		// needs the map to be laid out first.
		supportMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
					LatLngBounds.Builder builder = new LatLngBounds.Builder();
					// A single included point gives bounds of zero size, so the move with 13
					// pixels of padding centres on that point. zoomTo(11) then animates to zoom
					// level 11.
					builder.include(new LatLng(27.7, 85.3333));
					LatLngBounds bounds = builder.build();
					CameraUpdate center = CameraUpdateFactory.newLatLngBounds(bounds, 13);
					supportMap.moveCamera(center);		
					supportMap.animateCamera(CameraUpdateFactory.zoomTo(11));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
