/*
 * Tests walk the grievance screens under Robolectric. From the feedback hub they reach the
 * signed-in user's requests with their reply-and-rate dialog, the respond screen with its Respond
 * and Assign Anyone popup, and a complaint's document in a pinch-zoomable dialog. Each test takes
 * the backend before it runs. After the app posts, tests read the complaint, reply and assignment
 * records, or they swap an endpoint for a throwing or refusing handler to see the failure toast.
 * Helpers fake a speech recognizer's answer, build raw two-finger touch events and draw list rows
 * through the adapters. Screens expose their adapters, lists and dialogs, which tests poll until
 * loaded.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static com.valrivan.sonataconnect.TestSupport.backend;
import static com.valrivan.sonataconnect.TestSupport.hub;
import static com.valrivan.sonataconnect.TestSupport.launch;
import static com.valrivan.sonataconnect.TestSupport.next;
import static com.valrivan.sonataconnect.TestSupport.open;
import static com.valrivan.sonataconnect.TestSupport.signIn;
import static com.valrivan.sonataconnect.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import backend.StandInBackend;

/** Grievances: my requests, reply and rate, respond, reassign, a complaint's document. */
@RunWith(RobolectricTestRunner.class)
public class GrievanceTest {

    /**
     * Taken from TestSupport before each test. Tests change its endpoints and read its stored
     * records through this field.
     */
    private StandInBackend server;

    @Before
    public void stand() throws Exception {
        server = backend();
    }

    /** From the Main hub through the grievance hub to the screen its button opens. */
    private static <T extends Activity> T grievance(int button) throws Exception {
        FeedbackActivity feedback = open(hub(), "FeedbackActivity");
        feedback.findViewById(button).performClick();
        return next(feedback);
    }

    private static String rowText(ListView list, int position) {
        // Draws a fresh row through the adapter, so the text is read whether or not the list has
        // laid that row out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtComplain)).getText().toString();
    }

