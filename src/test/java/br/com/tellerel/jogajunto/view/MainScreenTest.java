/*
 * Drives the app under Robolectric through AppTest's `device` and `login` helpers to check the
 * main screen. It covers the drawer rows for each access profile, the switch between the map
 * holder and the fragment holder, the chat badge on the drawer, and logout clearing stored
 * credentials, quiz progress and messaging topics. The last tests call UserController,
 * UserAuthModel and Areas directly. UserController keeps its state across calls until logout, the
 * CPF is masked from a numeric field, and unknown area names or ids fall back to Home. Models are
 * built by parsing JSON with Gson, so the keys in these strings must match the models' serialized
 * names.
 */
package br.com.tellerel.jogajunto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.data.model.auth.UserAuthModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;
import br.com.tellerel.jogajunto.util.Areas;
import br.com.tellerel.jogajunto.view.adapter.drawer.DrawerAdapter;
import br.com.tellerel.jogajunto.view.adapter.holder.DrawerHolder;
import br.com.tellerel.jogajunto.view.chat.ChatFragment;
import br.com.tellerel.jogajunto.view.gallery.PhotoGalleryFragment;
import br.com.tellerel.jogajunto.view.login.LoginActivity;
import br.com.tellerel.jogajunto.view.quiz.QuizFragment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/** The main screen, its drawer by access type, the chat badge and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    /**
     * Wraps the given JSON members as the participant object of a response whose return code is
     * 200. `profile` must be members without braces, e.g. "\"PerfilAcesso\":\"X\"" parses
     * {"Retorno":{"CodRetorno":200},"Participante":{"PerfilAcesso":"X"}}.
     */
    private static UserAuthModel user(String profile) {
        return new Gson().fromJson("{\"Retorno\":{\"CodRetorno\":200},\"Participante\":{" + profile + "}}", UserAuthModel.class);
    }

    /**
     * Reads the textDrawer label of each child the drawer RecyclerView has laid out, in layout
     * order. A row that is not attached as a child would be missing from the list.
     */
    private List<String> drawerRows() {
        RecyclerView rows = ((MainActivity) device.current()).mDrawerRecycler;
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.textDrawer)).getText().toString());
        }
        return names;
    }

    @Test
    public void mainScreenOfASavedSalesmanListsTheSalesmanMenu() throws Exception {
        // Saving credentials and a user before starting MainActivity lets it open on that session
        // without going through the login screen.
        UserController.INSTANCE.saveUserPassword("bruno@jogajunto.com.br", "vendedor1");
        UserController.INSTANCE.saveUser(user("\"Email\":\"bruno@jogajunto.com.br\",\"PerfilAcesso\":\"Vendedor Numérico\""));
        device.start(MainActivity.class);
        device.click("iconMenu");

        // Unlike the promoter drawer in the next test, the salesman list has no "Galeria de fotos"
        // row, and the area title starts at Home.
        assertEquals(Arrays.asList("Home", "Quiz", "Chat", "Logout"), drawerRows());
        assertEquals("Home", ((MainActivity) device.current()).mTextArea.getText().toString());
    }

    @Test
    public void drawerTapsShowEachAreaAndLogoutReturnsToLogin() throws Exception {
        device.start();
        login("ana@jogajunto.com.br", "promotor1");
        MainActivity main = (MainActivity) device.current();
        device.click("iconMenu");
        assertEquals(Arrays.asList("Home", "Quiz", "Galeria de fotos", "Chat", "Logout"), drawerRows());
        device.click("iconMenu");
        // The second tap on the menu icon closes the drawer again, so each loop iteration below
        // starts from a closed drawer.
        assertFalse(main.mDrawerLayout.isDrawerOpen(main.mDrawerBackgroundLayout));

        // Each entry holds the drawer label, the fragment class expected in the holder and the
        // row's position in the promoter drawer: Home is 0, so Quiz is 1, the gallery 2 and Chat
        // 3.
        Object[][] areas = {{"Quiz", QuizFragment.class, 1}, {"Galeria de fotos", PhotoGalleryFragment.class, 2}, {"Chat", ChatFragment.class, 3}};
        for (Object[] area : areas) {
            device.click("iconMenu");
            device.click((String) area[0]);
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.holder);
            assertEquals(area[1], shown.getClass());
            assertEquals(area[0], main.mTextArea.getText().toString());
            // The tapped row is checked by child index, which matches the adapter position only
            // while every row is laid out.
            assertTrue(main.mDrawerRecycler.getChildAt((Integer) area[2]).isSelected());
            assertEquals(View.VISIBLE, main.mFragmentHolder.getVisibility());
            // Any area other than Home shows the fragment holder and hides the map holder; tapping
            // Home below reverses this.
            assertEquals(View.GONE, main.mMapHolder.getVisibility());
        }
        device.click("iconMenu");
        device.click("Home");
        assertEquals(View.VISIBLE, main.mMapHolder.getVisibility());
        assertEquals(View.GONE, main.mFragmentHolder.getVisibility());

        // Recording a quiz answer first means the later hasStartedQuiz check proves that logout
        // resets quiz progress, not just that none was made.
        QuizController.INSTANCE.saveAnswer(1, 11, false);
        device.click("iconMenu");
        device.click("Logout");
        assertTrue(device.current() instanceof LoginActivity);
        assertNull(UserController.INSTANCE.getAuthInfo());
        assertNull(UserController.INSTANCE.getUserEmail());
        assertNull(UserController.INSTANCE.getUserPassword());
        assertFalse(QuizController.INSTANCE.hasStartedQuiz());
        // The promoter profile is subscribed to a messaging topic derived from its access type,
        // and logout must remove that subscription.
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("promotor_de_merchan"));
    }

    /** The chat row (second to last) gets a badge only for a message newer than the last chat visit. */
    @Test
    public void chatBadgeShowsOnlyForAMessageAfterTheLastChatVisit() throws Exception {
        // Only a saved profile is needed here. The adapter is built against LoginActivity, so no
        // main screen is started.
        UserController.INSTANCE.saveUser(user("\"PerfilAcesso\":\"Promotor de Merchan\""));
        device.start(LoginActivity.class);
        // The visit is stamped before `now` is sampled, so now - 60 000 ms (one minute earlier)
        // falls before the visit and now + 60 000 ms after it. The message sent an hour earlier
        // never counts.
        UserController.INSTANCE.saveChatAreaAccessDate();
        long now = System.currentTimeMillis();
        assertEquals(View.VISIBLE, chatBadge(now - 3_600_000, now + 60_000));
        assertEquals(View.GONE, chatBadge(now - 3_600_000, now - 60_000));
    }

    /**
     * Builds a chat response of operator messages sent at the given epoch times, feeds it to a
     * fresh DrawerAdapter and returns the badge visibility of a holder bound to the chat row. The
     * pattern has no zone and whole seconds, so times are written in the default zone and
     * truncated to the second.
     */
    private int chatBadge(long... sentMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        StringBuilder messages = new StringBuilder();
        for (long sent : sentMillis) {
            // A comma goes before every entry except the first, by checking whether anything has
            // been appended yet.
            messages.append(messages.length() > 0 ? "," : "").append("{\"message\":\"m\",\"fromOperator\":true,\"sentOn\":\"")
                    .append(format.format(new Date(sent))).append("\"}");
        }
        ChatResponseModel chat = new Gson().fromJson("{\"chatMessages\":[" + messages + "]}", ChatResponseModel.class);
        DrawerAdapter adapter = new DrawerAdapter((LoginActivity) device.current());
        adapter.updateChatIndicator(chat);
        FrameLayout parent = new FrameLayout(device.current());
        // The chat row is second to last because Logout is the last row.
        int chatRow = adapter.getItemCount() - 2;
        // The holder is created with view type 0 and cast to DrawerHolder to reach its badge view.
        DrawerHolder holder = (DrawerHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, chatRow);
        return holder.mChatBadge.getVisibility();
    }

    @Test
    public void userControllerKeepsTheUserAndCredentialsUntilLogout() {
        UserController.INSTANCE.saveUserPassword("carla@jogajunto.com.br", "supervisor1");
        UserController.INSTANCE.saveUser(user("\"Nome\":\"Carla Dias\",\"PerfilAcesso\":\"Supervisor Técnico\""));
        assertEquals("carla@jogajunto.com.br", UserController.INSTANCE.getUserEmail());
        assertEquals("supervisor1", UserController.INSTANCE.getUserPassword());
        assertEquals("Carla Dias", UserController.INSTANCE.getAuthInfo().getUserName());
        // Saving a user with a profile subscribes to a topic named after that profile; logout
        // drops the subscription together with the stored credentials.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("supervisor_tecnico"));

        UserController.INSTANCE.logout();
        assertNull(UserController.INSTANCE.getAuthInfo());
        assertNull(UserController.INSTANCE.getUserEmail());
        assertNull(UserController.INSTANCE.getUserPassword());
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("supervisor_tecnico"));
    }

    @Test
    public void cpfIsMaskedFromItsDigits() {
        // The CPF is read from the numeric Documento field and formatted as ddd.ddd.ddd-dd.
        assertEquals("123.456.789-01", user("\"Documento\":12345678901").getUserFormatedCPF());
        // a CPF that starts with 0 loses that digit as a number
        assertEquals("123.456.789-0", user("\"Documento\":01234567890").getUserFormatedCPF());
        // A model with no document gives just "0", with no separators.
        assertEquals("0", new UserAuthModel().getUserFormatedCPF());
    }

    @Test
    public void areasFallBackToHome() {
        assertEquals(Areas.GALLERY, Areas.getEnumForString("Galeria de fotos"));
        // Name lookup is case-sensitive, and an unknown name or null falls back to HOME. Id lookup
        // also falls back to HOME for an unknown id, and getNameForId then returns Home's label.
        assertEquals(Areas.HOME, Areas.getEnumForString("galeria de fotos"));
        assertEquals(Areas.HOME, Areas.getEnumForString(null));
        assertEquals(Areas.CHAT, Areas.getEnumForId(5));
        assertEquals(Areas.HOME, Areas.getEnumForId(42));
        assertEquals("Home", Areas.getNameForId(42));
    }
}
