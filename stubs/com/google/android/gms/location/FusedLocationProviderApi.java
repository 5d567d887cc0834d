// Stand-in for Google Play services' FusedLocationProviderApi: hands requests on to the platform LocationManager.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		// Any priority but high accuracy picks the network provider; no fusing.
		String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		client.addLocationUpdates(provider, request.getInterval(), listener);
	}

	public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
		client.removeLocationUpdates(listener);
	}
}
