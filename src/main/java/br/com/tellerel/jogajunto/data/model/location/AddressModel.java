/*
 * Maps one geocoding result (formatted address, address components, types, geometry, place id)
 * from JSON. It also offers lookups that pick a single component by its type tag. Each lookup
 * walks addressComponents in array order and returns the first component whose types array
 * contains the exact tag. Depending on the method, that is the long_name or the short_name. On no
 * match, or on any exception such as a null components or types array, a lookup prints the stack
 * trace and returns null.
 */
package br.com.tellerel.jogajunto.data.model.location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressModel implements Serializable {

    @SerializedName("formatted_address")
    @Expose
    private String formatted_address;

    @SerializedName("address_components")
    @Expose
    private AddressComponentsModel[] addressComponents;

    @SerializedName("types")
    @Expose
    private String[] types;

    @SerializedName("geometry")
    @Expose
    private GeometryModel geometry;

    @SerializedName("place_id")
    @Expose
    private String place_id;

    /**
     * One address_components entry: a long and a short form of the name, plus the type tags that
     * the lookup methods below match against.
     */
    private class AddressComponentsModel {
        @SerializedName("long_name")
        @Expose
        private String long_name;

        @SerializedName("short_name")
        @Expose
        private String short_name;

        @SerializedName("types")
        @Expose
        private String[] types;

        public AddressComponentsModel() {}

        public String getLongName() {
            return this.long_name;
        }

        public String getShortName() {
            return this.short_name;
        }

        public String[] getTypes() {
            return this.types;
        }
    }

    /**
     * Geometry block of a result: a point location, a location_type string and a bounding
     * viewport.
     */
    private class GeometryModel {
        @SerializedName("location")
        @Expose
        private LatLngModel location;

        @SerializedName("location_type")
        @Expose
        private String location_type;

        @SerializedName("viewport")
        @Expose
        private ViewportModel viewport;

        public GeometryModel() {}

        public LatLngModel getLocation() {
            return this.location;
        }

        public String getLocationType() {
            return this.location_type;
        }

        public ViewportModel getViewport() {
            return this.viewport;
        }
    }

    /**
     * Viewport as two corner points, northeast and southwest.
     */
    private class ViewportModel {
        @SerializedName("northeast")
        @Expose
        private LatLngModel northeast;

        @SerializedName("southwest")
        @Expose
        private LatLngModel southwest;

        public ViewportModel() {}

        public LatLngModel getNortheast() {
            return this.northeast;
        }

        public LatLngModel getSouthwest() {
            return this.southwest;
        }
    }

    /**
     * Latitude and longitude are boxed Doubles, so they remain null when the JSON omits them.
     */
    private class LatLngModel {
        @SerializedName("lat")
        @Expose
        private Double lat;

        @SerializedName("lng")
        @Expose
        private Double lng;

        public LatLngModel() {}

        public Double getLat() {
            return this.lat;
        }

        public Double getLng() {
            return this.lng;
        }
    }

    public AddressModel() {}

    public AddressComponentsModel[] getAddressComponents() {
        return this.addressComponents;
    }

    public String getFormattedAddress() {
        return this.formatted_address;
    }

    public GeometryModel getGeometry() {
        return this.geometry;
    }

    public String getPlaceId() {
        return this.place_id;
    }

    public String[] getTypes() {
        return this.types;
    }

    /**
     * Returns the long_name of the first "locality" component. A component with a null types array
     * stops the whole search with null, even if a later component would match.
     */
    public String getCity() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("locality"))
                        return acm.getLongName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses short_name here, so the result is the abbreviated country form rather than the full
     * name.
     */
    public String getCountry() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("country"))
                        return acm.getShortName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matching is exact, so a component tagged only with a variant such as "sublocality_level_1"
     * is not found.
     */
    public String getSublocality() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("sublocality"))
                        return acm.getLongName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the short_name of the first top-level administrative area component.
     */
    public String getAdminArea() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("administrative_area_level_1"))
                        return acm.getShortName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Matches only the "route" component type, the street name.
     */
    public String getThoroughfare() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("route"))
                        return acm.getLongName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The street number is read from the "street_number" component's long_name.
     */
    public String getSubThoroughfare() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("street_number"))
                        return acm.getLongName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null rather than an empty string when no "postal_code" component exists.
     */
    public String getPostalCode() {
        try {
            for(AddressComponentsModel acm : addressComponents) {
                String[] t = acm.getTypes();

                for(String type : t) {
                    if(type.equals("postal_code"))
                        return acm.getLongName();
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
