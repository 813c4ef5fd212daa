/*
 * Exercises the chat screen reached from the drawer: loading the history, sending a message, the
 * empty and error views with their retry, keeping the scroll when a polled history reloads, and
 * the ordering and bubble alignment given by ChatResponseModel and ChatAdapter. setUp starts the
 * app before every test. openChat then logs in and taps the Chat row, so the screen tests rely on
 * that order. device.api.setDown switches the API between failing and answering.
 */
package br.com.tellerel.jogajunto.view.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.tellerel.jogajunto.R;
import br.com.tellerel.jogajunto.data.model.chat.ChatMessageModel;
import br.com.tellerel.jogajunto.data.model.chat.ChatResponseModel;
import br.com.tellerel.jogajunto.view.MainActivity;
import br.com.tellerel.jogajunto.view.adapter.chat.ChatAdapter;

import com.google.gson.Gson;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.AppTest;

/** The chat with the programme's operators. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Every test needs a current activity, both the ones that go through openChat and the
        // adapter test that uses device.current() as its context.
        device.start();
    }

    private void openChat(String email, String password) {
        login(email, password);
        device.click("iconMenu");
        device.click("Chat");
    }

    @Test
    public void chatListsTheHistoryAndASentMessageAppears() {
        openChat("ana@jogajunto.com.br", "promotor1");
        List<String> history = device.texts();
        assertTrue(history.contains("Olá Ana! Lembre-se de enviar as fotos do ponto extra até sexta."));
        assertTrue(history.contains("Combinado, envio amanhã."));

        device.type("editTextMessage", "Fotos enviadas hoje!");
        device.click("textSendMessage");
        // The sent text is among the screen texts once the send click has been handled.
        assertTrue(device.texts().contains("Fotos enviadas hoje!"));
    }

    @Test
    public void emptyHistoryAndTheErrorViewWithItsRetry() {
        openChat("carla@jogajunto.com.br", "supervisor1");
        assertTrue(device.texts().contains("Nenhuma mensagem ainda. Envie a primeira!"));

        // With the API down the send fails, the error view replaces the list, and the typed
        // message stays in the input.
        device.api.setDown(true);
        device.type("editTextMessage", "Alguém aí?");
        device.click("textSendMessage");
        assertTrue(device.texts().contains("Erro de conexão. Toque para tentar novamente."));
        device.api.setDown(false);
        // the retry sends the message that stayed in the input
        device.click("errorLayout");
        assertTrue(device.texts().contains("Alguém aí?"));
        // After a successful retry the input is cleared.
        assertEquals("", ((TextView) device.find("editTextMessage")).getText().toString());
    }

    @Test
    public void aPolledHistoryKeepsTheScrollAndTheInputShowsTheNewest() {
        openChat("ana@jogajunto.com.br", "promotor1");
        // Thirty messages, m10 to m39 at minutes 10 to 39 of one hour, are enough for the list to
        // scroll. Using the loop index as the minute makes each sentOn distinct.
        StringBuilder messages = new StringBuilder();
        for (int i = 10; i < 40; i++) {
            messages.append(i > 10 ? "," : "").append("{\"message\":\"m").append(i).append("\",\"sentOn\":\"2026-01-01T10:").append(i).append(":00\"}");
        }
        ChatResponseModel history = new Gson().fromJson("{\"chatMessages\":[" + messages + "]}", ChatResponseModel.class);
        ChatFragment chat = (ChatFragment) ((MainActivity) device.current()).getSupportFragmentManager().findFragmentById(R.id.holder);
        // Hands the history straight to the fragment, the same path a poll result takes, without
        // any API call.
        chat.chatHistoryLoaded(history);
        device.settle();
        RecyclerView list = (RecyclerView) device.find("recyclerView");
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // Scrolls back by one list height, so the first visible item is no longer position 0.
        list.scrollBy(0, -list.getHeight());
        device.settle();
        int shown = layout.findFirstVisibleItemPosition();
        assertTrue(shown > 0);

        // Reloading the same history must leave the first visible position unchanged.
        chat.chatHistoryLoaded(history);
        device.settle();
        assertEquals(shown, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // Focusing the input scrolls back to position 0, which holds the newest message.
        device.find("editTextMessage").requestFocus();
        device.settle();
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void messagesComeNewestFirstInTheirSendersBubbles() {
        // The JSON lists the older message first, yet getChatMessages returns the newer one first,
        // ordered by sentOn.
        ChatResponseModel chat = new Gson().fromJson("{\"chatMessages\":["
                + "{\"message\":\"old\",\"sentOn\":\"2026-01-01T10:00:00\",\"fromOperator\":true},"
                + "{\"message\":\"new\",\"sentOn\":\"2026-01-02T10:00:00\",\"fromOperator\":false}]}", ChatResponseModel.class);
        List<ChatMessageModel> messages = chat.getChatMessages();
        assertEquals("new", messages.get(0).getMessage());
        assertEquals("old", messages.get(1).getMessage());

        ChatAdapter adapter = new ChatAdapter.Builder().with(device.current()).setSource(chat).build();
        FrameLayout parent = new FrameLayout(device.current());
        // Position 0 is the user's own message (fromOperator false) and lays out to the right;
        // position 1 is the operator's and lays out to the left. Only the horizontal gravity bits
        // are compared, so vertical gravity is ignored.
        LinearLayout mine = (LinearLayout) adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView;
        LinearLayout operator = (LinearLayout) adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView;
        assertEquals(Gravity.RIGHT, mine.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.LEFT, operator.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }
}
