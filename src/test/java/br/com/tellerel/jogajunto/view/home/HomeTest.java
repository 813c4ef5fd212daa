/*
 * Tests the home screen after login: the profile header, one map pin per point of sale plus an
 * untitled pin for the user's position, the status bars chosen by access type, and the location
 * permission layout. Further tests open a point-of-sale detail from its pin and take pictures, and
 * check the text formatting in PDVModel and the info window built from a marker's snippet. The map
 * is fetched with getMapAsync from the MapFragment with id map and settled before its markers are
 * read. Device.LATITUDE and Device.LONGITUDE are the position the device reports.
 */
package br.com.tellerel.jogajunto.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.controller.LocationController;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.CustomerPortfolioResponseModel;
import br.com.tellerel.jogajunto.data.model.PDVModel;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryPhotoModel;
import br.com.tellerel.jogajunto.util.maps.CustomInfoWindowAdapter;
import br.com.tellerel.jogajunto.view.MainActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Device;
import testsupport.AppTest;

/** The home screen with its map, and the point-of-sale detail with its photos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        device.start();
    }

    /**
     * Searches the current activity's whole view hierarchy, so ids inside its fragments resolve
     * too.
     */
    private View view(int id) {
        return device.current().findViewById(id);
    }

    /**
     * getMapAsync hands the map to a callback. The one-element array lets the lambda store it, and
     * settle runs pending work so the callback has fired before map[0] is read; without settle the
     * method could return null.
     */
    private GoogleMap map() {
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) device.current().getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        device.settle();
        return map[0];
    }

    @Test
    public void homeShowsTheProfileAndOnePinPerPointOfSaleBesideTheUser() {
        login("ana@jogajunto.com.br", "promotor1");

        List<String> texts = device.texts();
        assertTrue(texts.containsAll(Arrays.asList("Ana Souza", "Promotor de Merchan", "Distribuidora Centro", "123.456.789-01")));
        List<String> pins = new ArrayList<>();
        Marker user = null;
        // Titled markers are points of sale; the one without a title is the user's position and is
        // kept apart.
        for (Marker marker : map().getMarkers()) {
            if (marker.getTitle() != null) pins.add(marker.getTitle());
            else user = marker;
        }
        // Pins follow the portfolio order, one per point of sale.
        assertEquals(Arrays.asList("Mercado Bom Preço", "Bar do Zé", "Empório Paulista"), pins);
        assertEquals(Device.LATITUDE, user.getPosition().latitude, 1e-6);
        assertEquals(Device.LONGITUDE, user.getPosition().longitude, 1e-6);
    }

    private static CustomerPortfolioResponseModel portfolio(String json) {
        return new Gson().fromJson(json, CustomerPortfolioResponseModel.class);
    }

    @Test
    public void aRefusedPortfolioShowsTheApisMessage() {
        login("ana@jogajunto.com.br", "promotor1");
        HomeFragment home = (HomeFragment) ((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.map_holder);
        // A portfolio whose return code is not 200 shows the API's message on screen.
        home.homeLoaded(portfolio("{\"Retorno\":{\"CodRetorno\":401,\"MsgRetorno\":\"E-mail ou senha inválidos.\"}}"));
        device.settle();
        assertTrue(device.texts().contains("E-mail ou senha inválidos."));
    }

    /**
     * A home made again, with no saved user, whose portfolio comes before the map and any position:
     * the point of sale without coordinates gets its one pin, near the user, once the position comes.
     */
    @Test
    public void anEarlyPortfolioIsPinnedOnceTheMapAndThePositionAreThere() throws Exception {
        // Refusing location before login means no position is known at first, so the portfolio
        // below is pinned without one.
        device.step("refuse ACCESS_FINE_LOCATION");
        login("ana@jogajunto.com.br", "promotor1");
        // With the API down and the user logged out, the new HomeFragment has neither a server
        // answer nor a saved user. Only the portfolio passed to homeLoaded drives the pins.
        device.api.setDown(true);
        UserController.INSTANCE.logout();
        // Added to the general holder and committed with commitNow so its views exist before
        // homeLoaded is called.
        HomeFragment home = new HomeFragment();
        ((MainActivity) device.current()).getSupportFragmentManager().beginTransaction().add(R.id.holder, home).commitNow();
        home.homeLoaded(portfolio("{\"Participante\":{\"PerfilAcesso\":\"Promotor de Merchan\"},\"CarteiraDeClientes\":["
                + "{\"RazaoSocial\":\"Sem coordenadas\"},{\"RazaoSocial\":\"Com coordenadas\",\"Latitude\":-23.55,\"Longitude\":-46.65}]}"));
        device.settle();
        List<String> pins = new ArrayList<>();
        for (Marker marker : map().getMarkers()) if (marker.getTitle() != null) pins.add(marker.getTitle());
        // Before any position is known, only the point of sale with coordinates gets a pin.
        assertEquals(Arrays.asList("Com coordenadas"), pins);
        // the new map took the place of the first one
        int maps = 0;
        // Counts MapFragments in the framework fragment manager. Exactly one means the new home
        // replaced the earlier map instead of adding a second one.
        for (android.app.Fragment fragment : device.current().getFragmentManager().getFragments()) if (fragment instanceof MapFragment) maps++;
        assertEquals(1, maps);

        android.location.Location position = new android.location.Location("fused");
        position.setLatitude(Device.LATITUDE);
        position.setLongitude(Device.LONGITUDE);
        // Pushes a position straight into the location controller, the way a location update
        // reaches the app.
        LocationController.INSTANCE.onLocationChanged(position);
        device.settle();
        pins.clear();
        for (Marker marker : map().getMarkers()) if (marker.getTitle() != null) pins.add(marker.getTitle());
        // Once the position arrives, the point without coordinates is pinned after the existing
        // one.
        assertEquals(Arrays.asList("Com coordenadas", "Sem coordenadas"), pins);
        // near the user: at most 0.1 degrees north
        assertEquals(Device.LATITUDE + 0.05, map().getMarkers().get(1).getPosition().latitude, 0.05);
    }

    @Test
    public void promoterOpensThePointOfSaleAndItsUploadedPhotosShowAsSent() {
        login("ana@jogajunto.com.br", "promotor1");
        // The pin is tapped twice, the second time through its "#2" label; after that the detail
        // with the planogram button is on screen.
        device.click("Mercado Bom Preço");
        device.click("Mercado Bom Preço#2");
        assertTrue(device.texts().contains("Foto do planograma"));

        // Taking the planogram picture and confirming with OK shows the success toast. It also
        // swaps the planogram button for its sent layout, while the extra-point slot stays unsent.
        device.click("btnTakePlanogramPicture");
        device.click("OK");
        assertEquals("Foto enviada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(R.id.planogramSentBtnLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.planogramBtnLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.extraPointsSentBtnLayout).getVisibility());

        // Sending the first extra-point picture also reveals the second extra-point slot, and
        // sending that one swaps its button for the sent layout.
        device.click("btnTakeEPPicture");
        assertEquals(View.VISIBLE, view(R.id.extraPointsSentBtnLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.extraPointsPic2BtnLayout).getVisibility());
        device.click("btnTakeEPPic2Picture");
        assertEquals(View.VISIBLE, view(R.id.extraPointsSentPic2BtnLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.extraPointsPic2BtnLayout).getVisibility());
    }

    @Test
    public void refusedCameraTakesNoPicture() throws Exception {
        // With the camera refused, the planogram button stays in place and no toast appears.
        device.step("refuse CAMERA");
        login("ana@jogajunto.com.br", "promotor1");
        device.click("Mercado Bom Preço");
        device.click("Mercado Bom Preço#2");
        device.click("btnTakePlanogramPicture");
        device.click("OK");
        assertEquals(View.VISIBLE, view(R.id.planogramBtnLayout).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void onlyAPromoterOpensTheDetailAndHasASecondExtraPointSlot() {
        login("bruno@jogajunto.com.br", "vendedor1");
        device.click("Atacadão Norte");
        device.click("Atacadão Norte#2");
        // For a salesman, tapping the pin opens no detail fragment.
        assertNull(((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.pdv_detail_holder));

        // the detail as the app opens it, for a salesman
        MainActivity main = (MainActivity) device.current();
        // Puts a PDVModel under the key PDV_KEY and adds the activity's own detail fragment, so
        // its behaviour for a salesman can be checked directly.
        PDVModel pdv = new Gson().fromJson("{\"Id\":201,\"RazaoSocial\":\"Atacadão Norte\"}", PDVModel.class);
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("PDV_KEY", pdv);
        main.mPDVDetailFragment.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.pdv_detail_holder, main.mPDVDetailFragment).commit();
        device.settle();
        // For a salesman the second extra-point slot stays hidden.
        assertEquals(View.GONE, view(R.id.extraPointsPic2BtnLayout).getVisibility());
        device.click("btnTakeEPPicture");
        device.click("OK");
        assertEquals(View.VISIBLE, view(R.id.extraPointsSentBtnLayout).getVisibility());
        GalleryPhotoModel extraPoint = new Gson().fromJson("{\"clientId\":201,\"type\":\"PontoExtra\"}", GalleryPhotoModel.class);
        // Applying an extra-point photo for this client twice still leaves the second slot's sent
        // layout hidden for a salesman.
        main.mPDVDetailFragment.setupPictureButton(extraPoint);
        main.mPDVDetailFragment.setupPictureButton(extraPoint);
        assertEquals(View.GONE, view(R.id.extraPointsSentPic2BtnLayout).getVisibility());
    }

    /**
     * Each bar is two LinearLayout children whose weights give the filled and empty shares, so 60
     * against 40 means 60 percent filled.
     */
    private float weight(int id) {
        return ((LinearLayout.LayoutParams) view(id).getLayoutParams()).weight;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void statusBarsFollowTheAccessType() {
        login("ana@jogajunto.com.br", "promotor1");
        assertEquals("Planograma", text(R.id.textPercentageLayoutI));
        // The promoter's bars are planogram at 60 and extra point at 35, and both the total amount
        // and the third bar are hidden.
        assertEquals(60f, weight(R.id.filledPercentageLayoutI), 0);
        assertEquals(40f, weight(R.id.emptyPercentageLayoutI), 0);
        assertEquals("Ponto extra", text(R.id.textPercentageLayoutII));
        assertEquals(35f, weight(R.id.filledPercentageLayoutII), 0);
        assertEquals(View.GONE, view(R.id.totalAmountLayouut).getVisibility());
        assertEquals(View.GONE, view(R.id.percentageLayoutIII).getVisibility());
        device.click("iconMenu");
        device.click("Logout");

        // a numeric salesman below the monthly goal: coverage, in red
        login("bruno@jogajunto.com.br", "vendedor1");
        // The salesman's total is formatted in reais, with a dot for thousands and a comma before
        // the cents.
        assertEquals("R$ 7.500,00", text(R.id.textTotalAmount));
        assertEquals(0xFFC62828, ((TextView) view(R.id.textTotalAmount)).getCurrentTextColor());
        assertEquals("Volume total", text(R.id.textPercentageLayoutI));
        assertEquals(75f, weight(R.id.filledPercentageLayoutI), 0);
        assertEquals(25f, weight(R.id.emptyPercentageLayoutI), 0);
        assertEquals("Sinergia", text(R.id.textPercentageLayoutII));
        assertEquals("Cobertura", text(R.id.textPercentageLayoutIII));
        assertEquals(55f, weight(R.id.filledPercentageLayoutIII), 0);
        device.click("iconMenu");
        device.click("Logout");

        // any other profile above the goal: franchise focus, in green, the bar full
        login("carla@jogajunto.com.br", "supervisor1");
        assertEquals(0xFF2E7D32, ((TextView) view(R.id.textTotalAmount)).getCurrentTextColor());
        // An empty weight of 0 means the filled part takes the whole first bar.
        assertEquals(0f, weight(R.id.emptyPercentageLayoutI), 0);
        assertEquals("Franquias foco", text(R.id.textPercentageLayoutIII));
        assertEquals(45f, weight(R.id.filledPercentageLayoutIII), 0);
    }

    @Test
    public void refusedLocationShowsThePermissionLayout() throws Exception {
        device.step("refuse ACCESS_FINE_LOCATION");
        login("ana@jogajunto.com.br", "promotor1");
        // Refusing location shows the permission layout on the home screen.
        assertEquals(View.VISIBLE, view(R.id.permissionLayout).getVisibility());
    }

    @Test
    public void pointOfSaleTextsAreMaskedAndJoined() {
        Gson gson = new Gson();
        // The 14-digit Cnpj is masked as dd.ddd.ddd/dddd-dd. The address joins street, district
        // and CEP, and the last line joins city and state.
        PDVModel full = gson.fromJson("{\"Cnpj\":12345678000195,\"Logradouro\":\"Rua A\",\"Bairro\":\"Centro\",\"CEP\":\"01001-000\",\"Cidade\":\"São Paulo\",\"Uf\":\"SP\"}", PDVModel.class);
        assertEquals("12.345.678/0001-95", full.getUserFormatedCNPJ());
        assertEquals("Rua A, Centro - 01001-000", full.getAddressString());
        assertEquals("São Paulo - SP", full.getStateCityString());
        // The Cnpj 4252011000110 has only 13 digits, so the mask shifts and the last group is
        // short: 42.520.110/0011-0. A missing CEP still leaves the trailing " - ", a missing city
        // leaves only the state, and an empty model gives "".
        PDVModel partial = gson.fromJson("{\"Cnpj\":4252011000110,\"Logradouro\":\"Rua A\",\"Bairro\":\"Centro\",\"Uf\":\"SP\"}", PDVModel.class);
        assertEquals("42.520.110/0011-0", partial.getUserFormatedCNPJ());
        assertEquals("Rua A, Centro - ", partial.getAddressString());
        assertEquals("SP", partial.getStateCityString());
        assertEquals("", new PDVModel().getAddressString());
    }

    @Test
    public void infoWindowShowsTheSnippetFieldsThatAreThere() {
        CustomInfoWindowAdapter adapter = new CustomInfoWindowAdapter(device.current());
        // Snippet fields are separated by "+". The empty second field hides textUserCPF, and
        // textUser shows the last field.
        View window = adapter.getInfoWindow(new Marker(new MarkerOptions().snippet("Bar do Zé++Rua B, Centro - +Campinas - SP"), () -> { }));
        assertEquals("Bar do Zé", ((TextView) window.findViewById(R.id.textUserName)).getText().toString());
        assertEquals(View.GONE, window.findViewById(R.id.textUserCPF).getVisibility());
        assertEquals("Campinas - SP", ((TextView) window.findViewById(R.id.textUser)).getText().toString());

        // The adapter reuses its window view, so a snippet holding only a name hides textUser in
        // the view returned earlier. An empty snippet gives no window at all.
        adapter.getInfoWindow(new Marker(new MarkerOptions().snippet("Só o nome"), () -> { }));
        assertEquals(View.GONE, window.findViewById(R.id.textUser).getVisibility());
        assertNull(adapter.getInfoWindow(new Marker(new MarkerOptions().snippet(""), () -> { })));
    }
}
