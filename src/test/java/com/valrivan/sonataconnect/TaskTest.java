/*
 * Exercises the task screens reached from the hub: the bucket counts and dialogs in ManageTask,
 * the month calendar, and AddTask for self and assigned tasks, including speech input and the date
 * picker. Every test starts from a fresh backend in setUp, reaches the screens by real clicks and
 * following started intents, and then checks both what the screens show and what the backend
 * stored in its "tasks" list. Tests that simulate failures swap endpoints on the shared server;
 * the next backend() call restores them.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import backend.StandInBackend;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private StandInBackend server;

    @Before
    public void setUp() throws Exception {
        server = backend();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the window's decor view, so one field reader serves screens as well as views
     * built by an adapter.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** A field of a row of the task list in a bucket or day dialog; a negative row counts from the end. */
    private static String row(Dialog dialog, int position, int field) {
        ListView list = dialog.findViewById(R.id.listViewTasks);
        // A negative position of -1 in a list of 3 rows gives index 3 + -1 = 2, the last row.
        int index = position < 0 ? list.getAdapter().getCount() + position : position;
        // The row view is built straight from the adapter with no recycled view, so no layout pass
        // on the dialog is needed.
        return text(list.getAdapter().getView(index, null, list), field);
    }

    /** ManageTask opened from the hub, its task list loaded. */
    private static ManageTaskActivity manageTask(MainActivity hub, String allCount) throws Exception {
        ManageTaskActivity manage = open(hub, "ManageTaskActivity");
        // The all-tasks count is filled in only once the task list has arrived, so waiting for it
        // means every bucket is ready.
        waitFor(() -> allCount.equals(text(manage, R.id.txtAllTask)));
        return manage;
    }

    private static AddTaskActivity addTask() throws Exception {
        // Two is the number of tasks in the seed. The dashboard tab of ManageTask starts AddTask.
        ManageTaskActivity manage = manageTask(hub(), "2");
        manage.findViewById(R.id.navigation_dashboard).performClick();
        return next(manage);
    }

    /**
     * Clicking the child fires the group's check listener, as a user's tap would.
     */
    private static void check(Activity screen, int group, int button) {
        ((RadioGroup) screen.findViewById(group)).getChildAt(button).performClick();
    }

    /**
     * The replacement lasts until the next backend() call puts the seed endpoints back.
     */
    private void offline(String endpoint) {
        server.endpoints.put(endpoint, OFFLINE);
    }

    @Test
    public void tasksAreSortedIntoBuckets() throws Exception {
        ManageTaskActivity manage = manageTask(hub(), "2");
        // Neither seeded task is dated today; one counts as scheduled and the other as assigned.
        assertEquals("0", text(manage, R.id.txtTodayTask));
        assertEquals("1", text(manage, R.id.txtScheduleTask));
        assertEquals("1", text(manage, R.id.txtAssignedTask));
        manage.findViewById(R.id.buttonAssigned).performClick();
        Dialog assigned = ShadowDialog.getLatestDialog();
        assertEquals("Approve KYC", row(assigned, 0, R.id.textViewTaskName));
        assertEquals("Sunita Devi", row(assigned, 0, R.id.textViewTaskAssign));
        assertEquals("16/03/2021", row(assigned, 0, R.id.textViewTaskDate));
        manage.findViewById(R.id.buttonSchedule).performClick();
        assertEquals("Visit Sirathu Bazar", row(ShadowDialog.getLatestDialog(), 0, R.id.textViewTaskName));
    }

    @Test
    public void calendarShowsTasksOnTheirDay() throws Exception {
        MainActivity hub = hub();
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        // The task is added after sign-in but before ManageTask loads its list, so that list holds
        // four tasks.
        server.list("tasks").put(new JSONObject().put("FromStaffID", "7537").put("ToStaffID", "7536")
                .put("taskDate", today).put("TaskName", "Audit cash book").put("TaskDetail", "Sirathu")
                .put("TaskPriority", "Low"));
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // This task has the same day and month a year earlier. Today's cell must still count one
        // task, so the calendar has to match the year as well.
        server.list("tasks").put(new JSONObject().put("FromStaffID", "7537").put("ToStaffID", "7536")
                .put("taskDate", new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(lastYear.getTime()))
                .put("TaskName", "Last year's audit").put("TaskDetail", "Sirathu").put("TaskPriority", "Low"));
        ManageTaskActivity manage = manageTask(hub, "4");
        manage.findViewById(R.id.navigation_home).performClick();
        TaskCalenderActivity calendar = next(manage);
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date()),
                text(calendar, R.id.textCurrent));
        GridView grid = calendar.findViewById(R.id.gridCalendar);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1, so the grid starts on Sunday. If the 1st is a
        // Wednesday (4), day 1 sits at cell 4 - 2 + 1 = 3 and day 10 at cell 12.
        int position = first.get(Calendar.DAY_OF_WEEK) - 2 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        View cell = grid.getAdapter().getView(position, null, grid);
        assertEquals("1 Tasks", text(cell, R.id.events_id));
        grid.performItemClick(cell, position, 0);
        assertEquals("Audit cash book", row(ShadowDialog.getLatestDialog(), -1, R.id.textViewTaskName));
        // Only today's task is listed; last year's task on the same date is excluded.
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewTasks)).getCount());
        // The same cell view, reused for a day a week on that has no task, shows no count.
        assertEquals("", text(grid.getAdapter().getView((position + 7) % 42, cell, grid), R.id.events_id));
    }

    @Test
    public void selfTaskForTodayShowsInTodayScheduledAndCalendar() throws Exception {
        AddTaskActivity add = addTask();
        // Child 0 of each group selects a task for oneself and High priority, as the stored task
        // confirms below.
        check(add, R.id.RadioGroupTask, 0);
        check(add, R.id.RadioGroupTPriorty, 0);
        ((EditText) add.findViewById(R.id.editTaskName)).setText("Meet the unit head");
        // A recognizer is registered so that the app's lookup finds an activity. The mic button
        // then starts it, instead of showing the no-support toast that
        // emptyNameOrDetailPostsNothing expects.
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "speech.Recognizer";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        add.findViewById(R.id.floatingActionSpeech).performClick();
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        // The app asks the recognizer for Hindi.
        assertEquals("hi", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The recognized phrase comes back as the activity result and becomes the task detail, as
        // the stored TaskDetail shows.
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("सुबह दस बजे"))));
        // Accepting the picker without changing it keeps today's date, which the stored taskDate
        // is checked against.
        add.findViewById(R.id.buttonTaskDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the date callback posted before Submit reads the date.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.buttonSubmitTask).performClick();
        waitFor(() -> "Task Save | Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // Index 2 is the new task, after the two seeded ones.
        JSONObject stored = server.list("tasks").getJSONObject(2);
        assertEquals("7536", stored.getString("ToStaffID"));
        assertEquals("High", stored.getString("TaskPriority"));
        assertEquals("सुबह दस बजे", stored.getString("TaskDetail"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date()), stored.getString("taskDate"));

        // Back from AddTask starts ManageTask again, which reloads the list. It now has three
        // tasks, the new one counted as today and also as scheduled.
        add.onBackPressed();
        ManageTaskActivity manage = next(add);
        waitFor(() -> "3".equals(text(manage, R.id.txtAllTask)));
        assertEquals("1", text(manage, R.id.txtTodayTask));
        assertEquals("2", text(manage, R.id.txtScheduleTask));
        manage.findViewById(R.id.buttonToday).performClick();
        assertEquals("सुबह दस बजे", row(ShadowDialog.getLatestDialog(), 0, R.id.textViewTaskDetail));
        manage.findViewById(R.id.navigation_home).performClick();
        TaskCalenderActivity calendar = next(manage);
        GridView grid = calendar.findViewById(R.id.gridCalendar);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The same cell position as in calendarShowsTasksOnTheirDay: the Sunday-based offset of
        // the 1st plus today's day.
        int position = first.get(Calendar.DAY_OF_WEEK) - 2 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals("1 Tasks", text(grid.getAdapter().getView(position, null, grid), R.id.events_id));
    }

    @Test
    public void taskAssignedToStaffIsStoredForThem() throws Exception {
        AddTaskActivity add = addTask();
        // Picked first and then changed: the task still goes to the staff member chosen.
        check(add, R.id.RadioGroupTask, 0);
        check(add, R.id.RadioGroupTask, 1);
        // assignDialog is read directly from the activity. Its staff spinner is filled by a
        // request, so the test waits until both staff members are there.
        Spinner staff = add.assignDialog.findViewById(R.id.spinnerStaff);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getCount() == 2);
        staff.setSelection(1);
        // selectedStaffId follows the selection only after the main looper runs, so it is polled
        // rather than read at once.
        waitFor(() -> "7537".equals(add.selectedStaffId));
        assertEquals("Field Officer", text(add.assignDialog.getWindow().getDecorView(), R.id.Designation));
        add.assignDialog.findViewById(R.id.buttonSubmit).performClick();
        // Submitting the dialog copies the chosen name into the task form.
        assertEquals("Sunita Devi", text(add, R.id.editTaskStaffName));
        ((EditText) add.findViewById(R.id.editTaskName)).setText("Collect dues");
        ((EditText) add.findViewById(R.id.editTaskDetails)).setText("Kasendra center");
        add.findViewById(R.id.buttonSubmitTask).performClick();
        waitFor(() -> "Task Save | Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = server.list("tasks").getJSONObject(2);
        // The signed-in user is recorded as the sender, and the staff member chosen in the dialog
        // is the recipient.
        assertEquals("7536", stored.getString("FromStaffID"));
        assertEquals("7537", stored.getString("ToStaffID"));
    }

    @Test
    public void failedRequestsShowTheFailure() throws Exception {
        AddTaskActivity add = addTask();
        // The staff-list request goes offline before the staff option is checked, so loading the
        // dialog shows the app's failure toast.
        offline("GetStaffMobileDetail");
        check(add, R.id.RadioGroupTask, 1);
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // No staff loaded: Submit keeps the dialog open.
        add.assignDialog.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        // Each list request is knocked out in turn while the earlier ones stay offline. Unchecking
        // and rechecking the staff option reloads the dialog's lists, and resetting the toasts
        // means the wait needs a fresh failure toast.
        for (String list : new String[] {"GetUnit", "GetStaffMobileRegion"}) {
            offline(list);
            ShadowToast.reset();
            check(add, R.id.RadioGroupTask, 0);
            check(add, R.id.RadioGroupTask, 1);
            waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        }
        // Switching back to a self task lets Submit go ahead without a chosen staff member.
        check(add, R.id.RadioGroupTask, 0);
        ((EditText) add.findViewById(R.id.editTaskName)).setText("Collect dues");
        ((EditText) add.findViewById(R.id.editTaskDetails)).setText("Kasendra center");
        // A handler that throws something other than the IOException used by OFFLINE; the app must
        // still show the same failure toast.
        server.endpoints.put("PostNewTask", request -> {
            throw new IllegalStateException("database down");
        });
        ShadowToast.reset();
        add.findViewById(R.id.buttonSubmitTask).performClick();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedTaskListLoadShowsTheFailureAndEmptyBuckets() throws Exception {
        MainActivity hub = hub();
        offline("GetTaskList");
        ManageTaskActivity manage = open(hub, "ManageTaskActivity");
        // ManageTask is opened while the list request is offline, so the failure appears during
        // its load.
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        manage.findViewById(R.id.buttonToday).performClick();
        // After the failure the buckets are empty: the Today dialog lists no rows.
        assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewTasks)).getCount());
    }

    @Test
    public void emptyNameOrDetailPostsNothing() throws Exception {
        AddTaskActivity add = addTask();
        ((EditText) add.findViewById(R.id.editTaskName)).setText("Collect dues");
        // With only the name filled in, the check refuses synchronously, so the toast is read at
        // once.
        add.findViewById(R.id.buttonSubmitTask).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.editTaskName)).setText("");
        ((EditText) add.findViewById(R.id.editTaskDetails)).setText("Kasendra center");
        ShadowToast.reset();
        add.findViewById(R.id.buttonSubmitTask).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        // No recognizer is registered in this test, so the mic button only shows a toast.
        add.findViewById(R.id.floatingActionSpeech).performClick();
        assertEquals("Your Device Don't Support Speech Input", ShadowToast.getTextOfLatestToast());
        // The pause and idle give any post that was wrongly sent time to reach the backend before
        // the count. The seed's two tasks must be all there is.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.list("tasks").length());
    }

    @Test
    public void taskAddBackLeadsToManageTask() throws Exception {
        // TaskAddActivity is a separate hub screen from AddTaskActivity; its back action leads to
        // ManageTask.
        TaskAddActivity screen = open(hub(), "TaskAddActivity");
        screen.onBackPressed();
        // Idling lets a start that was posted run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ManageTaskActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
