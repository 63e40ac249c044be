package com.valrivan.sonataconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** J06 request leave for chosen dates, J07 approve or reject a leave request. */
@RunWith(RobolectricTestRunner.class)
public class LeaveRequestApprovalTest {

    private static MainActivity hubAs(String staff, String password) throws Exception {
        Activity login = TestSupport.launch();
        TestSupport.signIn(login, staff, password);
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return TestSupport.next(login);
    }

    /** Picks a date in the screen's date picker. */
    private static void addDate(LeaveRequestActivity screen, int year, int month, int day) throws Exception {
        screen.findViewById(R.id.buttonAddLeaves).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = screen.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> list.getChildCount() == list.getCount());
    }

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
    public void approveALeaveRequestOfOneWhoReportsToMe() throws Exception {
        StandInBackend backend = TestSupport.backend();
        LeaveRequestActivity requestScreen = TestSupport.open(hubAs("7537", "sonata456"), "LeaveRequestActivity");
        addDate(requestScreen, 2026, 4, 11);
        request(requestScreen, "medical");
        JSONObject leave = backend.find("leaves", "LeaveDate", "5/11/2026");

        LeaveApprovalActivity screen = TestSupport.open(hubAs("7536", "sonata123"), "LeaveApprovalActivity");
        ListView list = screen.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getCount());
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
        assertEquals("Approved", leave.getString("Status"));
        assertEquals("get well soon", leave.getString("Comment"));
        // the decided request leaves the list
        TestSupport.waitFor(() -> list.getCount() == row);
        assertFalse(dialog.isShowing());
    }
}
