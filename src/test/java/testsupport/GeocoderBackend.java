package testsupport;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A device's Geocoder backend for the tests: it answers every look-up with the addresses set here. */
@Implements(Geocoder.class)
public class GeocoderBackend {
    public static final List<Address> ADDRESSES = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return ADDRESSES;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return ADDRESSES;
    }
}
