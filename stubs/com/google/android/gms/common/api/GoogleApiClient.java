// Stand-in for Google Play services' GoogleApiClient: connects at once; location updates go to the platform LocationManager.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context context;
	private final List<Api> apis;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	// platform listeners registered through this client, dropped on disconnect
	private final Map<LocationListener, android.location.LocationListener> updates = new HashMap<>();

	private GoogleApiClient(Builder b) {
		context = b.context;
		apis = b.apis;
		callbacks = b.callbacks;
		failedListener = b.failedListener;
	}

	/** Connected at once, unless the platform lacks the service behind an added API. */
	public void connect() {
		for (Api api : apis) {
			// Only checks that a platform system service exists; the real client connects to
			// Google Play services and can fail for other reasons.
			if (context.getSystemService(api.service) == null) {
				failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
				return;
			}
		}
		// Calls onConnected synchronously inside connect with a null bundle, whereas the real
		// client reports the connection asynchronously.
		callbacks.onConnected(null);
	}

	public void disconnect() {
		for (android.location.LocationListener l : updates.values())
			locationManager().removeUpdates(l);
		updates.clear();
	}

	/** For FusedLocationProviderApi: fixes of the platform provider reach listener on the main thread. */
	public void addLocationUpdates(String provider, long interval, LocationListener listener) {
		removeLocationUpdates(listener);
		android.location.LocationListener l = listener::onLocationChanged;
		updates.put(listener, l);
		locationManager().requestLocationUpdates(provider, interval, 0, l, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener l = updates.remove(listener);
		if (l != null)
			locationManager().removeUpdates(l);
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<>();
		private ConnectionCallbacks callbacks;
		private OnConnectionFailedListener failedListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			this.failedListener = listener;
			return this;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}
