// Stand-in for Google Maps' GoogleMap: keeps camera, markers, lines and listeners over a plain view; renders no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	// The map's view: a tap on it is a map click; markers are its clickable child views; lines are drawn on it.
	final FrameLayout view;
	private final float density;
	private final UiSettings uiSettings = new UiSettings();
	private final List<PolylineOptions> lines = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoMarker;
	private View infoWindow;
	private float tapX = -1, tapY;

	GoogleMap(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		final Paint paint = new Paint();
		view = new FrameLayout(context) {
			@Override
			protected void onDraw(Canvas canvas) {
				for (PolylineOptions line : lines) {
					paint.setColor(line.getColor());
					paint.setStrokeWidth(line.getWidth() * density);
					for (int i = 1; i < line.getPoints().size(); i++) {
						float[] a = toScreen(line.getPoints().get(i - 1)), b = toScreen(line.getPoints().get(i));
						canvas.drawLine(a[0], a[1], b[0], b[1], paint);
					}
				}
			}
		};
		view.setWillNotDraw(false);
		setMapType(MAP_TYPE_NORMAL);
		view.setOnTouchListener((v, e) -> {
			tapX = e.getX();
			tapY = e.getY();
			return false;
		});
		// A click without a touch (performClick) taps the centre.
		view.setOnClickListener(v -> {
			tap(tapX < 0 ? view.getWidth() / 2f : tapX, tapX < 0 ? view.getHeight() / 2f : tapY);
			tapX = -1;
		});
		view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeAll());
	}

	private void tap(float x, float y) {
		hideInfoWindow();
		if (mapClickListener != null)
			mapClickListener.onMapClick(fromScreen(x, y));
	}

	// Degrees of longitude per pixel at the current zoom (256 dp world width at zoom 0).
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, camera.zoom) * density);
	}

	private LatLng fromScreen(float x, float y) {
		double d = degreesPerPixel(), lat0 = camera.target.latitude;
		// Scales latitude by the cosine of the camera latitude everywhere, not Web Mercator as the
		// real map does; camera tilt and bearing are ignored.
		return new LatLng(lat0 - (y - view.getHeight() / 2f) * d * Math.cos(Math.toRadians(lat0)),
				camera.target.longitude + (x - view.getWidth() / 2f) * d);
	}

	private float[] toScreen(LatLng p) {
		double d = degreesPerPixel(), lat0 = camera.target.latitude;
		return new float[] { (float) (view.getWidth() / 2f + (p.longitude - camera.target.longitude) / d),
				(float) (view.getHeight() / 2f - (p.latitude - lat0) / (d * Math.cos(Math.toRadians(lat0)))) };
	}

	// A marker's view: its anchor pixel sits on the marker's position.
	private static class MarkerView extends ImageView {
		final Marker marker;
		final float anchorU, anchorV;

		MarkerView(Context context, Marker marker, MarkerOptions options) {
			super(context);
			this.marker = marker;
			anchorU = options.getAnchorU();
			anchorV = options.getAnchorV();
		}
	}

	// Puts a marker's view, or the info window, on its position for the current camera.
	private void place(View v) {
		if (v instanceof MarkerView) {
			MarkerView m = (MarkerView) v;
			float[] p = toScreen(m.marker.getPosition());
			v.setTranslationX(p[0] - m.anchorU * (v.getLayoutParams().width - 1));
			v.setTranslationY(p[1] - m.anchorV * (v.getLayoutParams().height - 1));
		} else {
			float[] p = toScreen(infoMarker.getPosition());
			// The info window's top-left corner sits on the marker, whereas the real map shows the
			// window above the marker.
			v.setTranslationX(p[0]);
			v.setTranslationY(p[1]);
		}
	}

	private void placeAll() {
		for (int i = 0; i < view.getChildCount(); i++)
			place(view.getChildAt(i));
		view.invalidate();
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(this, options);
		MarkerView v = new MarkerView(view.getContext(), marker, options);
		Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap();
		v.setImageBitmap(icon);
		v.setTag(marker);
		v.setContentDescription(marker.getTitle());
		v.setOnClickListener(x -> {
			if (markerClickListener != null)
				markerClickListener.onMarkerClick(marker);
		});
		int min = Math.round(24 * density), w = Math.max(min, icon == null ? 0 : icon.getWidth()),
				h = Math.max(min, icon == null ? 0 : icon.getHeight());
		view.addView(v, new FrameLayout.LayoutParams(w, h));
		v.layout(0, 0, w, h); // tappable before the next layout pass
		place(v);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		lines.add(options);
		view.invalidate();
	}

	public void clear() {
		view.removeAllViews();
		infoMarker = null;
		infoWindow = null;
		lines.clear();
		view.invalidate();
	}

	/** Called by Marker.remove. */
	public void removeMarker(Marker marker) {
		if (marker == infoMarker)
			hideInfoWindow();
		View v = view.findViewWithTag(marker);
		if (v != null)
			view.removeView(v);
	}

	/** Called by Marker.showInfoWindow: the adapter's window (or its contents), else title and snippet. */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow();
		View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
		if (v == null && infoWindowAdapter != null)
			v = infoWindowAdapter.getInfoContents(marker);
		if (v == null) {
			TextView t = new TextView(view.getContext());
			t.setText(marker.getTitle() + (marker.getSnippet() == null ? "" : "\n" + marker.getSnippet()));
			v = t;
		}
		infoMarker = marker;
		infoWindow = v;
		view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		place(v);
	}

	private void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoMarker = null;
		infoWindow = null;
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once with no animation, unlike the real map.
		camera = update.position;
		placeAll();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stored; no my-location dot or button appears, unlike the real map.
		myLocationEnabled = enabled;
	}

	/** No tiles: the type only tints the plain view. */
	public void setMapType(int type) {
		view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? 0xFF3B4A3B : 0xFFEDEAE2);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}
}
