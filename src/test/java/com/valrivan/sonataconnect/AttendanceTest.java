/*
 * Drives the attendance screens through Robolectric against a backend whose endpoints and stored
 * lists each test can replace or read back. Each test gets its backend from TestSupport and a
 * signed-in hub activity, then opens MarkAttendanceActivity or AttendanceActivity from the hub and
 * clicks views as a user would. The device's location comes only from the network provider's last
 * known fix, which placeDevice sets before the screen reads it. Location permissions are granted
 * before every test. Outcomes are checked on toasts, dialogs, button labels, started or stopped
 * services and the records the backend stored.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static com.valrivan.sonataconnect.TestSupport.fails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrivan.sonataconnect.Service.TrackerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Marking one's own attendance with location, choosing another branch, team attendance, tracking. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /**
     * Toast text expected whenever the device's fix is judged too far from the selected unit. It
     * is a constant because one test checks it twice.
     */
    private static final String NOT_NEAR = "ऐसा लगता है कि आप कार्यालय के पास नहीं हैं। कृपया समय पर अपनी उपस्थिति सुनिश्चित करें।";

    private Application app;

    @Before
    public void grantLocation() {
        // Both location permissions are granted before each test, so the screens can read location
        // without a runtime prompt. Tests that never place the device still get them.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The device's last known network location, as the device would give it. */
    private void placeDevice(double latitude, double longitude) {
        // Only NETWORK_PROVIDER is given a fix, so a screen reading any other provider would find
        // nothing. A later call replaces the earlier fix, which is how a test moves the device
        // partway through.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static MarkAttendanceActivity openMarkAttendance(MainActivity hub) throws Exception {
        MarkAttendanceActivity screen = TestSupport.open(hub, "MarkAttendanceActivity");
        TextView status = screen.findViewById(R.id.textViewRemember);
        // Waits until the status line has text and the screen's skipUnitChangePrompt flag is
        // false, so a test acts only after the screen has finished its loads.
        TestSupport.waitFor(() -> status.getText().length() > 0 && !screen.skipUnitChangePrompt);
        return screen;
    }

    private static String message(Dialog dialog) {
        // Reads an AlertDialog's body through the platform message id. A dialog without that view
        // makes the cast chain throw NullPointerException.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void logInAndTimeOutWithLocationWhileTrackingRuns() throws Exception {
        StandInBackend backend = TestSupport.backend();
        // This fix is accepted for the default unit, which the screen shows as SIRATHU.
        placeDevice(25.5238, 81.3795);
        MainActivity hub = TestSupport.hub();
        MarkAttendanceActivity screen = openMarkAttendance(hub);
        Button button = screen.findViewById(R.id.buttonGetLocation);
        assertEquals("LOGIN", button.getText().toString());
        assertEquals("SIRATHU", ((TextView) screen.findViewById(R.id.textViewLongitude)).getText().toString());
        button.performClick();
        // The toast text, spelled exactly as the app shows it, marks the end of the asynchronous
        // post.
        TestSupport.waitFor(() -> "LOG IN Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject log = backend.list("attendancelogs").getJSONObject(0);
        assertEquals("I", log.getString("TYPE"));
        assertEquals(12, log.getInt("Unitid"));
        assertEquals("TIME OUT PENDING", button.getText().toString());

        // tracking is on: the service sends where the device is now
        assertEquals(TrackerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Moves the device 0.0022 degrees north, about 245 m, so the service's report can be told
        // apart from the login fix.
        placeDevice(25.5260, 81.3800);
        // Robolectric only records startService calls and does not run them, so the service is
        // built and started directly to make it send.
        Robolectric.buildService(TrackerService.class).create().startCommand(0, 1);
        JSONObject staff = backend.staffMember("7536");
        // Polls the staff record until the service's post lands. 25.526 compares exactly because
        // it is the same double literal that was set as 25.5260.
        TestSupport.waitFor(() -> staff.optDouble("LastLatitude") == 25.526);
        assertEquals(81.38, staff.getDouble("LastLongitude"), 0);

        // The second click on the same button is the time out.
        button.performClick();
        TestSupport.waitFor(() -> "LOG OUT Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("U", backend.list("attendancelogs").getJSONObject(1).getString("TYPE"));
        assertEquals("ATTENDANCE DONE", ((TextView) screen.findViewById(R.id.textViewRemember)).getText().toString());
        // Logging out must stop the tracking that logging in started.
        assertEquals(TrackerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // reopened, the screen shows the day done
        Button reopened = openMarkAttendance(hub).findViewById(R.id.buttonGetLocation);
        assertEquals("TIME OUT DONE", reopened.getText().toString());
    }

    @Test
    public void noLocationAsksForTheSettingsAndTooFarFromTheUnitPostsNothing() throws Exception {
        // No fix has been placed yet, so the first click finds no last known location and asks for
        // the settings.
        StandInBackend backend = TestSupport.backend();
        MarkAttendanceActivity screen = openMarkAttendance(TestSupport.hub());
        Button button = screen.findViewById(R.id.buttonGetLocation);
        button.performClick();
        assertEquals("Enable Location Provider! Go to settings menu?", message(ShadowDialog.getLatestDialog()));
        // This fix is about 1.3 degrees of latitude from the unit, well over 100 km, so the click
        // is refused.
        placeDevice(26.8467, 80.9462);
        button.performClick();
        assertEquals(NOT_NEAR, ShadowToast.getTextOfLatestToast());
        // 0.7 km from the unit is too far as well
        ShadowToast.reset();
        placeDevice(25.5299, 81.3792);
        // The toasts were reset just before, so NOT_NEAR seen now can only come from this click.
        button.performClick();
        assertEquals(NOT_NEAR, ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        // Neither refused click stored a log, and the button still offers LOGIN.
        assertEquals(0, backend.list("attendancelogs").length());
        assertEquals("LOGIN", button.getText().toString());
    }

    @Test
    public void aRefusedAttendanceLogIsNotShownAsLoggedIn() throws Exception {
        StandInBackend backend = TestSupport.backend();
        placeDevice(25.5238, 81.3795);
        MarkAttendanceActivity screen = openMarkAttendance(TestSupport.hub());
        Button button = screen.findViewById(R.id.buttonGetLocation);
        // The server now answers "0", which the app treats as a refusal and reports with the
        // failure toast.
        backend.endpoints.put("PostAttendanceLog", request -> "0");
        button.performClick();
        TestSupport.waitFor(() -> "Failed ! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // A throwing endpoint covers a failed request, a different path from a refused answer.
        backend.endpoints.put("PostAttendanceLog", request -> {
            throw new IllegalStateException("refused");
        });
        ShadowToast.reset();
        button.performClick();
        TestSupport.waitFor(() -> "Failed ! Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // Neither failure may move the button to its logged-in label.
        assertEquals("LOGIN", button.getText().toString());
    }

    @Test
    public void lostListsShowTheFailureAndKeepTheScreens() throws Exception {
        StandInBackend backend = TestSupport.backend();
        MainActivity hub = TestSupport.hub();
        ShadowToast.reset();
        // All three lists the screen loads on opening are made to fail.
        for (String list : new String[] {"GetUnit", "GetAttendanceLogStatus", "GetAttendanceList"}) {
            backend.endpoints.put(list, OFFLINE);
        }
        MarkAttendanceActivity mark = TestSupport.open(hub, "MarkAttendanceActivity");
        // Counting toasts shows that the failing loads have reported. The screen gives two toasts
        // for the three failing lists, the last one FAILED.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // With the region list also failing, a second opening adds two more toasts, bringing the
        // count to four.
        backend.endpoints.put("GetStaffMobileRegion", OFFLINE);
        TestSupport.open(hub, "MarkAttendanceActivity");
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 4);
        // the team list: its load fails, and so does a submit before it loads
        AttendanceActivity team = TestSupport.open(hub, "AttendanceActivity");
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 5);
        // Submitting the team list before it has loaded must fail with a toast too.
        team.findViewById(R.id.buttonSubmitLeave).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 6);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        // A failure shows a toast but never finishes either screen.
        assertFalse(mark.isFinishing() || team.isFinishing());
    }

    @Test
    public void aDeviceNotRegisteredToTheUserDisablesTheButton() throws Exception {
        TestSupport.backend();
        // Each row holds a staff id, its password and the dialog message the screen must show for
        // that device mismatch.
        String[][] logins = {
                {"7537", "sonata456", "कृपया अपने स्वयं के मोबाइल का उपयोग करें, इस उपकरण का पंजीकरण बेमेल है।"},
                {"7538", "sonata789", "यह मोबाइल पहले से ही अन्य उपयोगकर्ता के साथ पंजीकृत है। आप उपस्थिति को चिह्नित नहीं कर सकते।"}};
        for (String[] login : logins) {
            Activity signIn = TestSupport.launch();
            // Drains every intent this activity has already started, so peekNextStartedActivity
            // below sees only the one the sign-in starts.
            while (shadowOf(signIn).getNextStartedActivity() != null) {
                // The last round's permission request, which the system answers.
            }
            TestSupport.signIn(signIn, login[0], login[1]);
            TestSupport.waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
            MarkAttendanceActivity screen = TestSupport.open(TestSupport.next(signIn), "MarkAttendanceActivity");
            // For a mismatched device the button stays disabled and the matching message is among
            // the dialogs shown.
            assertFalse(screen.findViewById(R.id.buttonGetLocation).isEnabled());
            assertTrue(shown(login[2]));
        }
    }

    @Test
    public void markAttendanceAtAnotherBranch() throws Exception {
        StandInBackend backend = TestSupport.backend();
        // This fix is about 0.8 km from the default unit's fix, farther than the 0.7 km already
        // refused, so the login succeeds only at the chosen branch.
        placeDevice(25.5310, 81.3760);
        MarkAttendanceActivity screen = openMarkAttendance(TestSupport.hub());
        ((Spinner) screen.findViewById(R.id.spinnerUnit)).setSelection(1);
        // Choosing another unit raises a confirmation dialog. The test searches all shown dialogs,
        // because the latest one may be a different dialog.
        TestSupport.waitFor(() -> shown("क्या आप सुनिश्चित हैं, कि आप अपनी उपस्थिति कार्यालय का स्थान बदलना चाहते हैं?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer is confirmed by a toast before the login click.
        TestSupport.waitFor(() -> "आपकी उपस्थिति चयनित शाखा पर अंकित की जाएगी।".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.buttonGetLocation).performClick();
        TestSupport.waitFor(() -> "LOG IN Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // The log carries the chosen branch's Unitid 13 instead of the default 12.
        assertEquals(13, backend.list("attendancelogs").getJSONObject(0).getInt("Unitid"));
    }

    @Test
    public void markTheTeamsAttendanceOnce() throws Exception {
        StandInBackend backend = TestSupport.backend();
        MainActivity hub = TestSupport.hub();
        AttendanceActivity screen = TestSupport.open(hub, "AttendanceActivity");
        ListView list = screen.findViewById(R.id.listViewLeaves);
        // Waits until the adapter exists and every row has a child view, so getChildAt below
        // returns real rows.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        assertEquals(2, list.getCount());
        assertEquals("Sunita Devi", ((TextView) list.getChildAt(1).findViewById(R.id.txtAttName)).getText().toString());
        // Clicking row 1 opens the leave dialog for that member.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerLeaveMaster)).setSelection(2);
        // Leave entry 2, once submitted, shows as CL in that member's row.
        dialog.findViewById(R.id.buttonLeaveSubmit).performClick();
        TestSupport.waitFor(() -> "CL".equals(((TextView) list.getChildAt(1).findViewById(R.id.textLeaveStatus)).getText().toString()));
        Button submit = screen.findViewById(R.id.buttonSubmitLeave);
        submit.performClick();
        // The whole list is sent at once, and the toast marks the end of the post.
        TestSupport.waitFor(() -> "संदर्भ भेजा गया है".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Attendance Done", submit.getText().toString());
        assertFalse(submit.isEnabled());
        // The changed member is stored with CL, and the untouched member is sent as Present.
        assertEquals("CL", backend.find("teamattendance", "staffid", "7537").getString("attendance"));
        assertEquals("Present", backend.find("teamattendance", "staffid", "7536").getString("attendance"));
        // reopened, the list is already done
        AttendanceActivity again = TestSupport.open(hub, "AttendanceActivity");
        Button againSubmit = again.findViewById(R.id.buttonSubmitLeave);
        // Reopening loads the stored state, so the submit button must turn disabled without any
        // click.
        TestSupport.waitFor(() -> !againSubmit.isEnabled());
        assertEquals("Attendance Done", againSubmit.getText().toString());
    }

    /**
     * Searches every dialog shown so far, not just the latest, because another dialog can open
     * after the one sought. Dialogs without a message view are skipped.
     */
    private static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(android.R.id.message);
            if (view != null && text.equals(view.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
