/*
 * Drives the claim and admin stock screens end to end under Robolectric, opening each activity
 * from the hub through TestSupport and checking both what appears on screen and what the
 * StandInBackend recorded. Each test gets its backend in setUp. It then uses the seeded data as
 * is, or swaps one endpoint for a throwing handler (refuse) or for OFFLINE before the click that
 * sends the request. Server replies land later, so checks on toasts, adapters and stored rows go
 * through TestSupport.waitFor. Checks that happen locally on the click, such as the claim total or
 * a zero-total refusal, are asserted right after it. The helpers newClaim, openWaitingClaim and
 * admin hold the navigation steps the tests share.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import backend.StandInBackend;

/** Claims (list, new claim, photo, approval) and the admin stock screens, from the Main hub. */
@RunWith(RobolectricTestRunner.class)
public class ClaimAdminTest {

    private StandInBackend backend;

    @Before
    public void setUp() throws Exception {
        // Assigned before any screen opens, so the seeded data is fresh for each test. The
        // assertions below show the claims list starts with one row and stockregister with two.
        backend = TestSupport.backend();
    }

    /**
     * Replaces the text of the EditText with this id inside screen. An empty string is how a
     * cleared field is simulated.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads a TextView's current text as a plain String so it can be compared with assertEquals.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list has an adapter, which is set once the load has finished, then checks
     * the row count and inflates row 0. Callers pass 1 or 2, so row 0 exists when getView runs.
     */
    private static View waitForRow(ListView list, int count) throws Exception {
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(count, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Opens the claim list from the hub, taps New Claim and returns the detail screen that the
     * click started. Every claim test begins from such a fresh form.
     */
    private static ClaimDeatilActivity newClaim() throws Exception {
        ClaimRequestActivity claims = TestSupport.open(TestSupport.hub(), "ClaimRequestActivity");
        claims.findViewById(R.id.buttonNewClaim).performClick();
        return TestSupport.next(claims);
    }

    @Test
    public void newClaimIsPostedAndListedWithItsStatus() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        View form = claim.getWindow().getDecorView();
        // Two amounts, 150 and 80, so the total shown after submit must be their sum, 230.
        type(form, R.id.CABEditText, "150");
        type(form, R.id.FAREEditText, "80");
        type(form, R.id.claimComment, "Saini visit");
        // The total is computed on the click itself, so it is checked without waiting. The
        // confirmation toast only comes once the server has answered.
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        assertEquals("230", text(form, R.id.AmountTextView));
        TestSupport.waitFor(() -> "Submit sucessfully".equals(ShadowToast.getTextOfLatestToast()));

        // Going back from the detail screen starts the claim list again; it reloads from the
        // backend and now holds the posted claim.
        claim.onBackPressed();
        ClaimRequestActivity claims = TestSupport.next(claim);
        // One row: the comment appears in the place column, the status is Pending, and the amount
        // is the 230 total.
        View row = waitForRow(claims.findViewById(R.id.listViewClaimRequest), 1);
        assertEquals("Saini visit", text(row, R.id.textViewTravelPlace_));
        assertEquals("Pending", text(row, R.id.TextViewTraveldate));
        assertEquals("230", text(row, R.id.textViewAmount));
    }

    /**
     * Replaces the named endpoint's handler with one that throws, so the app sees a server error
     * for that request. It has to run before the click that sends the request.
     */
    private void refuse(String endpoint) {
        backend.endpoints.put(endpoint, request -> {
            throw new IllegalStateException("refused");
        });
    }

    @Test
    public void clearedAmountCountsAsZeroAndAnOversizedOneIsRefused() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        View form = claim.getWindow().getDecorView();
        type(form, R.id.CABEditText, "150");
        // The first submit of 150 is accepted and posted, taking the stored claims from one seeded
        // row to two.
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        TestSupport.waitFor(() -> "Submit sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // A cleared field is read as 0, so the total shows 0 and the zero-total toast appears
        // without a request.
        type(form, R.id.CABEditText, "");
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        assertEquals("0", text(form, R.id.AmountTextView));
        assertEquals("Claims cannot be 0", ShadowToast.getTextOfLatestToast());
        // An eleven-digit amount is refused locally with the valid-amount toast instead of being
        // posted.
        type(form, R.id.CABEditText, "99999999999");
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        // Only the 150 claim reached the server: one seeded row plus one posted row.
        assertEquals(2, backend.list("claims").length());
    }

    @Test
    public void claimRefusedByTheServerShowsTheFailure() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        // The handler is swapped after the form opens but before submit, so only the PostClaim
        // request fails and the generic failure toast is expected.
        refuse("PostClaim");
        type(claim.getWindow().getDecorView(), R.id.CABEditText, "150");
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        TestSupport.waitFor(() -> "Something went wrong. Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadWithNoPhotoPickedSendsNothing() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        // With no image chosen, submit creates no uploads list at all, so optJSONArray returns
        // null.
        claim.findViewById(R.id.PhotocopySubmit_button).performClick();
        assertNull(backend.data.optJSONArray("uploads"));
    }

    @Test
    public void claimTotallingZeroIsRefusedAndNotPosted() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        // An untouched form totals 0 and is refused locally.
        claim.findViewById(R.id.buttonClaimRequest).performClick();
        assertEquals("Claims cannot be 0", ShadowToast.getTextOfLatestToast());
        // The refusal also writes 0 back into the first amount field.
        assertEquals("0", text(claim.getWindow().getDecorView(), R.id.CABEditText));
        // Sleeps and then drains the main looper, so any delayed post would have landed by now.
        // The toast is still the refusal, and claims still holds only its one seeded row.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Claims cannot be 0", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.list("claims").length());
    }

