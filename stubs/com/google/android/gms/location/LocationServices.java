// Stand-in for Google Play services' LocationServices: the location API, served by the platform location service.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class LocationServices {
	public static final Api API = new Api(Context.LOCATION_SERVICE);
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
