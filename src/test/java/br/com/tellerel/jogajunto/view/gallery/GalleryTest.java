/*
 * Checks the photo gallery reached from the drawer and the picture preview screen. The screen
 * tests log in, open the gallery and switch between the extra-point and planogram tabs, covering
 * each tab's empty text and the error view's retry while the API is down. The model tests parse a
 * GalleryResponseModel and check how GalleryAdapter filters photos by GalleryType, and how
 * GalleryPhotoModel formats CNPJ and creation time. They also check how GalleryHolder colours and
 * labels a card by its approval state, including when a holder is bound again.
 */
package br.com.tellerel.jogajunto.view.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryPhotoModel;
import br.com.tellerel.jogajunto.data.model.gallery.GalleryResponseModel;
import br.com.tellerel.jogajunto.util.GalleryType;
import br.com.tellerel.jogajunto.view.adapter.gallery.GalleryAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.GalleryHolder;
import br.com.tellerel.jogajunto.view.home.pdv.PicturePreviewActivity;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/** The photo gallery and the picture preview. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTest {

    /**
     * Starts the app, logs in and taps the gallery row. The tab shown first holds extra-point
     * photos, as the next test checks.
     */
    private void openGallery(String email, String password) throws Exception {
        device.start();
        login(email, password);
        device.click("iconMenu");
        device.click("Galeria de fotos");
    }

    @Test
    public void galleryListsTheUsersPhotosInTheirTabs() throws Exception {
        openGallery("ana@jogajunto.com.br", "promotor1");
        List<String> extraPoint = device.texts();
        assertTrue(extraPoint.contains("Bar do Zé"));
        assertTrue(extraPoint.contains("Status: Aprovada"));
        // Each tab lists only its own type: the planogram store is absent from the extra-point
        // tab, and the extra-point store from the planogram tab.
        assertFalse(extraPoint.contains("Empório Paulista"));

        device.click("Planograma");
        List<String> planogram = device.texts();
        assertTrue(planogram.contains("Empório Paulista"));
        assertTrue(planogram.contains("Motivo: Foto fora de foco"));
        assertFalse(planogram.contains("Bar do Zé"));
    }

    @Test
    public void emptyTabsAndTheErrorViewWithItsRetry() throws Exception {
        openGallery("carla@jogajunto.com.br", "supervisor1");
        assertTrue(device.texts().contains("Nenhuma foto enviada nesta galeria."));
        device.click("Planograma");
        assertTrue(device.texts().contains("Nenhuma foto de planograma enviada."));

        // Leaving for Home and coming back makes the gallery load again, this time with the API
        // down, so the error layout shows. Tapping it once the API answers again reloads the empty
        // gallery.
        device.click("iconMenu");
        device.click("Home");
        device.api.setDown(true);
        device.click("iconMenu");
        device.click("Galeria de fotos");
        assertEquals(View.VISIBLE, device.find("errorLayout").getVisibility());
        device.api.setDown(false);
        device.click("errorLayout");
        assertTrue(device.texts().contains("Nenhuma foto enviada nesta galeria."));
    }

    @Test
    public void photosAreSplitByTypeAndShowTheirState() throws Exception {
        device.start();
        // Four photos: one planogram, two extra-point, and one of an unknown type that neither
        // filter counts.
        GalleryResponseModel response = new Gson().fromJson("{\"photos\":["
                + "{\"clientId\":1,\"clientName\":\"A\",\"type\":\"Planograma\",\"state\":\"Pendente\",\"clientDocNum\":12345678000195,\"created\":\"2026-03-04T09:05:00\"},"
                + "{\"clientId\":2,\"clientName\":\"B\",\"type\":\"PontoExtra\",\"state\":\"Aprovada\"},"
                + "{\"clientId\":3,\"clientName\":\"C\",\"type\":\"PontoExtra\",\"state\":\"Reprovada\",\"reason\":\"Escura\"},"
                + "{\"clientId\":4,\"clientName\":\"D\",\"type\":\"Outro\",\"state\":\"Aprovada\"}]}", GalleryResponseModel.class);
        GalleryAdapter adapter = new GalleryAdapter.Builder().with(device.current()).setType(GalleryType.PLANOGRAM).setSource(response).build();
        // The planogram filter counts 1 and the extra-point filter 2. setType changes the filter
        // on the same adapter without a new source.
        assertEquals(1, adapter.getItemCount());
        adapter.setType(GalleryType.EXTRA_POINTS);
        assertEquals(2, adapter.getItemCount());

        GalleryPhotoModel[] photos = response.getPhotos();
        // The numeric clientDocNum is masked as a CNPJ, and created is shown as day/month/year
        // with the time. A photo with no created value gives "".
        assertEquals("12.345.678/0001-95", photos[0].getUserFormatedCNPJ());
        assertEquals("04/03/2026 às 09:05h", photos[0].getFormatedCreatedAt());
        assertEquals("", photos[1].getFormatedCreatedAt());

        // A pending photo marks its card selected and hides the reason text.
        GalleryHolder pending = holder(photos[0]);
        assertTrue(pending.itemView.findViewById(R.id.photoLayout).isSelected());
        assertEquals(View.GONE, pending.itemView.findViewById(R.id.textReason).getVisibility());
        assertFalse(holder(photos[1]).itemView.findViewById(R.id.photoLayout).isSelected());
        // A refused photo paints the card in the not-approved colour and shows the reason.
        View refused = holder(photos[2]).itemView;
        assertEquals(device.current().getResources().getColor(R.color.gallery_not_approved),
                ((ColorDrawable) refused.findViewById(R.id.photoLayout).getBackground()).getColor());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.textReason).getVisibility());

        // a recycled not-approved card, bound to an approved photo, shows the approved colour
        GalleryHolder recycled = holder(photos[2]);
        // setup must overwrite the background left by the previous bind; the colour is read from
        // the drawable's current state.
        recycled.setup(device.current(), photos[1]);
        assertEquals(device.current().getResources().getColor(R.color.white),
                ((ColorDrawable) recycled.itemView.findViewById(R.id.photoLayout).getBackground().getCurrent()).getColor());

        // a response without photos is an empty gallery
        assertEquals(0, new GalleryAdapter.Builder().with(device.current()).setSource(new GalleryResponseModel()).build().getItemCount());
    }

    /**
     * Each call inflates the card layout under a new FrameLayout and binds a fresh holder, so
     * cards never share views.
     */
    private GalleryHolder holder(GalleryPhotoModel photo) {
        GalleryHolder holder = new GalleryHolder(View.inflate(device.current(), R.layout.holder_photo_gallery, new FrameLayout(device.current())));
        holder.setup(device.current(), photo);
        return holder;
    }

    @Test
    public void picturePreviewOpensWithItsLayout() throws Exception {
        // Starts the preview activity directly, with no extras, and checks only that its title
        // text renders.
        device.start(PicturePreviewActivity.class);
        assertTrue(device.current() instanceof PicturePreviewActivity);
        assertTrue(device.texts().contains("Pré-visualização da foto"));
    }
}
