/*
 * Supplies a full custom info window for map markers that carry a non-empty snippet, filled from
 * fields in that snippet separated by '+'. The constructor inflates the layout once, and
 * getInfoWindow hands that same view back for each qualifying marker after render has rewritten
 * it. render looks up the four text views and, for each field in turn, shows it with its text or
 * hides it when the field is absent or empty. Markers without a snippet get null from both
 * callbacks, so the map uses its default window.
 */
package br.com.tellerel.jogajunto.util.maps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.util.typeface.FontTextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    LinearLayout customMarker;
    FontTextView textUserName, textUserCPF, textUserType, textUser;
    /**
     * One view is shared by every marker, so whatever the last render wrote stays in it until the
     * next render.
     */
    private final View customMarkerView;

    public CustomInfoWindowAdapter(Context context) {
        customMarkerView = LayoutInflater.from(context).inflate(R.layout.marker_custom_info_window, null);
    }


    // Defines the contents of the InfoWindow
    @Override
    public View getInfoWindow(Marker marker) {

        // Only markers with a snippet get the custom info window
        if(marker.getSnippet() != null && !marker.getSnippet().contentEquals("")){
            render(marker, customMarkerView);
            // The same instance comes back each time, so at any moment it holds only the latest
            // marker's fields.
            return customMarkerView;            }

        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here as well leaves markers without a snippet to the map's default
        // window.
        return null;
    }

    // This is only used to change the content of the InfoWindow
    private void render(Marker marker, View view) {

        textUserName = view.findViewById(R.id.textUserName);
        textUserCPF = view.findViewById(R.id.textUserCPF);
        textUserType = view.findViewById(R.id.textUserType);
        textUser = view.findViewById(R.id.textUser);
        // On any exception the trace is printed, and views not yet updated keep the text and
        // visibility from the previous marker.
        try {

            // Snippet fields are separated by '+': name, CPF, type, user
            String[] markerInfo = marker.getSnippet().split("\\+");
            // String.split drops trailing empty strings, so "a+b++" gives two elements and the
            // type and user views are hidden by the length checks.
            if(markerInfo.length > 0 && markerInfo[0] != null && !markerInfo[0].contentEquals("")) {
                textUserName.setVisibility(View.VISIBLE);
                textUserName.setText(markerInfo[0]);
            }
            else  textUserName.setVisibility(View.GONE);

            if(markerInfo.length > 1 && markerInfo[1] != null && !markerInfo[1].contentEquals("")){
                textUserCPF.setVisibility(View.VISIBLE);
                textUserCPF.setText(markerInfo[1]);
            }
            else textUserCPF.setVisibility(View.GONE);

            if(markerInfo.length > 2 && markerInfo[2] != null && !markerInfo[2].contentEquals("")){
                textUserType.setVisibility(View.VISIBLE);
                textUserType.setText(markerInfo[2]);
            }
            else textUserType.setVisibility(View.GONE);

            if(markerInfo.length > 3 && markerInfo[3] != null && !markerInfo[3].contentEquals("")){
                textUser.setVisibility(View.VISIBLE);
                textUser.setText(markerInfo[3]);
            }
            else textUser.setVisibility(View.GONE);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
