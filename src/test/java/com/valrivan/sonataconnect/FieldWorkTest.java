/*
 * Tests drive the field-work screens under Robolectric, starting from the signed-in hub: the route
 * menu into CenterRouteActivity, the track-movement screen into the map, the caller screen's
 * dialer list and the operation screen's team plans. Each test takes the hub and backend from
 * TestSupport. Where it needs other data or failures, it rewires backend records or endpoints
 * before opening a screen. It then clicks views and waits on the main looper until an adapter is
 * set, a toast shows or an activity is queued. Assertions read what the app sends out: the maps
 * intent, toasts, the map's marker and camera, and the records the backend stored.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static com.valrivan.sonataconnect.TestSupport.fails;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.valrivan.sonataconnect.model.ItemDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Field work: center routes, tracking a staff member, calling staff, team movement. */
@RunWith(RobolectricTestRunner.class)
public class FieldWorkTest {

    /**
     * Prefix of every directions URI that Track builds. The origin and destination follow as
     * slash-separated segments, so an empty origin leaves two slashes in a row.
     */
    private static String maps = "https://www.google.co.in/maps/dir";

    /** From the hub through the route menu to CenterRouteActivity, its four lists loaded. */
    private CenterRouteActivity centerRoute(int button) throws Exception {
        // The hub opens the route menu by activity name. The button id passed in picks the mode
        // CenterRouteActivity starts in, which the callers check through the caption text.
        Activity menu = TestSupport.open(TestSupport.hub(), "RouteMasterActivity");
        menu.findViewById(button).performClick();
        CenterRouteActivity route = TestSupport.next(menu);
        Spinner centers = route.findViewById(R.id.spinnerCenter);
        // The center spinner gets its adapter only after the backend lists return. Pressing Track
        // before then would race the load, so every caller waits here first.
        TestSupport.waitFor(() -> centers.getAdapter() != null);
        return route;
    }

