// Stand-in for Google Play services' Api: names the platform service an API is served by.
package com.google.android.gms.common.api;

public final class Api {
	final String service;

	public Api(String service) {
		this.service = service;
	}
}
