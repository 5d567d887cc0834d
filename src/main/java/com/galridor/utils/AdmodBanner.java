// Plain stand-in for the ad banner of the ad service: it holds no ad logic, only shows or hides itself.
package com.galridor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdmodBanner extends LinearLayout {
	public AdmodBanner(Context context) {
		super(context);
	}

	public AdmodBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show(boolean isShow) {
		setVisibility(isShow ? VISIBLE : GONE);
	}
}