    @Test
    public void pickedPhotoIsUploadedUnderTheStaffName() throws Exception {
        ClaimDeatilActivity claim = newClaim();
        // Arbitrary bytes written as the photo file. The test only checks that they arrive
        // unchanged after the base64 round trip.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 0, 13, 10, 45, 45, (byte) 0xFF, (byte) 0xD9};
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "bill.jpg");
        // Registers an image in Robolectric's media store, reads back its DATA path, and writes
        // the bytes to that path. The app can then open a real file when it resolves the pick.
        Uri stored = claim.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor media = claim.getContentResolver().query(stored, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        media.moveToFirst();
        File photo = new File(media.getString(0));
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), bytes);
        // The picked URI is a documents-provider image URI for this media id. The stubbed cursor
        // answers its document_id query with image:<id>, so the app can map the pick back to the
        // media row above.
        long id = ContentUris.parseId(stored);
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + id);
        RoboCursor document = new RoboCursor();
        document.setColumnNames(Arrays.asList("document_id"));
        document.setResults(new Object[][]{{"image:" + id}});
        shadowOf(claim.getContentResolver()).setCursor(picked, document);

        // Choose must launch a chooser intent. Its result is then delivered as though the picked
        // URI had been selected.
        claim.findViewById(R.id.PhotocopyChoose_button).performClick();
        Intent chooser = shadowOf(claim).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(claim).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload is sent asynchronously, so the test waits until the uploads list appears.
        claim.findViewById(R.id.PhotocopySubmit_button).performClick();

        TestSupport.waitFor(() -> backend.data.optJSONArray("uploads") != null);
        // Looked up by its name field, 7536. FileName must be the stored file's own name, and
        // Image_ must decode back to exactly the bytes written.
        JSONObject upload = backend.find("uploads", "name", "7536");
        assertEquals(photo.getName(), upload.getString("FileName"));
        assertArrayEquals(bytes, Base64.getDecoder().decode(upload.getString("Image_")));
    }

    /**
     * Waits for the approval list's single waiting claim, checks the staff name shown on it, taps
     * it, and returns the dialog that the tap opened.
     */
    private static Dialog openWaitingClaim(ClaimApprovalActivity approval) throws Exception {
        ListView list = approval.findViewById(R.id.listViewClaims);
        View row = waitForRow(list, 1);
        assertEquals("Sunita Devi", text(row, R.id.textViewStaffName));
        list.performItemClick(row, 0, 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void approverApprovesAWaitingClaim() throws Exception {
        ClaimApprovalActivity approval = TestSupport.open(TestSupport.hub(), "ClaimApprovalActivity");
        Dialog dialog = openWaitingClaim(approval);
        ((CheckBox) dialog.findViewById(R.id.chkApprove)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.claimComment)).setText("Bills seen");
        // The ticked box and the comment are posted. After the toast, claim 1 on the backend holds
        // Approved and the comment.
        dialog.findViewById(R.id.ClaimSubmit_button).performClick();
        TestSupport.waitFor(() -> "Submit sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject claim = backend.find("claims", "ClaimID", "1");
        assertEquals("Approved", claim.getString("Status"));
        assertEquals("Bills seen", claim.getString("ApprovalComment"));
    }

    @Test
    public void supportingImageOpensThenAnUntickedClaimIsRejected() throws Exception {
        ClaimApprovalActivity approval = TestSupport.open(TestSupport.hub(), "ClaimApprovalActivity");
        Dialog dialog = openWaitingClaim(approval);
        // View starts an ACTION_VIEW intent whose address carries the claim type and file name
        // 1.jpg, and it also shows a second dialog.
        dialog.findViewById(R.id.ClaimView_button).performClick();
        Intent view = shadowOf(approval).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://portal.example/?type=Claim&filename=1.jpg", view.getDataString());
        Dialog supporting = ShadowDialog.getLatestDialog();
        // OK closes only the supporting-image dialog; the claim dialog stays open for the
        // decision.
        supporting.findViewById(R.id.buttonOK).performClick();
        assertFalse(supporting.isShowing());
        assertTrue(dialog.isShowing());

        // Submitting with the approve box never ticked records the claim as Not Approved.
        dialog.findViewById(R.id.ClaimSubmit_button).performClick();
        TestSupport.waitFor(() -> "Submit sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not Approved", backend.find("claims", "ClaimID", "1").getString("Status"));
    }

    @Test
    public void approvalRefusedByTheServerShowsTheFailure() throws Exception {
        ClaimApprovalActivity approval = TestSupport.open(TestSupport.hub(), "ClaimApprovalActivity");
        // The refusal is set before the dialog opens. Only the approval post is affected, so the
        // list still loads.
        refuse("PostClaimApproval");
        Dialog dialog = openWaitingClaim(approval);
        ((CheckBox) dialog.findViewById(R.id.chkApprove)).setChecked(true);
        dialog.findViewById(R.id.ClaimSubmit_button).performClick();
        TestSupport.waitFor(() -> "Something went wrong. Please try after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the admin menu from the hub, taps the given button, and returns the screen it started,
     * typed by the caller's assignment.
     */
    private static <T extends Activity> T admin(int button) throws Exception {
        AdminActivity admin = TestSupport.open(TestSupport.hub(), "AdminActivity");
        admin.findViewById(button).performClick();
        return TestSupport.next(admin);
    }

    @Test
    public void adminMenuOpensTheStockScreenAndBackReturns() throws Exception {
        AdminActivity admin = TestSupport.open(TestSupport.hub(), "AdminActivity");
        // The status button starts no activity, which getNextStartedActivity reports as null.
        admin.findViewById(R.id.imagebuttonStatus).performClick();
        assertNull(shadowOf(admin).getNextStartedActivity());
        admin.findViewById(R.id.imagebuttonStock).performClick();
        AdminStockActivity stock = TestSupport.next(admin);
        assertTrue(stock.findViewById(R.id.listViewStock) instanceof ListView);
        // Back from the stock screen starts the admin menu again.
        stock.onBackPressed();
        assertTrue(TestSupport.next(stock) instanceof AdminActivity);
    }

    @Test
    public void stationeryItemIsRequested() throws Exception {
        AdminRequestActivity request = admin(R.id.imagebuttonrequest);
        // Choosing Stationery starts the item load that fills the spinner, here with two items;
        // position 1 is then picked.
        request.findViewById(R.id.radioStationary).performClick();
        Spinner items = request.findViewById(R.id.SpinnerItem);
        TestSupport.waitFor(() -> items.getAdapter() != null);
        assertEquals(2, items.getAdapter().getCount());
        items.setSelection(1);
        type(request.getWindow().getDecorView(), R.id.EditQuantity, "5");
        type(request.getWindow().getDecorView(), R.id.EditRemark, "for meetings");
        // The stored row must hold item id 2, quantity 5, the staff ID and the Requested register
        // type. They are checked as one string, so a mismatch shows all four values.
        request.findViewById(R.id.buttonSubmitRequest).performClick();
        TestSupport.waitFor(() -> "Your Request Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = backend.find("stockregister", "Item_", "Ball Pen");
        assertEquals("2 5 7536 Requested", row.getString("ItemId") + " " + row.getString("Qty_") + " "
                + row.getString("StaffID") + " " + row.getString("RegisterType"));
    }

    @Test
    public void itemRequestRefusedByTheServerShowsTheFailure() throws Exception {
        AdminRequestActivity request = admin(R.id.imagebuttonrequest);
        refuse("PostRequestItem");
        request.findViewById(R.id.radioStationary).performClick();
        Spinner items = request.findViewById(R.id.SpinnerItem);
        TestSupport.waitFor(() -> items.getAdapter() != null);
        type(request.getWindow().getDecorView(), R.id.EditQuantity, "5");
        request.findViewById(R.id.buttonSubmitRequest).performClick();
        // FAILED is the shared failure toast text from TestSupport.
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedItemLoadShowsTheFailureAndSubmitSendsNothing() throws Exception {
        AdminRequestActivity request = admin(R.id.imagebuttonrequest);
        // OFFLINE replaces the item-list endpoint, so the spinner never gets an adapter.
        backend.endpoints.put("GetItem", OFFLINE);
        request.findViewById(R.id.radioStationary).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // Submitting without a loaded item sends nothing: stockregister keeps its two seeded rows.
        request.findViewById(R.id.buttonSubmitRequest).performClick();
        assertNull(((Spinner) request.findViewById(R.id.SpinnerItem)).getAdapter());
        assertEquals(2, backend.list("stockregister").length());
    }

    @Test
    public void noItemTypeChosenLoadsNothing() throws Exception {
        AdminRequestActivity request = admin(R.id.imagebuttonrequest);
        ((android.widget.RadioGroup) request.findViewById(R.id.RadioGroupAdmin)).clearCheck();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((Spinner) request.findViewById(R.id.SpinnerItem)).getAdapter());
    }

    @Test
    public void assignedStockIsVerified() throws Exception {
        AdminVerifyStockActivity verify = admin(R.id.imagebuttonVerify);
        ListView list = verify.findViewById(R.id.listViewVerifyStock);
        // Two assigned items are listed, and the first, Calculator, is opened.
        View row = waitForRow(list, 2);
        assertEquals("Calculator", text(row, R.id.textViewStockItem));
        list.performItemClick(row, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog comes prefilled with the item name and its quantity, 1. The test then enters
        // 0 and a remark.
        assertEquals("Calculator", ((EditText) dialog.findViewById(R.id.EdStock)).getText().toString());
        assertEquals("1", ((EditText) dialog.findViewById(R.id.EditItem)).getText().toString());
        ((EditText) dialog.findViewById(R.id.EditStock)).setText("0");
        ((EditText) dialog.findViewById(R.id.EditRemark)).setText("missing");
        // Verification sets register row 1 to quantity 0 with the remark. It also adds a
        // stockverifications row whose ItemId holds the item name.
        dialog.findViewById(R.id.buttonSubmitVerfication).performClick();
        TestSupport.waitFor(() -> "Your Verification Send Sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = backend.find("stockregister", "Itemregisterid", "1");
        assertEquals("0 missing", stored.getString("Qty_") + " " + stored.getString("Remark"));
        assertEquals("Calculator", backend.find("stockverifications", "Itemregisterid", "1").getString("ItemId"));
    }

    @Test
    public void verificationRefusedByTheServerShowsTheFailure() throws Exception {
        AdminVerifyStockActivity verify = admin(R.id.imagebuttonVerify);
        refuse("PostVerficationStock");
        ListView list = verify.findViewById(R.id.listViewVerifyStock);
        list.performItemClick(waitForRow(list, 2), 0, 0);
        // Submitting the dialog unchanged is enough here, since only the server's refusal is being
        // checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSubmitVerfication).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }
}
