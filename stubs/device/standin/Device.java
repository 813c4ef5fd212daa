// Stand-in for the phone (no device can be had here): it hosts the app in Robolectric the way a
// phone would and plays a user's steps on it. It starts the API stand-in, launches the manifest's
// launcher activity, follows the app to the activities and services it starts, grants (or, when
// told, refuses) the permissions the app asks for, gives the device a location fix, answers the
// camera with a picture and the location-settings screen with "declined". The app's own classes do
// all the work. Run it with the README's start command; the steps are listed there.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {
    /** Where the device is: close to the first user's points of sale. */
    public static final double LATITUDE = -23.5560, LONGITUDE = -46.6580;

    public ApiStandIn api;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<String> refused = new HashSet<>();
    private int toastsSeen;

    /** The start command: -Dsteps="step; step; ..." */
    @Test
    public void run() throws Exception {
        start();
        for (String step : System.getProperty("steps", "texts").split(";")) {
            if (!step.trim().isEmpty()) step(step.trim());
        }
    }

    @After
    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) stack.get(i).pause().stop().destroy();
        }
        stack.clear();
        settleLooper();
    }

    /** Starts the API stand-in and launches the launcher activity on a device with a location fix. */
    public Device start() throws Exception {
        return start(null);
    }

    /** The same, but opens that activity of the app instead of the launcher activity. */
    public Device start(Class<? extends Activity> activity) throws Exception {
        api = ApiStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // Each start is a new boot with new app folders: FileProvider must forget the old ones.
        Field roots = Class.forName("android.support.v4.content.FileProvider").getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The camera app that answers ACTION_IMAGE_CAPTURE
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "device.camera";
        camera.activityInfo.name = "device.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // No on-device geocoder backend: addresses come from the web geocoding call
        ShadowGeocoder.setIsPresent(false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LATITUDE);
        fix.setLongitude(LONGITUDE);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(fix);
        Intent launch = activity != null ? new Intent(app, activity) : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch);
        settle();
        return this;
    }

    private LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Plays one step of the start command. */
    public void step(String step) throws Exception {
        System.out.println("> " + step);
        String[] w = step.split("\\s+", 3);
        switch (w[0]) {
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "click": click(step.substring(6).trim()); break;
            case "back": back(); break;
            case "scroll": scroll(); break;
            case "wait": settle(); break;
            case "shot": screenshot(w[1]); break;
            case "texts": printTexts(); break;
            case "refuse": refused.add(w[1]); break;
            case "location-off": shadowOf(locationManager()).setLocationEnabled(false); break;
            case "api-down": api.setDown(true); break;
            case "api-up": api.setDown(false); break;
            default: throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Clicks a view by its id name (name#N for the N-th, from 1) or else by its text. */
    public void click(String target) {
        View view = find(target);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        settle();
    }

    /** Scrolls every list on screen down by its own height. */
    public void scroll() {
        List<View> lists = new ArrayList<>();
        for (View window : windows()) collect(window, v -> v.canScrollVertically(1), lists);
        for (View v : lists) v.scrollBy(0, v.getHeight());
        settle();
    }

    /** Back closes the dialog on top, if one shows, else goes to the activity. */
    public void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.onBackPressed();
        else current().onBackPressed();
        settle();
    }

    /** Runs the app until the network calls, started services and the main looper are quiet. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            boolean busy = settleLooper() | followApp() | api.busy();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 60);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    /** Runs the main looper for 100 ms of device time and draws a frame, which moves sliding views on. */
    private boolean settleLooper() {
        boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (View window : windows()) window.draw(frame);
        return ran;
    }

    /** Follows the app: started activities and services, permission requests, finished activities. */
    private boolean followApp() {
        boolean acted = false;
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            acted = true;
        }
        if (stack.isEmpty()) return acted;
        Activity top = current();
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            acted = true;
            answer(top, started.intent, started.requestCode);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() && !stack.get(i).get().isDestroyed()) {
                acted = true;
                stack.remove(i).pause().stop().destroy();
                if (i == stack.size() && i > 0) stack.get(i - 1).restart().resume();
            }
        }
        return acted;
    }

    private void answer(Activity from, Intent intent, int requestCode) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                boolean refuse = refused.contains(names[i].substring(names[i].lastIndexOf('.') + 1));
                results[i] = refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                if (refuse) shadowOf(from.getApplication()).denyPermissions(names[i]);
                else shadowOf(from.getApplication()).grantPermissions(names[i]);
                System.out.println("permission " + names[i] + (refuse ? ": refused" : ": granted"));
            }
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, answer);
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            new Canvas(picture).drawColor(Color.rgb(30, 120, 200));
            try (OutputStream out = from.getContentResolver().openOutputStream(output)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                throw new IllegalStateException("camera could not write " + output, e);
            }
            shadowOf(from).receiveResult(intent, Activity.RESULT_OK, null);
        } else if (Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(intent.getAction())) {
            System.out.println("location settings: declined");
            shadowOf(from).receiveResult(intent, Activity.RESULT_CANCELED, null);
        } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(from.getPackageName())) {
            stack.get(stack.size() - 1).pause().stop();
            launch(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            System.out.println("screen: " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends IntentService> cls = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            System.out.println("service: " + cls.getSimpleName());
            IntentService service = Robolectric.buildIntentService(cls, intent).create().get();
            java.lang.reflect.Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            work.setAccessible(true);
            work.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The windows on screen, bottom first: the current activity's and the dialogs over it. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            View activity = stack.isEmpty() ? null : current().getWindow().getDecorView();
            for (View v : (List<View>) views.get(instance)) {
                if (v == activity) shown.clear();
                if (v.isShown()) shown.add(v);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The view with that id name (name#N for the N-th) or else that text, in the top window first. */
    public View find(String target) {
        String name = target.contains("#") ? target.substring(0, target.indexOf('#')) : target;
        int index = target.contains("#") ? Integer.parseInt(target.substring(target.indexOf('#') + 1)) : 1;
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> windows = windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(w), v -> (id != 0 && v.getId() == id) || (v instanceof TextView && name.contentEquals(((TextView) v).getText())), found);
            if (found.size() >= index) return found.get(index - 1);
        }
        throw new IllegalArgumentException("nothing on screen is " + target + "; on screen: " + texts());
    }

    private interface Match {
        boolean test(View v);
    }

    private static void collect(View v, Match match, List<View> found) {
        if (!v.isShown()) return;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, found);
        }
    }

    /** Every text shown, window by window. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            List<View> views = new ArrayList<>();
            collect(window, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, views);
            for (View v : views) texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private void printTexts() {
        System.out.println("on screen (" + current().getClass().getSimpleName() + "):");
        for (String t : texts()) System.out.println("  | " + t.replace("\n", " "));
    }

    /** The top window to target/screens/NAME.png */
    public void screenshot(String name) throws Exception {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
