/*
 * Robolectric tests of the login and password-retrieval screens, run through the device helper
 * that AppTest provides. Each test starts at the launcher, types and clicks by view id or text,
 * and checks the current activity, visible texts, toasts and UserController state. One test drives
 * a CustomDialogBuilder through the default event bus, and one checks Validator directly.
 */
package br.com.tellerel.jogajunto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.tellerel.jogajunto.api.events.DismissDialogEvent;
import br.com.tellerel.jogajunto.data.controller.UserController;
import br.com.tellerel.jogajunto.util.Validator;
import br.com.tellerel.jogajunto.util.dialog.CustomDialogBuilder;
import br.com.tellerel.jogajunto.view.MainActivity;
import br.com.tellerel.jogajunto.view.login.LoginActivity;
import br.com.tellerel.jogajunto.view.login.RetrievePasswordActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

/** Log in and retrieve the password, with the mistakes the screens check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one begins on the launcher's login screen.
        device.start();
    }

    @Test
    public void launcherShowsTheLoginScreenWithItsViews() {
        assertTrue(device.current() instanceof LoginActivity);
        // Each id is passed as the assertion message, so a failure names the missing view.
        for (String id : new String[]{"editEmail", "editPassword", "btnLogin", "textForgotPassword", "imageView", "logo_layout", "ajustedLinearLayout"}) {
            assertNotNull(id, device.find(id));
        }
    }

    @Test
    public void goodLoginSavesTheUserAndOpensTheMainScreen() {
        login("ana@jogajunto.com.br", "promotor1");

        assertTrue(device.current() instanceof MainActivity);
        // The name is not typed, so it comes from the login response, while the e-mail and
        // password are the values entered.
        assertEquals("Ana Souza", UserController.INSTANCE.getAuthInfo().getUserName());
        assertEquals("ana@jogajunto.com.br", UserController.INSTANCE.getUserEmail());
        assertEquals("promotor1", UserController.INSTANCE.getUserPassword());
    }

    @Test
    public void loginMistakesShowTheirDialogsAndStayOnTheLoginScreen() {
        // An empty address and "ana@" both fail the e-mail check, and "12345" has five characters,
        // one short of six. Each dialog is closed with back before the next try.
        login("", "promotor1");
        assertTrue(device.texts().contains("Informe um e-mail válido para entrar."));
        device.back();

        login("ana@", "promotor1");
        assertTrue(device.texts().contains("Informe um e-mail válido para entrar."));
        device.back();

        login("ana@jogajunto.com.br", "12345");
        assertTrue(device.texts().contains("A senha deve ter pelo menos 6 caracteres."));
        device.back();

        // Passes the local checks but the api refuses it, and that dialog is closed with OK.
        login("ana@jogajunto.com.br", "errada1");
        assertTrue(device.texts().contains("E-mail ou senha inválidos."));
        device.click("OK");

        // Set last, so the cases above ran against a working api.
        device.api.setDown(true);
        login("ana@jogajunto.com.br", "promotor1");
        assertTrue(device.texts().contains("Erro de conexão"));

        // None of the five attempts may leave the login screen or store a user.
        assertTrue(device.current() instanceof LoginActivity);
        assertNull(UserController.INSTANCE.getAuthInfo());
    }

    @Test
    public void aShownDialogClosesOnTheDismissEvent() {
        LoginActivity login = (LoginActivity) device.current();
        CustomDialogBuilder dialog = new CustomDialogBuilder.Builder().with(login)
                .setDialogCustomView(R.layout.dialog_custom).setTitle(R.string.attention).build();
        // Registering on the default bus lets the posted DismissDialogEvent close the dialog. Each
        // settle lets the show or dismissal finish before the texts are read.
        dialog.register(login);
        dialog.show();
        device.settle();
        assertTrue(device.texts().contains("Atenção"));
        EventBus.getDefault().post(new DismissDialogEvent());
        device.settle();
        assertFalse(device.texts().contains("Atenção"));
        // The default bus outlives the test, so the builder is unregistered to keep it from
        // receiving later tests' events.
        dialog.unregister();
    }

    @Test
    public void retrievalForAKnownEmailShowsTheSentDialogThatClosesTheScreen() {
        device.click("textForgotPassword");
        assertTrue(device.current() instanceof RetrievePasswordActivity);
        device.type("editEmail", "bruno@jogajunto.com.br");
        device.click("btnRetrievePassword");
        assertTrue(device.texts().contains("E-mail enviado"));

        // Back closes the sent dialog and, with it, the retrieval screen.
        device.back();
        assertTrue(device.current() instanceof LoginActivity);
    }

    @Test
    public void retrievalMistakes() {
        device.click("textForgotPassword");
        device.type("editEmail", "ninguem@jogajunto.com.br");
        device.click("btnRetrievePassword");
        // An unknown e-mail is reported by a toast, not by a dialog.
        assertEquals("Nenhum usuário cadastrado com este e-mail.", ShadowToast.getTextOfLatestToast());

        device.type("editEmail", "ninguem");
        device.click("btnRetrievePassword");
        assertTrue(device.texts().contains("Informe um e-mail válido."));
        assertTrue(device.current() instanceof RetrievePasswordActivity);
    }

    @Test
    public void validatorAcceptsOnlyWholeAddresses() {
        // Dots and a plus sign pass in the local part. The domain needs a final dot and at least
        // two letters, so "ana@jogajunto" fails, as do a space in place of @ and an empty local
        // part.
        assertTrue(Validator.validateEmail("ana.souza+quiz@jogajunto.com.br"));
        assertFalse(Validator.validateEmail(""));
        assertFalse(Validator.validateEmail("ana@jogajunto"));
        assertFalse(Validator.validateEmail("ana jogajunto.com.br"));
        assertFalse(Validator.validateEmail("@jogajunto.com.br"));
    }
}