    /** Taps a complaint on the respond screen and picks a popup item by its title. */
    private static void pick(AddTaskFeedBackActivity screen, int position, String title) {
        // A null view is passed because the screen's item listener only uses the position to open
        // its popup.
        screen.feedbackList.performItemClick(null, position, 0);
        // The latest popup is the one the click just showed. Its item listener is called directly,
        // since the shadow popup is never tapped.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Items are matched by title, so a title that is not present clicks nothing, and the
            // test fails later on a missing dialog.
            if (menu.getItem(i).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
    }

    /** Presses a speech button with a recognizer present, checks that Hindi is asked for and answers with what was heard. */
    private static void speak(Activity screen, View button, String heard) {
        ComponentName recognizer = new ComponentName("speech", "speech.Recognizer");
        IntentFilter filter = new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering a made-up component with a matching filter makes the recognizer intent
        // resolve to an activity when the button is pressed.
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(recognizer);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(recognizer, filter);
        button.performClick();
        // Peeking leaves the started-for-result intent queued, and the same intent is then used to
        // deliver the result back.
        Intent asked = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals("hi", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The result list puts the heard phrase first and a second alternative after it, so the
        // screen is expected to take the first entry.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard, "other"))));
    }

    /** Two fingers spreading apart, from 200 to 600 pixels, handed one event at a time to the receiver. */
    private static void pinch(Consumer<MotionEvent> receiver) {
        // One start time serves as every event's down time, so all four events belong to one
        // gesture.
        long start = SystemClock.uptimeMillis();
        receiver.accept(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Pointer index 1 is shifted into the action's pointer-index bits, which marks the second
        // finger going down.
        receiver.accept(twoFingers(start, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        // The span grows from 200 to 400 to 600 pixels, so a scale detector reads factors above 1.
        receiver.accept(twoFingers(start, MotionEvent.ACTION_MOVE, 400));
        receiver.accept(twoFingers(start, MotionEvent.ACTION_MOVE, 600));
    }

    private static MotionEvent twoFingers(long start, int action, float apart) {
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1. The first keeps the default id 0, so the two fingers are
        // told apart.
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = at[1].x = at[0].y = 10;
        // Both fingers sit at x 10. The second is placed apart pixels below the first, so with
        // apart 600 the span is 600.
        at[1].y = 10 + apart;
        // Passes two pointers, no meta or button state, a precision of 1 on both axes, device 0,
        // no edge flags, a touchscreen source and no flags.
        return MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, 2, fingers, at, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private static AddTaskFeedBackActivity respondScreen() throws Exception {
        // Waits for both the complaint adapter and the staff spinner, since the popup actions and
        // the reassign steps need both.
        AddTaskFeedBackActivity screen = grievance(R.id.buttonRespond);
        waitFor(() -> screen.feedbackAdapter != null && screen.staffSpinner.getAdapter() != null);
        return screen;
    }

    @Test
    public void myRequestsListWithTheirStatusAndMoreLeadsToTheGrievanceHub() throws Exception {
        ViewRequestStatusActivity screen = grievance(R.id.buttonRequestStatus);
        waitFor(() -> screen.adapter != null);
        assertEquals("2", screen.countText.getText().toString());
        assertEquals("Salary slip for March not received", rowText(screen.listView, 0));
        assertEquals("Resolved", ((TextView) screen.adapter.getView(0, null, screen.listView).findViewById(R.id.txtStatus)).getText());
        screen.moreButton.performClick();
        // More leads back to the grievance hub, checked by the started component's class name.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void replyToAResponseBySpeechAndRateIt() throws Exception {
        ViewRequestStatusActivity requests = grievance(R.id.buttonRequestStatus);
        waitFor(() -> requests.adapter != null);
        // Tapping the first request opens its detail screen, and that screen loads the responses
        // on its own.
        requests.listView.performItemClick(null, 0, 0);
        ViewRequestResponseDetailActivity detail = next(requests);
        waitFor(() -> detail.adapter != null);
        assertEquals("The slip has been sent to your e-mail", rowText(detail.listView, 0));
        detail.listView.performItemClick(null, 0, 0);
        // Tapping a response opens the reply dialog, which repeats the response text.
        assertEquals("The slip has been sent to your e-mail", ((TextView) detail.dialog.findViewById(R.id.textComplain)).getText());

        speak(detail, detail.dialog.findViewById(R.id.startSpeech), "धन्यवाद, मिल गया");
        assertEquals("धन्यवाद, मिल गया", ((EditText) detail.dialog.findViewById(R.id.editResponse)).getText().toString());

        ((RatingBar) detail.dialog.findViewById(R.id.ratingBar)).setRating(4);
        detail.dialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> "Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject complaint = server.find("complaints", "ComplainID", "501");
        assertEquals("धन्यवाद, मिल गया", complaint.getString("Feedback"));
        // RatingBar ratings are floats, so a rating of 4 is stored as the string 4.0.
        assertEquals("4.0", complaint.getString("Rating"));

        // A throwing endpoint stands for a server fault. The same dialog's Send is pressed again
        // and must show the failure toast.
        server.endpoints.put("PostFeedbackReply", request -> {
            throw new IllegalStateException("database down");
        });
        detail.dialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void respondToAnAssignedComplaint() throws Exception {
        AddTaskFeedBackActivity screen = respondScreen();
        assertEquals("2", screen.countText.getText().toString());
        assertEquals("Uniform not issued", rowText(screen.feedbackList, 0));
        pick(screen, 0, "Respond");
        assertEquals("You Clicked : Respond", ShadowToast.getTextOfLatestToast());
        speak(screen, screen.assignDialog.findViewById(R.id.startSpeech), "वर्दी यूनिट पर दी गई");
        ((EditText) screen.assignDialog.findViewById(R.id.editDays)).setText("3");
        ((Spinner) screen.assignDialog.findViewById(R.id.SpinnerRequestStatus)).setSelection(1);
        screen.assignDialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> "Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject complaint = server.find("complaints", "ComplainID", "503");
        assertEquals("Resolved", complaint.getString("Status"));
        assertEquals("3", complaint.getString("Days"));
        // Select returns all replies for the complaint. The first one is the reply just sent,
        // carrying the heard text and the sender's ID.
        JSONObject reply = server.select("complaintReplies", "ComplainID", "503").getJSONObject(0);
        assertEquals("वर्दी यूनिट पर दी गई", reply.getString("Complain"));
        assertEquals("7536", reply.getString("StaffID"));

        // A reply of "0" is read as a refusal and ends in the same failure toast as a thrown
        // error.
        server.endpoints.put("PostSamadhanReply", request -> "0");
        screen.assignDialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reassignAComplaintAndItShowsUnderThatStaffMember() throws Exception {
        AddTaskFeedBackActivity screen = respondScreen();
        pick(screen, 0, "Assign Anyone");
        Spinner staff = (Spinner) screen.assignDialog.findViewById(R.id.spinnerStaff);
        waitFor(() -> staff.getAdapter() != null);
        // Index 2 of the assign spinner is the member whose ID 7538 is asserted after sending.
        assertEquals("Amit Singh", staff.getAdapter().getItem(2));
        staff.setSelection(2);
        screen.assignDialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> "Request Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("7538", server.find("complaints", "ComplainID", "503").getString("AssignedTo"));

        // Picking a staff member makes the screen build a new adapter, so the test waits for the
        // reference to change rather than for a non-null adapter.
        Object before = screen.feedbackAdapter;
        screen.staffSpinner.setSelection(2);
        waitFor(() -> screen.feedbackAdapter != before);
        assertEquals("2", screen.countText.getText().toString());
        assertEquals("Travel claim pending for two months", rowText(screen.feedbackList, 0));
        // The reassigned complaint now lists second under that member, after their own.
        assertEquals("Uniform not issued", rowText(screen.feedbackList, 1));
    }

    @Test
    public void aFailedReassignShowsTheFailure() throws Exception {
        AddTaskFeedBackActivity screen = respondScreen();
        pick(screen, 0, "Assign Anyone");
        // Send before the staff list has loaded sends nothing.
        screen.assignDialog.findViewById(R.id.buttonsend).performClick();
        Spinner staff = (Spinner) screen.assignDialog.findViewById(R.id.spinnerStaff);
        waitFor(() -> staff.getAdapter() != null);
        staff.setSelection(2);
        server.endpoints.put("PostReassignFeedback", request -> {
            throw new IllegalStateException("database down");
        });
        screen.assignDialog.findViewById(R.id.buttonsend).performClick();
        waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // After the failed send the complaint stays with the signed-in user.
        assertEquals("7536", server.find("complaints", "ComplainID", "503").getString("AssignedTo"));
    }

    @Test
    public void failedListLoadsShowTheFailure() throws Exception {
        FeedbackActivity feedback = open(hub(), "FeedbackActivity");
        StandInBackend.Endpoint list = server.endpoints.get("FeedbackListGet");
        StandInBackend.Endpoint serverError = request -> {
            throw new IllegalStateException("server error");
        };
        // Each round runs one failure kind, first offline and then a thrown error, through both
        // the detail load and the list load.
        for (StandInBackend.Endpoint failure : new StandInBackend.Endpoint[]{OFFLINE, serverError}) {
            // The working list endpoint is restored each round, so the request list loads and only
            // the detail request fails.
            server.endpoints.put("FeedbackListGet", list);
            server.endpoints.put("FeedbackDetailID", failure);
            // Resetting toasts keeps a failure toast from the previous step from meeting the next
            // wait.
            ShadowToast.reset();
            feedback.findViewById(R.id.buttonRequestStatus).performClick();
            ViewRequestStatusActivity requests = next(feedback);
            waitFor(() -> requests.adapter != null);
            requests.listView.performItemClick(null, 0, 0);
            next(requests);
            waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));

            server.endpoints.put("FeedbackListGet", failure);
            ShadowToast.reset();
            feedback.findViewById(R.id.buttonRequestStatus).performClick();
            ViewRequestStatusActivity again = next(feedback);
            waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
            // When the list load fails the screen never sets an adapter.
            assertNull(again.adapter);
        }
    }

    @Test
    public void myRequestsAreTheSignedInStaffMembers() throws Exception {
        backend();
        Activity login = launch();
        // Signing in as 7537 instead of the hub's user shows that the request list follows whoever
        // is signed in.
        signIn(login, "7537", "sonata456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        FeedbackActivity feedback = open(next(login), "FeedbackActivity");
        feedback.findViewById(R.id.buttonRequestStatus).performClick();
        ViewRequestStatusActivity screen = next(feedback);
        waitFor(() -> screen.adapter != null);
        assertEquals("1", screen.countText.getText().toString());
        assertEquals("Uniform not issued", rowText(screen.listView, 0));
    }

    @Test
    public void viewAComplaintsDocumentInTheZoomableDialog() throws Exception {
        AddTaskFeedBackActivity screen = respondScreen();
        // A pinch on the screen before any document is open changes nothing.
        pinch(screen::onTouchEvent);
        pick(screen, 0, "Respond");
        // The ticked box tells the responder that the complaint has a document.
        assertTrue(((CheckBox) screen.assignDialog.findViewById(R.id.chkDocStatus)).isChecked());
        screen.assignDialog.findViewById(R.id.buttonDownload).performClick();
        ImageView image = screen.documentDialog.findViewById(R.id.imageDownload);
        waitFor(() -> image.getDrawable() != null);
        // The decoded bitmap's width of 8 shows the backend's document was drawn.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // The dialog's image hands its touches to the pinch detector.
        pinch(image::dispatchTouchEvent);
        // The pinch zooms the image by scaling the view itself, so its scaleX rises above 1.
        assertTrue(image.getScaleX() > 1);
    }

    @Test
    public void anUntickedDocumentBoxOpensNoDocument() throws Exception {
        AddTaskFeedBackActivity screen = respondScreen();
        // The second complaint has no document, so its box is left unticked.
        pick(screen, 1, "Respond");
        screen.assignDialog.findViewById(R.id.buttonDownload).performClick();
        assertEquals("डाउनलोड करने के लिए कोई दस्तावेज़ नहीं है।", ShadowToast.getTextOfLatestToast());
        // An unticked box only shows a toast, and the document dialog is never created.
        assertNull(screen.documentDialog);
    }

    @Test
    public void customerGrievanceScreenShowsFromTheHub() throws Exception {
        CustomerGrievanceActivity screen = open(hub(), "CustomerGrievanceActivity");
        // The list has no adapter when the screen opens from the hub.
        assertNull(screen.grievanceList.getAdapter());
        assertEquals("Back", screen.backButton.getText());
    }
}
