/*
 * Exercises Plan My Day, its e-mail and edit flows, and address verification from the main hub,
 * checking what the backend stores in "plans", "planMails" and "verifications". Region, branch and
 * center spinners fill one after another, so tests wait for the center adapter before choosing.
 * Dialogs are found with dialogWith because a progress dialog may open on top of them. Failure
 * tests swap endpoints for OFFLINE or a throwing handler and pass each triggering action to fails;
 * a swapped endpoint stays swapped, so later steps run with every earlier failure still in place.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static com.valrivan.sonataconnect.TestSupport.fails;
import static com.valrivan.sonataconnect.TestSupport.backend;
import static com.valrivan.sonataconnect.TestSupport.hub;
import static com.valrivan.sonataconnect.TestSupport.next;
import static com.valrivan.sonataconnect.TestSupport.open;
import static com.valrivan.sonataconnect.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Plan my day, e-mail plans, edit a plan, verify a staff member's address: from the Main hub. */
@RunWith(RobolectricTestRunner.class)
public class PlanVerificationTest {

    /** Opens Plan My Day from the hub and waits for the chained spinners to reach SIRATHU's centers. */
    private PlanMyDayActivity planMyDay() throws Exception {
        PlanMyDayActivity plan = open(hub(), "PlanMyDayActivity");
        Spinner center = plan.findViewById(R.id.center);
        // Waiting on a count of 3, not just a non-null adapter, keeps tests from choosing a center
        // before the list is filled.
        waitFor(() -> center.getAdapter() != null && center.getAdapter().getCount() == 3);
        return plan;
    }

    /**
     * The newest plan is the last element; an empty list makes getJSONObject(-1) throw
     * JSONException.
     */
    private static JSONObject lastPlan(StandInBackend backend) throws Exception {
        JSONArray plans = backend.list("plans");
        return plans.getJSONObject(plans.length() - 1);
    }

    /**
     * Waits until the latest toast reads exactly the given text; any other toast keeps it waiting.
     */
    private static void submit(View button, String toast) throws Exception {
        button.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The shown dialog holding the view: a task's progress dialog may have opened after it. */
    private static Dialog dialogWith(int id) {
        // Walks from the most recent dialog backwards and returns the first holding the view; if
        // none holds it, the index reaches -1 and get throws.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; ; i--) {
            if (ShadowDialog.getShownDialogs().get(i).findViewById(id) != null) {
                return ShadowDialog.getShownDialogs().get(i);
            }
        }
    }

