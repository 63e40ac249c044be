/*
 * Drives the field-work screens reached from the hub: daily figures and staff ratings, center and
 * IL client location mapping, and assignment of clients and centers to staff. Screens are opened
 * through TestSupport's open and next, and helpers here wait for loads, read views and rows, place
 * the device and make spinner picks take effect at once. Failures are injected by replacing a
 * backend endpoint with OFFLINE, with a handler answering "0" or with one that throws. Results are
 * read from toasts and from the backend's stored records. Where the hub may already have shown
 * toasts, tests count new toasts against a baseline taken first.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static com.valrivan.sonataconnect.TestSupport.backend;
import static com.valrivan.sonataconnect.TestSupport.hub;
import static com.valrivan.sonataconnect.TestSupport.next;
import static com.valrivan.sonataconnect.TestSupport.open;
import static com.valrivan.sonataconnect.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import backend.StandInBackend;

/** Field work: daily performance and rating, center and IL client mapping, client and center assignment. */
@RunWith(RobolectricTestRunner.class)
public class CenterFieldWorkTest {

    private static String text(Activity screen, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is absent.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String row(ListView list, int position, int id) {
        // Binds a fresh row by calling the adapter with no recycled view, so any position can be
        // read whether or not the ListView has laid it out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The device's network location, as the system gives it once location access is granted. */
    private static void deviceAt(double latitude, double longitude) {
        // Only fine location is granted, and granting it again on each call is harmless.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static CenterActivity centers() throws Exception {
        // Each call opens a new hub, so the returned screen starts from a fresh sign-in.
        return loaded(open(hub(), "CenterActivity"));
    }

    private static CenterActivity loaded(CenterActivity center) throws Exception {
        // textNetCenters gets its text once the center list has loaded, so non-empty text marks
        // the screen ready.
        waitFor(() -> text(center, R.id.textNetCenters).length() > 0);
        return center;
    }

    private static AssignedLoanClientActivity assignClients(CenterActivity center) throws Exception {
        center.findViewById(R.id.AssignRecovery).performClick();
        // next returns the activity the click just started, here the client assignment screen.
        return next(center);
    }

    private static CenterAssignActivity assignCenters(MainActivity hub) throws Exception {
        CenterActivity center = loaded(open(hub, "CenterActivity"));
        center.findViewById(R.id.CenterRecovery).performClick();
        return next(center);
    }

    /** Picks a spinner entry as a user does and lets the app's loads run. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // setSelection alone leaves onItemSelected queued on the main looper. Idling the looper
        // delivers it, so the loads it starts have begun before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dailyPerformanceShowsTheTeamsFigures() throws Exception {
        DailyOperationsActivity daily = open(hub(), "DailyOperationsActivity");
        waitFor(() -> text(daily, R.id.txtDate).length() > 0);
        // These totals come from the backend's stored staff data. A zero must show as "0", not as
        // blank.
        assertEquals("2", text(daily, R.id.txtTotalWrongMobile));
        assertEquals("1", text(daily, R.id.txtTotalMobileCorrected));
        assertEquals("1", text(daily, R.id.txtTotalPendingProposal));
        assertEquals("2", text(daily, R.id.txtTotalProposalFilled));
        assertEquals("0", text(daily, R.id.txtTotalAssignedClient));
        assertEquals("1", text(daily, R.id.txtTotalLoanRecoverd));
    }

    @Test
    public void ratingAStaffMemberOnACaseTypeIsStored() throws Exception {
        StandInBackend server = backend();
        DailyOperationsActivity daily = open(hub(), "DailyOperationsActivity");
        daily.findViewById(R.id.buttonViewMobile).performClick();
        DailyOperationRatingActivity rating = next(daily);
        // The screen is captioned by the button that opened it, and that caption is later stored
        // with the rating.
        assertEquals("Mobile Cases", text(rating, R.id.textLevel));
        ListView cases = rating.findViewById(R.id.listLevel);
        waitFor(() -> cases.getAdapter() != null);
        assertEquals(3, cases.getAdapter().getCount());
        assertEquals("SIR5003", row(cases, 2, R.id.txtClientCode));
        // Clicks position 2 without a view, and the dialog that opens belongs to that case,
        // SIR5003.
        cases.performItemClick(null, 2, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3.5f);

        // Registers an activity for the speech intent, so the intent resolves under Robolectric's
        // package manager.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(rating.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        dialog.findViewById(R.id.startSpeech).performClick();
        Intent asked = shadowOf(rating).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The recognizer is asked for Hindi.
        assertEquals("hi", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Feeding back a result puts its first text into the comment field.
        shadowOf(rating).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("good follow up"))));
        assertEquals("good follow up", ((EditText) dialog.findViewById(R.id.editResponse)).getText().toString());

        dialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> "Rating Assigned Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // RateBY is the signed-in staff member and RateTo is the one on the case row. The 3.5
        // stars are stored as the string "3.5", with the caption Mobile.
        JSONObject stored = server.list("ratings").getJSONObject(0);
        assertEquals("7536", stored.getString("RateBY"));
        assertEquals("7537", stored.getString("RateTo"));
        assertEquals("3.5", stored.getString("Rating"));
        assertEquals("good follow up", stored.getString("Comment"));
        assertEquals("Mobile", stored.getString("Caption"));
    }

    @Test
    public void aHindiCommentIsStoredAsTypedAndARefusedRatingShowsTheFailure() throws Exception {
        StandInBackend server = backend();
        DailyOperationsActivity daily = open(hub(), "DailyOperationsActivity");
        daily.findViewById(R.id.buttonViewMobile).performClick();
        DailyOperationRatingActivity rating = next(daily);
        ListView cases = rating.findViewById(R.id.listLevel);
        waitFor(() -> cases.getAdapter() != null);
        cases.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editResponse)).setText("समय पर वसूली");
        dialog.findViewById(R.id.buttonsend).performClick();
        // showedToast matches any toast shown, not only the latest.
        waitFor(() -> ShadowToast.showedToast("Rating Assigned Sucessfully"));
        assertEquals("समय पर वसूली", server.list("ratings").getJSONObject(0).getString("Comment"));

        server.endpoints.put("PostStaffPerformanceRating", request -> {
            throw new IllegalStateException("refused");
        });
        // Clicking row 0 again opens a new dialog, which becomes the latest one the send is
        // pressed on.
        cases.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonsend).performClick();
        waitFor(() -> ShadowToast.showedToast(FAILED));
    }

    @Test
    public void dailyFiguresAndCasesThatFailToLoadShowTheFailure() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        server.endpoints.put("GetStaffDailyPerformance", OFFLINE);
        server.endpoints.put("GetStaffDailyPerformanceDetails", OFFLINE);
        // A baseline is taken because the hub may already have shown toasts. Each failing load
        // adds exactly one.
        int shown = ShadowToast.shownToastCount();
        DailyOperationsActivity daily = open(hub, "DailyOperationsActivity");
        waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
        daily.findViewById(R.id.buttonViewMobile).performClick();
        next(daily);
        // The figures give the first toast and the case list the second.
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingACentersLocationRaisesTheMappedCount() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        CenterActivity center = loaded(open(hub, "CenterActivity"));
        // "1 | 1" is one center mapped and one not, so 1 of 2 gives "50 %".
        assertEquals("Center Mapped : 1 | 1", text(center, R.id.textNetCenters));
        assertEquals("50 %", text(center, R.id.textCenter));
        deviceAt(25.52, 81.37);
        // Entry 1 is center 102, whose stored longitude is checked after the save.
        pick(center.findViewById(R.id.spinnerCenter), 1);
        center.findViewById(R.id.buttonMapCenter).performClick();
        waitFor(() -> ShadowToast.showedToast("Center Location Updated Sucessfully"));
        assertEquals(81.37, server.find("centers", "CenterID", "102").getDouble("Longitude"), 0);

        // After the save both centers are mapped, so 2 of 2 gives "100 %".
        CenterActivity again = loaded(open(hub, "CenterActivity"));
        assertEquals("Center Mapped : 2 | 0", text(again, R.id.textNetCenters));
        assertEquals("100 %", text(again, R.id.textCenter));
    }

    @Test
    public void aRefusedCenterLocationShowsTheFailure() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        server.endpoints.put("PostCenterLocation", request -> {
            throw new IllegalStateException("refused");
        });
        deviceAt(25.52, 81.37);
        // Maps whichever center is selected by default. The throwing endpoint makes the save fail.
        center.findViewById(R.id.buttonMapCenter).performClick();
        waitFor(() -> ShadowToast.showedToast(FAILED));
    }

    @Test
    public void noLocationGivesTheSettingsDialog() throws Exception {
        CenterActivity center = centers();
        center.findViewById(R.id.buttonMapCenter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enable Location Provider! Go to settings menu?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button's action only runs once the main looper idles, and then the location
        // settings screen is started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
    }

    @Test
    public void anEmptyCenterListShowsNothing() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        // With no centers, the counts read 0 | 0 and the percentage stays empty instead of
        // dividing by zero.
        server.data.put("centers", new JSONArray());
        CenterActivity center = loaded(open(hub, "CenterActivity"));
        assertEquals("Center Mapped : 0 | 0", text(center, R.id.textNetCenters));
        assertEquals("", text(center, R.id.textCenter));
        assertNull(((Spinner) center.findViewById(R.id.spinnerCenter)).getAdapter());
        deviceAt(25.52, 81.37);
        // Clicks map with a fix but no center to map. The test passes as long as the click does
        // not throw.
        center.findViewById(R.id.buttonMapCenter).performClick();
    }

    @Test
    public void savingAnIlClientsLocationIsStored() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        center.findViewById(R.id.ILMAP).performClick();
        ILClientMappingActivity mapping = next(center);
        // The screen shows the first IL client once its list loads.
        waitFor(() -> text(mapping, R.id.name).length() > 0);
        assertEquals("Meena Devi", text(mapping, R.id.name));
        assertEquals("SIRIL5005", text(mapping, R.id.customerCode));
        deviceAt(25.53, 81.38);
        mapping.findViewById(R.id.ClientMapping).performClick();
        waitFor(() -> ShadowToast.showedToast("Client Location Updated Sucessfully"));
        // The click stores the device's latitude on client 5005.
        assertEquals(25.53, server.find("clients", "ClientID", "5005").getDouble("Latitude"), 0);
    }

    @Test
    public void aRefusedIlClientLocationShowsTheFailure() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        server.endpoints.put("PostILClientLocation", request -> "0");
        center.findViewById(R.id.ILMAP).performClick();
        ILClientMappingActivity mapping = next(center);
        waitFor(() -> text(mapping, R.id.name).length() > 0);
        deviceAt(25.53, 81.38);
        mapping.findViewById(R.id.ClientMapping).performClick();
        waitFor(() -> ShadowToast.showedToast(FAILED));
        // The refused save leaves the client's stored latitude at 0.
        assertEquals(0, server.find("clients", "ClientID", "5005").getDouble("Latitude"), 0);
    }

    @Test
    public void anIlClientListThatFailsToLoadShowsTheFailureAndSavesNothing() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        server.endpoints.put("GetILClientforMapping", OFFLINE);
        center.findViewById(R.id.ILMAP).performClick();
        ILClientMappingActivity mapping = next(center);
        // The failed list load shows a toast before the click.
        waitFor(() -> ShadowToast.showedToast(FAILED));
        deviceAt(25.53, 81.38);
        mapping.findViewById(R.id.ClientMapping).performClick();
        // no save starts, so its progress dialog does not show
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void assigningALoanClientToAStaffMemberIsStored() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        center.findViewById(R.id.AssignRecovery).performClick();
        AssignedLoanClientActivity assign = next(center);
        Spinner staff = assign.findViewById(R.id.spinnerStaff);
        waitFor(() -> staff.getAdapter() != null);
        // Picking staff entry 1 loads that member's client, Kamla Devi.
        pick(staff, 1);
        waitFor(() -> text(assign, R.id.txtClientName).length() > 0);
        assertEquals("Kamla Devi", text(assign, R.id.txtClientName));
        // The closing-date field joins two stored values with " | ".
        assertEquals("Saini | 2020-08-01", text(assign, R.id.txtClosingDate));
        assign.findViewById(R.id.buttonAssign).performClick();
        waitFor(() -> ShadowToast.showedToast("Client Assigned Sucessfully"));
        JSONObject client = server.find("clients", "ClientID", "5002");
        // The client is assigned to 7537 and records the signed-in 7536 as the one who assigned
        // it.
        assertEquals("7537", client.getString("AssignedStaffID"));
        assertEquals("7536", client.getString("AssignedBy"));
    }

    @Test
    public void theFirstStaffMembersClientIsAssignedOnceTheServerAccepts() throws Exception {
        StandInBackend server = backend();
        AssignedLoanClientActivity assign = assignClients(centers());
        waitFor(() -> text(assign, R.id.txtClientName).length() > 0);
        // With the default staff entry, the first client shown is Geeta Devi.
        assertEquals("Geeta Devi", text(assign, R.id.txtClientName));
        // put returns the endpoint it replaces, which is kept so it can be restored after the
        // refusal.
        StandInBackend.Endpoint accept = server.endpoints.put("PostAssignClient", request -> "0");
        assign.findViewById(R.id.buttonAssign).performClick();
        waitFor(() -> ShadowToast.showedToast(FAILED));
        server.endpoints.put("PostAssignClient", accept);
        assign.findViewById(R.id.buttonAssign).performClick();
        waitFor(() -> ShadowToast.showedToast("Client Assigned Sucessfully"));
        // The accepted retry assigns client 5001 to 7536, the default staff entry.
        assertEquals("7536", server.find("clients", "ClientID", "5001").getString("AssignedStaffID"));
    }

    @Test
    public void aStaffMemberWithoutCentersIsNotGivenTheLastClient() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        // Moving center 103 to 7538 leaves the member at staff entry 1 with no centers, as the
        // empty center list below shows.
        server.find("centers", "CenterID", "103").put("StaffID", "7538");
        AssignedLoanClientActivity assign = assignClients(center);
        waitFor(() -> text(assign, R.id.txtClientName).length() > 0);
        Spinner staff = assign.findViewById(R.id.spinnerStaff);
        Spinner centerList = assign.findViewById(R.id.spinnerCenter);
        pick(staff, 1);
        waitFor(() -> centerList.getAdapter().getCount() == 0);
        // Assigning with no center selected must store nothing.
        assign.findViewById(R.id.buttonAssign).performClick();
        // The app's tasks run one after another, so this load ends after any assignment
        pick(staff, 0);
        // Entry 0 again has two centers, and the assertions after this load show that the earlier
        // click stored no assignment.
        waitFor(() -> centerList.getAdapter().getCount() == 2);
        // optString returns "" for a missing field, so this holds whether or not the field exists.
        assertEquals("", server.find("clients", "ClientID", "5001").optString("AssignedStaffID"));
        assertFalse(ShadowToast.showedToast("Client Assigned Sucessfully"));
    }

    @Test
    public void clientAssignmentLoadsThatFailShowTheFailure() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        int shown = ShadowToast.shownToastCount();
        StandInBackend.Endpoint staffList = server.endpoints.put("GetStaffMobileDetail", OFFLINE);
        // Only the staff list fails, so opening the assignment screen adds one toast.
        assignClients(loaded(open(hub, "CenterActivity")));
        waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
        server.endpoints.put("GetStaffMobileDetail", staffList);
        CenterActivity center = loaded(open(hub, "CenterActivity"));
        StandInBackend.Endpoint centerList = server.endpoints.put("GetCentersENC", OFFLINE);
        AssignedLoanClientActivity assign = assignClients(center);
        // With the center list failing, a fresh assignment screen adds a second toast.
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        server.endpoints.put("GetCentersENC", centerList);
        server.endpoints.put("PostClientForAssignRequest", OFFLINE);
        pick(assign.findViewById(R.id.spinnerStaff), 1);
        // Uses >= because the pick may start more than one request that fails. The latest toast
        // must still be FAILED.
        waitFor(() -> ShadowToast.shownToastCount() >= shown + 3);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assigningACenterToAStaffMemberIsStored() throws Exception {
        StandInBackend server = backend();
        CenterActivity center = centers();
        center.findViewById(R.id.CenterRecovery).performClick();
        CenterAssignActivity assign = next(center);
        Spinner region = assign.findViewById(R.id.spinnerRegion);
        waitFor(() -> region.getAdapter() != null);
        // Picking 1 and then 0 makes a real change back to entry 0. Selecting the already chosen
        // position would not fire onItemSelected, so region 0's loads would not run again.
        pick(region, 1);
        pick(region, 0);
        ListView staff = assign.findViewById(R.id.listStaff);
        // Waits until the staff list has more than one row and the BRO name has loaded.
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() > 1 && text(assign, R.id.txtBRO).length() > 0);
        assertEquals("Ravi Kumar", text(assign, R.id.txtBRO));
        pick(assign.findViewById(R.id.spinnerCenter), 1);
        assertEquals("Kasendra", text(assign, R.id.txtCentercode));
        assertEquals("Sunita Devi", row(staff, 1, R.id.txtName));
        // Clicking staff row 1, Sunita Devi, opens the dialog whose button assigns the selected
        // center, 102.
        staff.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonAssign).performClick();
        waitFor(() -> ShadowToast.showedToast("Center Assigned Sucessfully"));
        assertEquals("7537", server.find("centers", "CenterID", "102").getString("StaffID"));
        assign.findViewById(R.id.buttonPerformance).performClick();
        // The type argument is explicit because the result feeds a method call with no target
        // type, so Java could not infer the activity type.
        ListView mine = TestSupport.<CenterAssignFeedbackActivity>next(assign).findViewById(R.id.listFeedback);
        waitFor(() -> mine.getAdapter() != null);
        assertEquals(1, mine.getAdapter().getCount());
        assertEquals("Kasendra", row(mine, 0, R.id.txtCenterName));
    }

    @Test
    public void aSingleRegionsCentersAndStaffLoadAndARefusedAssignmentShowsTheFailure() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        // With a single region, the screen loads centers and staff without a region being picked.
        server.staffMember("7536").put("Regions", new JSONArray().put("KAUSHAMBI"));
        server.endpoints.put("PostCenterAssigned", request -> "0");
        CenterAssignActivity assign = assignCenters(hub);
        ListView staff = assign.findViewById(R.id.listStaff);
        waitFor(() -> staff.getAdapter() != null && text(assign, R.id.txtBRO).length() > 0);
        assertEquals("Ravi Kumar", text(assign, R.id.txtBRO));
        staff.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonAssign).performClick();
        waitFor(() -> ShadowToast.showedToast(FAILED));
    }

    @Test
    public void aBranchWithoutCentersAssignsNoCenter() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        // Moving all three centers to MANJHANPUR leaves the branch selected on opening with no
        // centers.
        for (String id : new String[] {"101", "102", "103"}) {
            server.find("centers", "CenterID", id).put("Unit", "MANJHANPUR");
        }
        CenterAssignActivity assign = assignCenters(hub);
        ListView staff = assign.findViewById(R.id.listStaff);
        Spinner centerList = assign.findViewById(R.id.spinnerCenter);
        waitFor(() -> staff.getAdapter() != null && centerList.getAdapter() != null);
        staff.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonAssign).performClick();
        // The app's tasks run one after another, so these loads end after any assignment
        pick(assign.findViewById(R.id.spinnerBranch), 1);
        waitFor(() -> text(assign, R.id.txtBRO).length() > 0);
        // The earlier click, made with no center available, must not have reported success.
        assertFalse(ShadowToast.showedToast("Center Assigned Sucessfully"));
    }

    @Test
    public void centerAssignmentLoadsThatFailShowTheFailure() throws Exception {
        StandInBackend server = backend();
        MainActivity hub = hub();
        int shown = ShadowToast.shownToastCount();
        StandInBackend.Endpoint regions = server.endpoints.put("GetRegionforCenterAssigned", OFFLINE);
        assignCenters(hub);
        // Each screen opening here has exactly one failing list at first, so the count grows by
        // one each time.
        waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
        server.endpoints.put("GetRegionforCenterAssigned", regions);
        StandInBackend.Endpoint branches = server.endpoints.put("GetBranchforCenterAssigned", OFFLINE);
        assignCenters(hub);
        waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        server.endpoints.put("GetBranchforCenterAssigned", branches);
        server.endpoints.put("GetCenterAssigned", OFFLINE);
        server.endpoints.put("GetStaffforCenterAssigned", OFFLINE);
        assignCenters(hub);
        // Two failing lists on the third opening make the total four above the baseline.
        waitFor(() -> ShadowToast.shownToastCount() == shown + 4);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assignmentFeedbackListsTheStoredAssignments() throws Exception {
        CenterActivity center = centers();
        center.findViewById(R.id.CenterRecovery).performClick();
        CenterAssignActivity assign = next(center);
        assign.findViewById(R.id.buttonPreAssigned).performClick();
        CenterAssignFeedbackActivity feedback = next(assign);
        ListView list = feedback.findViewById(R.id.listFeedback);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Amit Singh", row(list, 0, R.id.txtName));
        assertEquals("Manjhanpur Chowk", row(list, 0, R.id.txtCenterName));
        // The collected column reads "0 / 1" for the stored assignment.
        assertEquals("0 / 1", row(list, 0, R.id.txtCollected));
    }

    @Test
    public void centerChecklistListsTheItems() throws Exception {
        CenterActivity center = centers();
        center.findViewById(R.id.imageCheckList).performClick();
        CheckListActivity checklist = next(center);
        ListView list = checklist.findViewById(R.id.listCheckList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Each checklist row is a CheckBox itself, so its text is the item.
        assertEquals("Attendance register signed", ((CheckBox) list.getAdapter().getView(1, null, list)).getText().toString());
    }

    @Test
    public void aChecklistChoiceStaysWithItsItemWhenRowsAreBoundAgain() throws Exception {
        CenterActivity center = centers();
        center.findViewById(R.id.imageCheckList).performClick();
        CheckListActivity checklist = next(center);
        ListView list = checklist.findViewById(R.id.listCheckList);
        waitFor(() -> list.getAdapter() != null);
        CheckBox first = (CheckBox) list.getAdapter().getView(0, null, list);
        first.setChecked(true);
        // Binding position 0 again without a view shows it checked, so the choice is kept outside
        // the view.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list)).isChecked());
        // Reusing the checked view for position 1 shows it unchecked, so binding a row sets its
        // state from that row's item.
        assertFalse(((CheckBox) list.getAdapter().getView(1, first, list)).isChecked());
        // Position 0 stays checked after its old view was rebound to another item.
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list)).isChecked());
    }
}
