/*
 * Keeps a map from user UUID to map Marker so a marker can be found, replaced or dropped by user
 * id. getInstance lazily creates one shared instance under the class lock.
 */
package br.com.tellerel.jogajunto.util.maps;

import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.UUID;

public class MarkersManager {

    private final static String TAG = MarkersManager.class.getSimpleName();
    private static MarkersManager instance;
    private HashMap<UUID, Marker> mMarkers; // <MarkerUUID, Marker>

    public static synchronized MarkersManager getInstance() {
        if (instance == null) {
            instance = new MarkersManager();
        }

        return instance;
    }

    public MarkersManager() {
        mMarkers = new HashMap<>();
    }

    /**
     * Hands out the live map, so changes made through it act on this manager.
     */
    public HashMap<UUID, Marker> getMarkers() {
        return mMarkers;
    }

    public Marker getMarker(UUID userId) {
        return mMarkers.get(userId);
    }

    public void putMarker(UUID userId, Marker marker) {
        // An existing marker for the same id is replaced.
        mMarkers.put(userId, marker);
    }

    public void removeMarker(UUID userId) {
        mMarkers.remove(userId);
    }

}
