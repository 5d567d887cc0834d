// Stand-in for Google Maps' SupportMapFragment: a support Fragment whose plain view stands for the map.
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
		if (map == null)
			map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	/** The map, once the fragment has its view (a layout's fragment has it after inflation). */
	public GoogleMap getMap() {
		return map;
	}
}
