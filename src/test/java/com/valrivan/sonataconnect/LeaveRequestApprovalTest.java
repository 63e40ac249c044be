/*
 * Drives the leave request and leave approval screens and checks the records that reach the
 * backend's "leaves" list. Each test counts the seeded leaves first, so new records are read from
 * index seeded onward. Dates go through the real DatePickerDialog, whose month is zero-based, so
 * picked month 2 is stored as "3/…". The approval test signs in once as the requester and once as
 * the approver, and the request must exist before the approval screen opens.
 */
package com.valrivan.sonataconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Requesting leave for chosen dates, and approving or rejecting a leave request. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestApprovalTest {

    /**
     * Signs in on a fresh login screen and returns the activity it starts; the wait holds until
     * login has started one, so next has something to return.
     */
    private static MainActivity hubAs(String staff, String password) throws Exception {
        Activity login = TestSupport.launch();
        TestSupport.signIn(login, staff, password);
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return TestSupport.next(login);
    }

    /** Picks a date in the screen's date picker. */
    private static void addDate(LeaveRequestActivity screen, int year, int month, int day) throws Exception {
        // Each tap opens a new picker, so the latest dialog is the one just shown. Waiting until
        // every row is laid out (child count equals item count) lets callers reach a row's views
        // through getChildAt.
        screen.findViewById(R.id.buttonAddLeaves).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> list.getChildCount() == list.getCount());
    }

    /**
     * Fills the reason and a fixed e-mail, submits, and blocks until the success toast appears, so
     * callers read the backend only after the record is stored. A refused submit never shows that
     * toast, so tests expecting failure cannot use this helper.
     */
    private static void request(LeaveRequestActivity screen, String reason) throws Exception {
        ((EditText) screen.findViewById(R.id.leaveReason)).setText(reason);
        ((EditText) screen.findViewById(R.id.leaveEmail)).setText("staff@example.com");
        screen.findViewById(R.id.buttonSubmitLeaves).performClick();
        TestSupport.waitFor(() -> "Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void requestLeaveForAChosenDate() throws Exception {
        StandInBackend backend = TestSupport.backend();
        int seeded = backend.list("leaves").length();
        LeaveRequestActivity screen = TestSupport.open(TestSupport.hub(), "LeaveRequestActivity");
        // Month 2 is March in the zero-based picker, hence "3/9/2026"; the record carries the
        // signed-in staff ID and starts as Pending.
        addDate(screen, 2026, 2, 9);
        request(screen, "family function");
        JSONArray leaves = backend.list("leaves");
        assertEquals(seeded + 1, leaves.length());
        JSONObject leave = leaves.getJSONObject(seeded);
        assertEquals("7536", leave.getString("StaffID"));
        assertEquals("3/9/2026", leave.getString("LeaveDate"));
        assertEquals("family function", leave.getString("leavepurpose"));
        assertEquals("Pending", leave.getString("Status"));
    }

    @Test
    public void anUntickedLeaveDateIsLeftOutOfTheRequest() throws Exception {
        StandInBackend backend = TestSupport.backend();
        int seeded = backend.list("leaves").length();
        LeaveRequestActivity screen = TestSupport.open(TestSupport.hub(), "LeaveRequestActivity");
        // Month 3 is April, so two dates, April 1 and 2; unticking row 0 drops April 1, leaving
        // one record, "4/2/2026".
        addDate(screen, 2026, 3, 1);
        addDate(screen, 2026, 3, 2);
        ListView list = screen.findViewById(R.id.listViewLeaves);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxViewLeave)).setChecked(false);
        request(screen, "travel");
        JSONArray leaves = backend.list("leaves");
        assertEquals(seeded + 1, leaves.length());
        assertEquals("4/2/2026", leaves.getJSONObject(seeded).getString("LeaveDate"));
    }

    @Test
    public void moreDatesThanTheListShowsAreAllRead() throws Exception {
        StandInBackend backend = TestSupport.backend();
        int seeded = backend.list("leaves").length();
        LeaveRequestActivity screen = TestSupport.open(TestSupport.hub(), "LeaveRequestActivity");
        ListView list = screen.findViewById(R.id.listViewLeaves);
        // Ten dates, June 1 to 10; each wait asks only for some child, because the list cannot lay
        // out all ten rows at once.
        for (int day = 1; day <= 10; day++) {
            screen.findViewById(R.id.buttonAddLeaves).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2026, 5, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> list.getChildCount() > 0);
        }
        // Some rows have no child view, so the screen must keep each date's ticked state beyond
        // the visible rows.
        assertTrue(list.getChildCount() < list.getCount());
        // the first date is unticked, then scrolled out of sight; at the end the last date is unticked
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBoxViewLeave)).setChecked(false);
        // Scrolls position 9 (June 10) into view, then maps it to a child index by subtracting the
        // first visible position.
        list.setSelection(9);
        TestSupport.waitFor(() -> list.getLastVisiblePosition() == 9);
        ((CheckBox) list.getChildAt(9 - list.getFirstVisiblePosition()).findViewById(R.id.checkBoxViewLeave)).setChecked(false);
        request(screen, "wedding");
        JSONArray leaves = backend.list("leaves");
        // Days 1 and 10 were unticked, leaving 8 records for days 2 to 9 in order; day d sits at
        // index seeded + d - 2, so day 2 is at seeded.
        assertEquals(seeded + 8, leaves.length());
        for (int day = 2; day <= 9; day++) {
            assertEquals("6/" + day + "/2026", leaves.getJSONObject(seeded + day - 2).getString("LeaveDate"));
        }
    }

    @Test
    public void aRefusedRequestOrApprovalIsNotShownAsDone() throws Exception {
        StandInBackend backend = TestSupport.backend();
        MainActivity hub = TestSupport.hub();
        // Both posting endpoints throw, covering the request screen and the approval dialog in one
        // test.
        for (String post : new String[] {"PostLeaveRequestForApproval", "PostLeaveApproval"}) {
            backend.endpoints.put(post, request -> {
                throw new IllegalStateException("refused");
            });
        }
        LeaveRequestActivity requestScreen = TestSupport.open(hub, "LeaveRequestActivity");
        addDate(requestScreen, 2026, 6, 7);
        // Submitted directly, because the request helper would wait forever for a success toast; a
        // fixed one-second pause lets the refused post finish before the toast check.
        requestScreen.findViewById(R.id.buttonSubmitLeaves).performClick();
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(ShadowToast.showedToast("Send Sucessfully"));

        LeaveApprovalActivity screen = TestSupport.open(hub, "LeaveApprovalActivity");
        ListView list = screen.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        // Opens the first pending leave's decision dialog; with the refused endpoint, submitting
        // must show the error toast and never the success one.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.LeaveApprovalSubmit_button).performClick();
        TestSupport.waitFor(() -> "Something went wrong. Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowToast.showedToast("Submit sucessfully"));
    }

    @Test
    public void approveALeaveRequestOfOneWhoReportsToMe() throws Exception {
        StandInBackend backend = TestSupport.backend();
        // Requested as staff 7537 for May 11 (month 4), so approver 7536 can see it; that date
        // then finds the stored record and its LeaveID.
        LeaveRequestActivity requestScreen = TestSupport.open(hubAs("7537", "sonata456"), "LeaveRequestActivity");
        addDate(requestScreen, 2026, 4, 11);
        request(requestScreen, "medical");
        JSONObject leave = backend.find("leaves", "LeaveDate", "5/11/2026");

        LeaveApprovalActivity screen = TestSupport.open(hubAs("7536", "sonata123"), "LeaveApprovalActivity");
        ListView list = screen.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
        // The new request is expected as the last row; the name view's tag carries its LeaveID,
        // tying the row to the stored record.
        int row = list.getCount() - 1;
        TextView name = list.getChildAt(row).findViewById(R.id.textViewStaffName);
        assertEquals("Sunita Devi", name.getText().toString());
        assertEquals(leave.getString("LeaveID"), name.getTag());
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.CheckLeaveApprove)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editTextComment)).setText("get well soon");
        dialog.findViewById(R.id.LeaveApprovalSubmit_button).performClick();
        TestSupport.waitFor(() -> "Submit sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // Approving writes Status and Comment into the stored leave.
        assertEquals("Approved", leave.getString("Status"));
        assertEquals("get well soon", leave.getString("Comment"));
        // the decided request leaves the list
        TestSupport.waitFor(() -> list.getCount() == row);
        assertFalse(dialog.isShowing());
    }
}