    /**
     * Clicks Track, then idles the main looper so any start posted by the click happens. It pops
     * the next started intent, or null when nothing was started, which the waiting test asserts
     * on.
     */
    private static Intent pressTrack(Activity screen) {
        screen.findViewById(R.id.buttonTrack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void staffRouteGoesThroughAllTheirCenters() throws Exception {
        CenterRouteActivity route = centerRoute(R.id.buttonCenterRoute);
        assertEquals("BRO  C E N T E R   R O U T E", ((TextView) route.findViewById(R.id.txtCaption)).getText().toString());
        // In staff-route mode the TL view is hidden but keeps its layout space.
        assertEquals(View.INVISIBLE, route.findViewById(R.id.TL).getVisibility());
        Intent open = pressTrack(route);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Pinning the package makes the view intent open in Google Maps only.
        assertEquals("com.google.android.apps.maps", open.getPackage());
        assertEquals(maps + "/25.524,81.38/0,0", open.getDataString());
    }

    @Test
    public void centerLocationRoutesFromMyPlaceToTheChosenCenter() throws Exception {
        CenterRouteActivity route = centerRoute(R.id.buttonCenterLocation);
        assertEquals("C E N T E R  L O C A T I O N", ((TextView) route.findViewById(R.id.txtCaption)).getText().toString());
        // Without a known place the origin stays empty.
        assertEquals(maps + "//25.524,81.38", pressTrack(route).getDataString());
        // Granting coarse location and planting a network-provider fix gives the activity a last
        // known location. Without both, the origin segment stays empty, as the line above shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(25.52);
        here.setLongitude(81.37);
        shadowOf((LocationManager) route.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        ((Spinner) route.findViewById(R.id.spinnerCenter)).setSelection(1);
        // Track is pressed again after another center is picked, and the planted fix 25.52,81.37
        // now fills the origin segment.
        assertEquals(maps + "/25.52,81.37/0,0", pressTrack(route).getDataString());
    }

    @Test
    public void centerLocationWaitsForTheStaffMembersCenters() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        // Ravi Kumar, listed first, has no centers of his own.
        backend.find("centers", "CenterID", "101").put("StaffID", "7537");
        backend.find("centers", "CenterID", "102").put("StaffID", "7537");
        Activity menu = TestSupport.open(hub, "RouteMasterActivity");
        menu.findViewById(R.id.buttonCenterLocation).performClick();
        CenterRouteActivity route = TestSupport.next(menu);
        Spinner centers = route.findViewById(R.id.spinnerCenter);
        TestSupport.waitFor(() -> centers.getAdapter() != null);
        // With no centers loaded for the selected member, Track starts no activity at all, so the
        // popped intent is null.
        assertNull(pressTrack(route));
    }

    /**
     * Opens the track screen and waits until the staff ID field holds the signed-in ID 7536,
     * because the screen fills it only after its own request returns.
     */
    private TrackMovementActivity trackMovement() throws Exception {
        TrackMovementActivity track = TestSupport.open(TestSupport.hub(), "TrackMovementActivity");
        EditText staffId = track.findViewById(R.id.editTextStaffID);
        TestSupport.waitFor(() -> "7536".equals(staffId.getText().toString()));
        return track;
    }

    @Test
    public void trackingMyStaffShowsTheirLastPlaceOnTheMap() throws Exception {
        TrackMovementActivity track = trackMovement();
        ((Spinner) track.findViewById(R.id.spinnerStaff)).setSelection(1);
        // Idling lets the spinner's selection listener run, and that listener copies the chosen
        // member's ID into the edit text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7537", ((EditText) track.findViewById(R.id.editTextStaffID)).getText().toString());
        track.findViewById(R.id.buttonTrack).performClick();
        // Track starts the map only after a backend check, so the test waits for a queued activity
        // rather than reading it at once.
        TestSupport.waitFor(() -> shadowOf(track).peekNextStartedActivity() != null);
        MapsActivity mapScreen = TestSupport.next(track);
        // A one-element array lets the getMapAsync lambda hand the map back out of its callback.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapScreen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling runs the map callback and the map screen's setup, which places the marker, moves
        // the camera and shows the last-seen toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Last seen at: Sunita Devi", ShadowToast.getTextOfLatestToast());
        Marker marker = map[0].getMarkers().get(0);
        assertEquals("Employee Location", marker.getTitle());
        assertEquals(25.515, marker.getPosition().latitude, 1e-9);
        assertEquals(81.365, map[0].getCameraPosition().target.longitude, 1e-9);
        assertEquals(16f, map[0].getCameraPosition().zoom, 0f);
    }

    @Test
    public void trackingNeedsAStaffIdAndMyPermission() throws Exception {
        TrackMovementActivity track = trackMovement();
        EditText staffId = track.findViewById(R.id.editTextStaffID);
        staffId.setText("");
        track.findViewById(R.id.buttonTrack).performClick();
        // An empty ID is rejected before any request is made, so the toast is there at once
        // without waiting.
        assertEquals("Staff ID Required", ShadowToast.getTextOfLatestToast());
        // 7536 reports to someone else, so the signed-in 7536 may not track himself.
        staffId.setText("7536");
        track.findViewById(R.id.buttonTrack).performClick();
        // The permission check goes through the backend, so the refusal toast comes later and must
        // be waited for.
        TestSupport.waitFor(() -> "Please take permission to track this Staff ID".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(track).getNextStartedActivity());
    }

    @Test
    public void trackingATypedStaffIdLabelsTheMapWithTheirName() throws Exception {
        TrackMovementActivity track = trackMovement();
        ((EditText) track.findViewById(R.id.editTextStaffID)).setText("7538");
        track.findViewById(R.id.buttonTrack).performClick();
        TestSupport.waitFor(() -> shadowOf(track).peekNextStartedActivity() != null);
        TestSupport.next(track);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Last seen at: Amit Singh", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackMovementReportsFailedRequests() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        // Endpoints are switched offline one at a time, each just before the action that calls it.
        // An endpoint that is switched off stays off for the later steps.
        backend.endpoints.put("GetStaffMobileDetail", OFFLINE);
        // Holder for the activity the lambda opens; later steps reach the screen through it, so
        // the failing open must still produce a screen.
        TrackMovementActivity[] track = new TrackMovementActivity[1];
        fails(() -> track[0] = TestSupport.open(hub, "TrackMovementActivity"));
        backend.endpoints.put("GetUnit", OFFLINE);
        fails(() -> ((Spinner) track[0].findViewById(R.id.spinnerRegion)).setSelection(1));
        backend.endpoints.put("GETTrackerValidation", OFFLINE);
        ((EditText) track[0].findViewById(R.id.editTextStaffID)).setText("7537");
        fails(() -> track[0].findViewById(R.id.buttonTrack).performClick());
        // Region lookup goes offline last, and the screen is opened again so that its load on
        // opening also meets this failure.
        backend.endpoints.put("GetStaffMobileRegion", OFFLINE);
        fails(() -> TestSupport.open(hub, "TrackMovementActivity"));
    }

    @Test
    public void callerReportsFailedRequestsAndWaitsForUnits() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        CallerActivity caller = TestSupport.open(hub, "CallerActivity");
        Spinner units = caller.findViewById(R.id.spinnerUnit);
        // Submit lists staff from the loaded units, so the units must be present before the first
        // failing submit is tried.
        TestSupport.waitFor(() -> units.getAdapter() != null);
        backend.endpoints.put("GetStaffMobileDetail", OFFLINE);
        fails(() -> caller.findViewById(R.id.buttonSubmit).performClick());
        backend.endpoints.put("GetUnit", OFFLINE);
        fails(() -> ((Spinner) caller.findViewById(R.id.spinnerRegion)).setSelection(1));
        backend.endpoints.put("GetStaffMobileRegion", OFFLINE);
        CallerActivity[] offline = new CallerActivity[1];
        // The open fails with the region endpoint offline, yet it still returns a screen, which
        // the next lines use.
        fails(() -> offline[0] = TestSupport.open(hub, "CallerActivity"));
        // No units to list staff from yet: the submit waits for them.
        offline[0].findViewById(R.id.buttonSubmit).performClick();
        // With no units loaded, the submit builds no staff adapter.
        assertNull(((ListView) offline[0].findViewById(R.id.listViewStaffDialer)).getAdapter());
    }

    @Test
    public void callingAStaffMemberDialsAndLogsTheCall() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        CallerActivity caller = TestSupport.open(hub, "CallerActivity");
        // The CALL_PHONE grant comes before the row click, so the app can start an ACTION_CALL
        // intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Spinner units = caller.findViewById(R.id.spinnerUnit);
        TestSupport.waitFor(() -> units.getAdapter() != null);
        caller.findViewById(R.id.buttonSubmit).performClick();
        ListView staff = caller.findViewById(R.id.listViewStaffDialer);
        TestSupport.waitFor(() -> staff.getAdapter() != null);
        // Position 1 draws the second staff row through the adapter, independent of what the list
        // has laid out.
        View row = staff.getAdapter().getView(1, null, staff);
        assertEquals("Sunita Devi", ((TextView) row.findViewById(R.id.txtHoliday_v)).getText().toString());
        staff.performItemClick(row, 1, 1);
        Intent call = shadowOf(caller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialed URI carries the number with a +91 prefix, while the logged Phoneno is the
        // bare ten digits 9415000002.
        assertEquals("tel:+919415000002", call.getDataString());
        // The call log is posted after the dialer starts, so the test waits for the success toast
        // before reading the backend.
        TestSupport.waitFor(() -> "Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject log = backend.list("callLogs").getJSONObject(0);
        assertEquals("7536", log.getString("Staff"));
        assertEquals("7537", log.getString("CallToID"));
        assertEquals("9415000002", log.getString("Phoneno"));
    }

    @Test
    public void teamMovementListsThePlansOfMyStaffOnly() throws Exception {
        MainActivity hub = TestSupport.hub();
        // The extra plan belongs to the signed-in ID 7536. The screen must leave out the user's
        // own plans, so this row must not appear.
        TestSupport.backend().list("plans").put(new JSONObject().put("StaffID", "7536").put("planDate_", "17-12-2024")
                .put("planTime_", "9 : 0").put("region_", "KAUSHAMBI").put("branch_", "SIRATHU"));
        Activity operation = TestSupport.open(hub, "OperationActivity");
        ListView team = operation.findViewById(R.id.listViewTeam);
        TestSupport.waitFor(() -> team.getAdapter() != null);
        ListAdapter plans = team.getAdapter();
        boolean sunita = false;
        // Each adapter item is an ItemDetails whose getId holds the staff name. The loop checks
        // every row for the excluded name and looks for the expected one.
        for (int i = 0; i < plans.getCount(); i++) {
            ItemDetails plan = (ItemDetails) plans.getItem(i);
            assertFalse("Ravi Kumar".equals(plan.getId()));
            if ("Sunita Devi".equals(plan.getId())) {
                sunita = true;
                View row = plans.getView(i, null, team);
                assertEquals("SIRATHU", ((TextView) row.findViewById(R.id.textBranch)).getText().toString());
                // The expected date differs from the plan added above, so this row comes from the
                // backend's existing record for that member.
                assertEquals("16-12-2024", ((TextView) row.findViewById(R.id.textPlanDate)).getText().toString());
            }
        }
        // The flag shows the expected member was listed at all. The loop alone would pass on an
        // empty list.
        assertTrue(sunita);
    }
}
