// Stand-in for the in-app billing helper's Inventory: the user's purchases by SKU (none: the stand-in answers unpaid).
package com.galverix.geopro.inapp.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
