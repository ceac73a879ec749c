// Stand-in for Google Maps' SupportMapFragment: no served version fits the support-v4 Fragment,
// and a real map needs Play services and a renderer. It shows a plain placeholder for the map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(0xFFAAD3DF);
		map = new GoogleMap(view);
		return view;
	}

	/** The map, once the view has been created; null before, as with the real API. */
	public GoogleMap getMap() {
		return map;
	}
}
