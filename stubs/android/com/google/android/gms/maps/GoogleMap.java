// Stand-in for the Google Maps SDK's GoogleMap (a renderer, not served by any registry). It draws no
// tiles: it keeps its markers and camera, shows each marker as a plain row (icon and title), shows
// the InfoWindowAdapter's view under a row when the row is tapped, and fires the info-window click
// listener when that view is tapped. A camera move is followed by the camera-idle callback.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final LinearLayout rows;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private CameraPosition cameraPosition;
    private View shownInfoWindow;

    GoogleMap(LinearLayout rows) {
        this.rows = rows;
    }

    public Marker addMarker(MarkerOptions options) {
        LinearLayout row = new LinearLayout(rows.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        Marker[] marker = new Marker[1];
        marker[0] = new Marker(options, () -> {
            markers.remove(marker[0]);
            rows.removeView(row);
        });
        if (options.getIcon() != null) {
            ImageView icon = new ImageView(rows.getContext());
            icon.setImageBitmap(options.getIcon().getBitmap());
            icon.setAdjustViewBounds(true);
            icon.setMaxHeight((int) (40 * rows.getResources().getDisplayMetrics().density));
            row.addView(icon);
        }
        if (options.getTitle() != null) {
            TextView title = new TextView(rows.getContext());
            title.setText(options.getTitle());
            row.addView(title);
        }
        row.setOnClickListener(v -> showInfoWindow(marker[0], row));
        rows.addView(row);
        markers.add(marker[0]);
        return marker[0];
    }

    private void showInfoWindow(Marker marker, View row) {
        View info = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (info == null && infoWindowAdapter != null) info = infoWindowAdapter.getInfoContents(marker);
        if (info == null && marker.getTitle() != null) {
            TextView title = new TextView(rows.getContext());
            title.setText(marker.getTitle());
            info = title;
        }
        if (shownInfoWindow != null) rows.removeView(shownInfoWindow);
        shownInfoWindow = info;
        if (info == null) return;
        if (info.getParent() != null) ((ViewGroup) info.getParent()).removeView(info);
        // The view stays live as a whole. The real map draws an info window as a still image, so
        // its child widgets get no taps.
        info.setOnClickListener(v -> {
            if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
        });
        rows.addView(info, rows.indexOfChild(row) + 1);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        rows.setPadding(left, top, right, bottom);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.position != null) cameraPosition = update.position;
        // Bounds move the camera to their center and keep the old zoom (0 if none), while the real
        // map picks a zoom that fits the bounds and padding.
        if (update.bounds != null) cameraPosition = new CameraPosition(update.bounds.getCenter(), cameraPosition != null ? cameraPosition.zoom : 0);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        });
    }

    /**
     * No animation: the camera jumps at once and only the idle callback follows.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
