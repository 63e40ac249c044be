package com.valrivan.sonataconnect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

/** Starts the app the way a user does, against the stand-in backend. */
public final class TestSupport {

    /** The app's own failure toast. */
    public static final String FAILED = "Failed !. Please try after some time.";

    /** An endpoint that drops the connection unanswered, as a lost network does. */
    public static final StandInBackend.Endpoint OFFLINE = request -> {
        throw new IOException("offline");
    };

    private static StandInBackend backend;
    /**
     * A copy of the endpoints taken before any test runs, so that handlers a test replaced can be
     * put back.
     */
    private static Map<String, StandInBackend.Endpoint> endpoints;

    private TestSupport() {
    }

    /** The stand-in backend, started once per test run, its data and endpoints set back to the seed. */
    public static StandInBackend backend() throws Exception {
        if (backend == null) {
            backend = new StandInBackend();
            endpoints = new HashMap<>(backend.endpoints);
            try {
                backend.start();
            } catch (BindException e) {
                // One is already running (the README's start command): the app talks to it.
            }
        }
        // Resetting restores the data. putAll then overwrites any endpoint a test replaced, though
        // an endpoint added under a new name stays.
        backend.reset();
        backend.endpoints.putAll(endpoints);
        return backend;
    }

    /** Runs the main looper until the condition holds; the app's tasks work on real threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds, checking every 20 ms. The final idle runs whatever the
        // condition's change left posted.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that from asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        // Idling first lets pending clicks and posts record their start requests.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents that name no class are skipped in the order they were started, until one names
        // an activity of the app.
        while (intent.getComponent() == null) {
            // A system screen, such as the permission request, that the system itself answers.
            intent = shadowOf(from).getNextStartedActivity();
        }
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the returned screen is
        // ready for clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launches the manifest's launcher screen and waits out the splash delay: the login. */
    public static Activity launch() throws Exception {
        Activity splash = launcher();
        // Advancing the looper clock by 4 seconds runs delayed posts due in that time, such as the
        // splash's move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return next(splash);
    }

    public static Activity launcher() throws Exception {
        // The launch intent is resolved from the manifest, so the test starts whichever activity
        // is marked as the launcher.
        Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrivan.sonataconnect");
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(screen, launch).setup().get();
    }

    /** Types the staff id and password into the login and presses Login. */
    public static void signIn(Activity login, String staffId, String password) {
        ((EditText) login.findViewById(R.id.editTextStaffId)).setText(staffId);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** From the app's start, signs in as the seeded staff member 7536 and returns the Main hub. */
    public static MainActivity hub() throws Exception {
        backend();
        Activity login = launch();
        signIn(login, "7536", "sonata123");
        // The login is read only once it has asked for its next screen, since the sign-in answer
        // comes asynchronously.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Presses the hub's button for a screen and returns that screen. */
    public static <T extends Activity> T open(MainActivity hub, String screen) throws Exception {
        ViewGroup buttons = hub.findViewById(R.id.hubButtons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            // Hub buttons are matched by their tag, the screen's simple class name, not by their
            // text or id.
            if (screen.equals(button.getTag())) {
                button.performClick();
                return next(hub);
            }
        }
        throw new AssertionError("no hub button for " + screen);
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Takes the step and waits for the failure toast. */
    public static void fails(Step action) throws Exception {
        // Resetting first stops a failure toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        action.run();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }
}