    /**
     * Inflates a fresh row through the adapter with no recycled view, so any position can be read
     * whether or not the list has laid it out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void planMyDayStoresThePickedDateTimeAndCenter() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        plan.findViewById(R.id.planDate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 2 is March (zero-based), so the date is stored as 05-03-2024; the 9:05 time is
        // stored unpadded as "9 : 5".
        date.updateDate(2024, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !date.isShowing());
        plan.findViewById(R.id.planTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !time.isShowing());
        ((Spinner) plan.findViewById(R.id.center)).setSelection(2);
        ((EditText) plan.findViewById(R.id.other)).setText("Center meeting");
        // Center position 2 is the third loaded center, stored as 103, and the other text lands in
        // OutStation. One joined string shows every field when any of them differs.
        submit(plan.findViewById(R.id.buttonSubmitPlan), "Plan Saved Sucessfully");
        JSONObject stored = lastPlan(backend);
        assertEquals("7536 05-03-2024 9 : 5 KAUSHAMBI SIRATHU 103 Center meeting", stored.getString("StaffID") + " "
                + stored.getString("planDate_") + " " + stored.getString("planTime_") + " " + stored.getString("region_")
                + " " + stored.getString("branch_") + " " + stored.getString("center_") + " " + stored.getString("OutStation"));
    }

    @Test
    public void wfhReplacesOtherAndTheEditListShowsNA() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        ((EditText) plan.findViewById(R.id.other)).setText("Market visit");
        ((CheckBox) plan.findViewById(R.id.chkWFH)).setChecked(true);
        // With WFH ticked, OutStation is stored as WFH and the typed other text is dropped.
        submit(plan.findViewById(R.id.buttonSubmitPlan), "Plan Saved Sucessfully");
        assertEquals("WFH", lastPlan(backend).getString("OutStation"));
        plan.findViewById(R.id.buttonEditPlan).performClick();
        EditPlanActivity edit = next(plan);
        ListView list = edit.findViewById(R.id.listViewEditPlan);
        waitFor(() -> list.getAdapter() != null);
        // The WFH plan is row 2 of 3; it has no location, so region, branch and center all read
        // NA.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("NA NA NA WFH", rowText(list, 2, R.id.txtPlanRegion) + " " + rowText(list, 2, R.id.txtPlanBranch)
                + " " + rowText(list, 2, R.id.txtPlanCenter) + " " + rowText(list, 2, R.id.txtPlanOutStation));
    }

    @Test
    public void planPostedBeforeItsCentersLoadTakesCenter11() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        Spinner branch = plan.findViewById(R.id.branch);
        Spinner center = plan.findViewById(R.id.center);
        // PHULPUR has no centers, so its center list never finishes loading.
        ((Spinner) plan.findViewById(R.id.location)).setSelection(1);
        // Location 1 switches region to PRAYAGRAJ and branch to PHULPUR, whose center list stays
        // empty, so no center can be picked.
        waitFor(() -> "PHULPUR".equals(branch.getSelectedItem()) && center.getAdapter().getCount() == 0);
        submit(plan.findViewById(R.id.buttonSubmitPlan), "Plan Saved Sucessfully");
        JSONObject stored = lastPlan(backend);
        // The plan still saves, and center_ is stored as 11 although no center was chosen.
        assertEquals("PRAYAGRAJ PHULPUR 11", stored.getString("region_") + " " + stored.getString("branch_") + " " + stored.getString("center_"));
    }

    @Test
    public void emailPlansRecordsThePlansInTheRange() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        // The download dialog takes a date range and an address and records one mail.
        plan.findViewById(R.id.buttonDownloadPlan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.planFromDate)).setText("01-03-2024");
        ((EditText) dialog.findViewById(R.id.planToDate)).setText("31-03-2024");
        ((EditText) dialog.findViewById(R.id.Email)).setText("ravi@example.com");
        submit(dialog.findViewById(R.id.buttonDownload), "Email Send Sucessfully");
        JSONObject mail = backend.list("planMails").getJSONObject(0);
        assertEquals("ravi@example.com", mail.getString("EmailID"));
        // Only the plan with Status_ 1001 falls within March 2024, so the mail holds just that
        // plan.
        assertEquals(1, mail.getJSONArray("Plans").length());
        assertEquals("1001", mail.getJSONArray("Plans").getJSONObject(0).getString("Status_"));
    }

    @Test
    public void editPlanStoresTheChangeAndTheListShowsIt() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        plan.findViewById(R.id.buttonEditPlan).performClick();
        EditPlanActivity edit = next(plan);
        ListView list = edit.findViewById(R.id.listViewEditPlan);
        waitFor(() -> list.getAdapter() != null);
        // A null view is enough for the item click; the edit dialog is then found by its reason
        // field, since a progress dialog may sit above it.
        list.performItemClick(null, 0, 0);
        Dialog dialog = dialogWith(R.id.reason);
        // The dialog opens prefilled with the plan's stored date.
        assertEquals("05-03-2024", ((EditText) dialog.findViewById(R.id.planDate)).getText().toString());
        Spinner center = dialog.findViewById(R.id.center);
        waitFor(() -> center.getAdapter() != null && center.getAdapter().getCount() == 3);
        center.setSelection(2);
        ((EditText) dialog.findViewById(R.id.other)).setText("Branch audit");
        ((EditText) dialog.findViewById(R.id.reason)).setText("Route changed");
        submit(dialog.findViewById(R.id.buttonSubmitPlan), "Plan Edited Sucessfully");
        // The edited plan, found by its Status_ value 1001, must carry the entered reason.
        assertEquals("Route changed", backend.find("plans", "Status_", "1001").getString("Reason"));
        // Going back starts a new Plan My Day screen; reopening the edit list from it shows row 0
        // with center 103 and the new out-station text.
        edit.onBackPressed();
        PlanMyDayActivity back = next(edit);
        back.findViewById(R.id.buttonEditPlan).performClick();
        ListView again = ((EditPlanActivity) next(back)).findViewById(R.id.listViewEditPlan);
        waitFor(() -> again.getAdapter() != null);
        assertEquals("103 Branch audit", rowText(again, 0, R.id.txtPlanCenter) + " " + rowText(again, 0, R.id.txtPlanOutStation));
    }

    @Test
    public void verifyAddressShowsDetailsStoresTheReviewAndDropsTheRow() throws Exception {
        StandInBackend backend = backend();
        MainActivity hub = hub();
        ListView list = ((AddressVerificationActivity) open(hub, "AddressVerificationActivity")).findViewById(R.id.listViewVerification);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Joins row 0's two text views to compare the name with the branch and date line in one
        // assertion.
        assertEquals("Sunita Devi SIRATHU / 01-04-2019", rowText(list, 0, R.id.txtHoliday_v) + " " + rowText(list, 0, R.id.txtDay_v));
        list.performItemClick(null, 0, 0);
        Dialog dialog = dialogWith(R.id.Submit);
        TextView name = dialog.findViewById(R.id.Name);
        // The details load after the dialog opens, so the address fields are read only once the
        // name has arrived.
        waitFor(() -> "Sunita Devi".equals(name.getText().toString()));
        assertEquals("12 Station Road Village Kasendra Ramesh Devi", ((TextView) dialog.findViewById(R.id.Address)).getText()
                + " " + ((TextView) dialog.findViewById(R.id.CurrentAddress)).getText() + " " + ((TextView) dialog.findViewById(R.id.Spouse)).getText());
        ((CheckBox) dialog.findViewById(R.id.CheckName)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.CheckCurrentAddress)).setChecked(true);
        ((RadioButton) dialog.findViewById(R.id.radioMarried)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.remark)).setText("Visited home");
        // Ticked boxes go as true and the unticked permanent-address box as false; Social, left
        // alone, goes as General; StaffID is the verifier and VerifyStaff the staff verified.
        submit(dialog.findViewById(R.id.Submit), "Verification has been submitted sucessfully");
        JSONObject review = backend.list("verifications").getJSONObject(0);
        assertEquals("7536 7537 true true false Married General Visited home", review.getString("StaffID") + " "
                + review.getString("VerifyStaff") + " " + review.getString("Name") + " " + review.getString("Present") + " "
                + review.getString("Permanent") + " " + review.getString("MaritalStatus") + " " + review.getString("Social")
                + " " + review.getString("Remark"));
        assertEquals("1", review.getString("MasterVerifyID"));
        // Reopening shows one row: the reviewed staff member is gone and only the other remains.
        ListView reopened = ((AddressVerificationActivity) open(hub, "AddressVerificationActivity")).findViewById(R.id.listViewVerification);
        waitFor(() -> reopened.getAdapter() != null);
        assertEquals(1, reopened.getAdapter().getCount());
        assertEquals("Amit Singh", rowText(reopened, 0, R.id.txtHoliday_v));
    }

    @Test
    public void planMyDayReportsFailedRequestsAndWaitsForItsLists() throws Exception {
        MainActivity hub = hub();
        StandInBackend backend = backend();
        // Center and unit-location lists fail while the screen opens; the screen must still open
        // and report the failure.
        backend.endpoints.put("GetCenterList", OFFLINE);
        backend.endpoints.put("GetUnitLocation", OFFLINE);
        PlanMyDayActivity[] plan = new PlanMyDayActivity[1];
        fails(() -> plan[0] = open(hub, "PlanMyDayActivity"));
        // Then the unit list fails when the location changes.
        backend.endpoints.put("GetUnit", OFFLINE);
        fails(() -> ((Spinner) plan[0].findViewById(R.id.location)).setSelection(1));
        // Then saving the plan hits a throwing PostMyPlan.
        backend.endpoints.put("PostMyPlan", request -> {
            throw new IllegalStateException("server error");
        });
        fails(() -> plan[0].findViewById(R.id.buttonSubmitPlan).performClick());
        // With regions also offline, a second screen opens with nothing to choose.
        backend.endpoints.put("GetRegion", OFFLINE);
        PlanMyDayActivity[] offline = new PlanMyDayActivity[1];
        fails(() -> offline[0] = open(hub, "PlanMyDayActivity"));
        // No region or unit to plan with yet: the submit waits for them.
        offline[0].findViewById(R.id.buttonSubmitPlan).performClick();
        waitFor(() -> true);
        // Four stored plans are expected at the end, so neither the refused submit nor the waiting
        // one may add a plan.
        assertEquals(4, backend.list("plans").length());
    }

    @Test
    public void editPlanKeepsTheStoredChoicesAndReportsARefusedUpdate() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        // Moving the stored plan to MANJHANPUR and 104 before the dialog opens checks that the
        // dialog preselects the stored choices rather than defaults.
        backend.find("plans", "Status_", "1001").put("branch_", "MANJHANPUR").put("center_", "104");
        plan.findViewById(R.id.buttonEditPlan).performClick();
        ListView list = ((EditPlanActivity) next(plan)).findViewById(R.id.listViewEditPlan);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        Dialog dialog = dialogWith(R.id.reason);
        Spinner center = dialog.findViewById(R.id.center);
        waitFor(() -> center.getAdapter() != null);
        ((EditText) dialog.findViewById(R.id.reason)).setText("Late start");
        submit(dialog.findViewById(R.id.buttonSubmitPlan), "Plan Edited Sucessfully");
        JSONObject stored = backend.find("plans", "Status_", "1001");
        // The spinners were left alone, so the update must send MANJHANPUR and 104 back unchanged
        // along with the new reason.
        assertEquals("KAUSHAMBI MANJHANPUR 104 Late start", stored.getString("region_") + " " + stored.getString("branch_")
                + " " + stored.getString("center_") + " " + stored.getString("Reason"));
        // The server refuses the update, as it does for a plan it no longer has.
        backend.endpoints.put("PostUpdatePLanNew", request -> "0");
        // The same dialog is submitted again, and this time a failure must be reported.
        fails(() -> dialog.findViewById(R.id.buttonSubmitPlan).performClick());
    }

    @Test
    public void editPlanReportsListsThatFailToLoad() throws Exception {
        StandInBackend backend = backend();
        PlanMyDayActivity plan = planMyDay();
        // The working endpoint is kept so it can be restored after the failing open.
        StandInBackend.Endpoint plans = backend.endpoints.get("GetPlansDetailNew");
        backend.endpoints.put("GetPlansDetailNew", OFFLINE);
        EditPlanActivity[] edit = new EditPlanActivity[1];
        fails(() -> {
            plan.findViewById(R.id.buttonEditPlan).performClick();
            edit[0] = next(plan);
        });
        backend.endpoints.put("GetPlansDetailNew", plans);
        // Going back and reopening with the restored endpoint gives a loaded list for the steps
        // below.
        edit[0].onBackPressed();
        PlanMyDayActivity back = next(edit[0]);
        back.findViewById(R.id.buttonEditPlan).performClick();
        ListView list = ((EditPlanActivity) next(back)).findViewById(R.id.listViewEditPlan);
        waitFor(() -> list.getAdapter() != null);
        // From here failures pile up: centers, then units, then regions stay offline, so the last
        // row click opens a dialog with none of its lists.
        backend.endpoints.put("GetCenterList", OFFLINE);
        fails(() -> list.performItemClick(null, 0, 0));
        backend.endpoints.put("GetUnit", OFFLINE);
        // Changes the location inside the row-0 edit dialog, found by its reason field.
        fails(() -> ((Spinner) dialogWith(R.id.reason).findViewById(R.id.location)).setSelection(1));
        backend.endpoints.put("GetRegion", OFFLINE);
        fails(() -> list.performItemClick(null, 1, 1));
    }

    @Test
    public void verifyAddressReportsFailedRequestsAndWaitsForAMaritalStatus() throws Exception {
        MainActivity hub = hub();
        StandInBackend backend = backend();
        ListView list = ((AddressVerificationActivity) open(hub, "AddressVerificationActivity")).findViewById(R.id.listViewVerification);
        waitFor(() -> list.getAdapter() != null);
        backend.endpoints.put("GetVerifingDetail", OFFLINE);
        // The detail load fails, yet the dialog still opens and is used below.
        fails(() -> list.performItemClick(null, 0, 0));
        Dialog dialog = dialogWith(R.id.Submit);
        // No marital status chosen: nothing is sent.
        dialog.findViewById(R.id.Submit).performClick();
        ((RadioButton) dialog.findViewById(R.id.radioMarried)).setChecked(true);
        // With a marital status chosen the submit is sent, and the throwing endpoint must be
        // reported.
        backend.endpoints.put("PostVerificationDetail", request -> {
            throw new IllegalStateException("server error");
        });
        fails(() -> dialog.findViewById(R.id.Submit).performClick());
        // With the list endpoint offline, even opening the screen must report a failure.
        backend.endpoints.put("GetVerifingList", OFFLINE);
        fails(() -> open(hub, "AddressVerificationActivity"));
    }
}
