package testsupport;

import br.com.tellerel.jogajunto.data.controller.QuizController;
import br.com.tellerel.jogajunto.data.controller.UserController;

import org.junit.After;
import org.junit.Before;

import standin.Device;

/** The tests' phone: each test begins logged out and leaves the device stopped. */
public abstract class AppTest {
    protected final Device device = new Device();

    @Before
    public void logOut() {
        UserController.INSTANCE.logout();
        QuizController.INSTANCE.logout();
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /** Logs in through the login screen on show. */
    protected void login(String email, String password) {
        device.type("editEmail", email);
        device.type("editPassword", password);
        device.click("btnLogin");
    }
}
