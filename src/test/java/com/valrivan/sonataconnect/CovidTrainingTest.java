/*
 * Covers the COVID case screens, the past-training review flow and the hub's display screens. Each
 * test starts from a hub given by TestSupport and checks toasts, list rows and what StandInBackend
 * stored. Failures are forced by setting an endpoint to OFFLINE or to a handler that throws, and
 * both must give the same FAILED toast. pastTrainings and reviewFirst hold the navigation the
 * review tests share: the first loads the hub's past-trainings fragment, and the second opens the
 * review screen for its first row.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class CovidTrainingTest {

    @Test
    public void reportedCaseIsStoredAndListed() throws Exception {
        MainActivity hub = TestSupport.hub();
        ReportCovidActivity report = TestSupport.open(hub, "ReportCovidActivity");
        ((CheckBox) report.findViewById(R.id.checkSelfcovid)).setChecked(true);
        // Submitting with the self box ticked posts a case. The case list then shows two rows,
        // with the new one second and its status Self.
        report.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.waitFor(() -> "Data send sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // The case list is a separate screen opened from the same hub, so it loads after the post
        // and includes it.
        ListView cases = TestSupport.<CovidEntryActivity>open(hub, "CovidEntryActivity").findViewById(R.id.listCovid);
        TestSupport.waitFor(() -> cases.getAdapter() != null);
        assertEquals(2, cases.getAdapter().getCount());
        View row = cases.getAdapter().getView(1, null, cases);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.textStaff)).getText().toString());
        assertEquals("Self", ((TextView) row.findViewById(R.id.textStatus)).getText().toString());
    }

    @Test
    public void failedReportOrLostListIsToldAsFailed() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        ReportCovidActivity report = TestSupport.open(hub, "ReportCovidActivity");
        backend.endpoints.put("PostCovid", OFFLINE);
        report.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // Toasts are reset between stages, so each waitFor can only match the toast from its own
        // stage.
        ShadowToast.reset();
        backend.endpoints.put("PostCovid", request -> { throw new IllegalStateException("server error"); });
        report.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // A failed list load must show the same failure toast as a failed post.
        backend.endpoints.put("GetCovidDetail", OFFLINE);
        TestSupport.open(hub, "CovidEntryActivity");
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void patientStatusUpdateIsStored() throws Exception {
        StandInBackend backend = TestSupport.backend();
        MainActivity hub = TestSupport.hub();
        ListView cases = TestSupport.<CovidEntryActivity>open(hub, "CovidEntryActivity").findViewById(R.id.listCovid);
        TestSupport.waitFor(() -> cases.getAdapter() != null);
        // The tap passes no row view, only position 0, which is enough to open the status dialog.
        cases.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.temperature)).setText("99.1");
        ((EditText) dialog.findViewById(R.id.oxygen)).setText("97");
        // The stored case keeps the entered temperature, records 7536 as the updater, and has
        // SickStatus Stable, which the test never typed.
        dialog.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.waitFor(() -> "Covid Saved Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject patient = backend.find("covidCases", "ID", "C1");
        assertEquals("99.1", patient.getString("Temprature"));
        assertEquals("7536", patient.getString("UpdatedBY"));
        assertEquals("Stable", patient.getString("SickStatus"));
        // The same dialog is submitted again after the endpoint starts throwing, so it is still
        // usable after a successful save.
        backend.endpoints.put("PostCovidDetail", request -> { throw new IllegalStateException("server error"); });
        dialog.findViewById(R.id.buttonSubmit).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pastTrainingIsReviewed() throws Exception {
        StandInBackend backend = TestSupport.backend();
        ListView trainings = pastTrainings();
        // The first training's mode is Classroom, and that row is then opened for review.
        assertEquals("Classroom", ((TextView) trainings.getAdapter().getView(0, null, trainings).findViewById(R.id.textMode)).getText().toString());
        ReviewActivity review = reviewFirst(trainings);
        ((EditText) review.findViewById(R.id.editTextTrainingLiked)).setText("Examples");
        review.findViewById(R.id.buttonSubmitReview).performClick();
        TestSupport.waitFor(() -> "संदर्भ भेजा गया है".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = backend.list("trainingReviews").getJSONObject(0);
        assertEquals("T1", stored.getString("TrainingID"));
        assertEquals("Examples", stored.getString("Liked"));
    }

    @Test
    public void reviewNotAcceptedShowsNothing() throws Exception {
        StandInBackend backend = TestSupport.backend();
        ListView trainings = pastTrainings();
        // The first training is removed from the backend after the list has loaded but before the
        // review is sent. The submit then closes its progress dialog with no toast and stores no
        // review.
        backend.list("trainings").remove(0);
        ReviewActivity review = reviewFirst(trainings);
        review.findViewById(R.id.buttonSubmitReview).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !saving.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.list("trainingReviews").length());
    }

    @Test
    public void reviewThatFailsToGoIsToldAsFailed() throws Exception {
        StandInBackend backend = TestSupport.backend();
        ReviewActivity review = reviewFirst(pastTrainings());
        // The review screen opens before the endpoint goes offline. The same button is then tried
        // again with a throwing handler.
        backend.endpoints.put("PostSaveReview", OFFLINE);
        review.findViewById(R.id.buttonSubmitReview).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        backend.endpoints.put("PostSaveReview", request -> { throw new IllegalStateException("server error"); });
        review.findViewById(R.id.buttonSubmitReview).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pastTrainingsAreTheSignedInStaffMembers() throws Exception {
        TestSupport.backend();
        Activity login = TestSupport.launch();
        // Signs in as a different staff member, whose hub is used for the check below.
        TestSupport.signIn(login, "7537", "sonata456");
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity hub = TestSupport.next(login);
        hub.findViewById(R.id.hubButtons).findViewWithTag("PastTrainingFragment").performClick();
        // The seeded trainings are 7536's (staff number 10614); 7537 has none.
        TestSupport.waitFor(() -> "No Schedule".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noScheduleIsSaid() throws Exception {
        MainActivity hub = TestSupport.hub();
        // With the trainings list removed entirely, the same No Schedule toast appears.
        TestSupport.backend().data.remove("trainings");
        hub.findViewById(R.id.hubButtons).findViewWithTag("PastTrainingFragment").performClick();
        TestSupport.waitFor(() -> "No Schedule".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void displayScreensOpenFromTheHub() throws Exception {
        MainActivity hub = TestSupport.hub();
        // Each display screen only has to open as the activity of that name.
        for (String screen : new String[]{"VisitReviewActivity", "ChartActivity", "PortfolioStrengthActivity"}) {
            Activity opened = TestSupport.open(hub, screen);
            assertEquals(screen, opened.getClass().getSimpleName());
        }
        for (String fragment : new String[]{"TrainingFragment", "PortfolioFragment", "DisbursementFragment", "DueCollectionFragment"}) {
            hub.findViewById(R.id.hubButtons).findViewWithTag(fragment).performClick();
            // Idling the looper commits the fragment transaction, so findFragmentById sees the
            // fragment the button just showed.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(fragment, hub.getSupportFragmentManager().findFragmentById(R.id.hubFragment).getClass().getSimpleName());
        }
    }

    /** From the app's start, the hub's past trainings, loaded. */
    private ListView pastTrainings() throws Exception {
        MainActivity hub = TestSupport.hub();
        hub.findViewById(R.id.hubButtons).findViewWithTag("PastTrainingFragment").performClick();
        // Idled so the fragment is attached before its list is looked up among the hub's views.
        shadowOf(Looper.getMainLooper()).idle();
        ListView trainings = hub.findViewById(R.id.listViewTeam);
        TestSupport.waitFor(() -> trainings.getAdapter() != null);
        // The seed holds two past trainings for the default staff member, and the review tests use
        // row 0.
        assertTrue(trainings.getAdapter().getCount() == 2);
        return trainings;
    }

    /**
     * Clicks the first training row and returns the activity that the click started from the
     * list's activity context. The list's adapter must already be loaded.
     */
    private ReviewActivity reviewFirst(ListView trainings) throws Exception {
        trainings.performItemClick(trainings.getAdapter().getView(0, null, trainings), 0, 0);
        return TestSupport.next((Activity) trainings.getContext());
    }
}
