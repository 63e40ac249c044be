/*
 * Tests open the HR screens from the hub under Robolectric and check what they draw from the
 * backend: profile fields and photo, the kin and leave tabs, holidays, payslip, bonus sheet and
 * loan requests. A class-wide ImageDecoder shadow lets images loaded from files decode. Helpers
 * read text views, join a row's texts, pick month and year by their place in the resource arrays,
 * and move the clock so Picasso delivers the photo. Failure paths swap endpoints to OFFLINE or a
 * refusing handler and wait for the FAILED toast. Success paths read what the backend stored.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static com.valrivan.sonataconnect.TestSupport.OFFLINE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.ImageDecoder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.valrivan.sonataconnect.model.RequestPayload;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.time.Duration;

import backend.StandInBackend;

/** The HR screens from the Main hub: profile, kin and leave tabs, holidays, salary, bonus and loans. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HrTest.FileImageDecoder.class)
public class HrTest {

    /** Robolectric's image decoder cannot open a file descriptor (ImageView.setImageURI with a file): it reads the file as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
            // The descriptor is wrapped in a FileInputStream and handed to the input-stream
            // decoder with an 8192-byte read buffer.
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The texts of one list row, as the list's adapter draws it. */
    private static String row(ListView list, int position, int... ids) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once a text is already present, so three ids give "a | b
            // | c" with no leading bar.
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Picks the month and year on a salary or bonus screen and presses Submit; waits for the reply. */
    private static void ask(Activity screen, String month, String year) throws Exception {
        Spinner months = screen.findViewById(R.id.spinnerMonth);
        Spinner years = screen.findViewById(R.id.spinnerYear);
        // Items are picked by their index in the same string arrays the spinners show, so tests
        // name months and years as text.
        months.setSelection(java.util.Arrays.asList(screen.getResources().getStringArray(R.array.month_array)).indexOf(month));
        years.setSelection(java.util.Arrays.asList(screen.getResources().getStringArray(R.array.year_array)).indexOf(year));
        screen.findViewById(R.id.buttonSubmit).performClick();
        // The screen shows a dialog while its request runs, and the wait ends once that dialog is
        // dismissed.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Whether the stored uid7536.jpg (32 pixels wide; the placeholder is 48) shows. Picasso hands its loads over 200 ms apart on the host's clock, which moves only when told. */
    private static boolean storedPhotoShown(CircleImageView photo) {
        // Each poll moves the clock 200 ms, so Picasso's delayed handoff comes due on a later
        // poll.
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        return photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 32;
    }

    @Test
    public void profileTabShowsTheRecordAndTheStoredPhoto() throws Exception {
        Activity hr = TestSupport.open(TestSupport.hub(), "MainHrActivity");
        // The profile fills in after its requests return, so the name is waited for before the
        // other fields are read.
        TestSupport.waitFor(() -> text(hr, R.id.txtName).equals("Ravi Kumar"));
        assertEquals("10614", text(hr, R.id.txtID));
        assertEquals("Sunita Kumari", text(hr, R.id.txtNominee));
        assertEquals("100900106141", text(hr, R.id.txtUAN));
        CircleImageView photo = hr.findViewById(R.id.imageProfile);
        TestSupport.waitFor(() -> storedPhotoShown(photo));
    }

    @Test
    public void profileGoneHearsNoMoreUserChanges() throws Exception {
        MainHrActivity hr = TestSupport.open(TestSupport.hub(), "MainHrActivity");
        CircleImageView photo = hr.findViewById(R.id.imageProfile);
        TestSupport.waitFor(() -> storedPhotoShown(photo));
        for (Fragment page : hr.getSupportFragmentManager().getFragments()) {
            if (page instanceof HrProfileFragment) {
                // commitNow removes the profile page at once, so its teardown runs before the
                // write below.
                hr.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
            }
        }
        // Writing the user's node fires any value listener still registered on it.
        FirebaseDatabase.getInstance().getReference().child("Users").child("uid7536").setValue(new RequestPayload(
                "ravi.kumar@sonata.example", "7536", null, "Ravi Kumar", "na", "9415000009", "na", "uid7536"));
        // A listener left behind would run with no activity and throw here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void kinsTabListsTheFamily() throws Exception {
        Activity hr = TestSupport.open(TestSupport.hub(), "MainHrActivity");
        ListView kins = hr.findViewById(R.id.listViewKinsInfo);
        // The list view exists only after the tab's layout is inflated, hence the null check
        // before the adapter check.
        TestSupport.waitFor(() -> kins != null && kins.getAdapter() != null);
        assertEquals(2, kins.getAdapter().getCount());
        assertEquals("Son | Arjun Kumar | 03/09/2012 | Yes",
                row(kins, 1, R.id.txtKinsType, R.id.txtKinsName, R.id.txtKinsDOB, R.id.txtKinsInsure));
    }

    @Test
    public void leavesTabListsTheRecordsAndTheBalanceLessApprovedLeaves() throws Exception {
        Activity hr = TestSupport.open(TestSupport.hub(), "MainHrActivity");
        ((TabLayout) hr.findViewById(R.id.tabsHR)).getTabAt(2).select();
        // The CL field is missing until the tab's layout exists, so it is checked for null first.
        TestSupport.waitFor(() -> hr.findViewById(R.id.txtCL) != null && text(hr, R.id.txtCL).equals("11"));
        assertEquals("14", text(hr, R.id.txtEL));
        assertEquals("6", text(hr, R.id.txtML));
        ListView leaves = hr.findViewById(R.id.listViewLeaves);
        TestSupport.waitFor(() -> leaves.getAdapter() != null);
        assertEquals(3, leaves.getAdapter().getCount());
        assertEquals("CL (Pending) | 12/28/2026 | Personal work",
                row(leaves, 2, R.id.txtHoliday_v, R.id.txtDate_v, R.id.txtDay_v));
    }

    @Test
    public void holidaysAreListed() throws Exception {
        Activity holidays = TestSupport.open(TestSupport.hub(), "HolidayActivity");
        ListView list = holidays.findViewById(R.id.listViewHolidayInfo);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Republic Day | 26/01/2026 | Monday", row(list, 0, R.id.txtHoliday_v, R.id.txtDate_v, R.id.txtDay_v));
    }

    @Test
    public void lostNetworkIsToldOnHolidaysBonusAndLoanProducts() throws Exception {
        MainActivity hub = TestSupport.hub();
        StandInBackend backend = TestSupport.backend();
        // All three endpoints go offline up front, and each screen then meets its own failure in
        // turn.
        for (String name : new String[]{"GetHolidays", "GetBonusAmount", "GetLoanProducts"}) {
            backend.endpoints.put(name, OFFLINE);
        }
        TestSupport.open(hub, "HolidayActivity");
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting toasts between screens keeps the earlier failure toast from meeting the next
        // wait.
        ShadowToast.reset();
        ask(TestSupport.open(hub, "BonusActivity"), "October", "2026");
        // ask has already waited for the dialog to close, so the toast can be checked at once.
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Activity loans = TestSupport.open(hub, "SalaryLoansActivity");
        ((RadioButton) loans.findViewById(R.id.radioLoans)).setChecked(true);
        loans.findViewById(R.id.butttonChoice).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void salaryShowsThePayslipAndAMonthWithoutOneChangesNothing() throws Exception {
        Activity salary = TestSupport.open(TestSupport.hub(), "SalaryActivity");
        ask(salary, "October", "2026");
        assertEquals("18000", text(salary, R.id.txtBasic));
        assertEquals("32600", text(salary, R.id.txtGross));
        assertEquals("29240", text(salary, R.id.txtNet));
        // January has no payslip, so the fields keep October's values.
        ask(salary, "January", "2026");
        assertEquals("18000", text(salary, R.id.txtBasic));
        assertEquals("29240", text(salary, R.id.txtNet));
    }

    @Test
    public void loanProductRequestIsStored() throws Exception {
        Activity loans = TestSupport.open(TestSupport.hub(), "SalaryLoansActivity");
        ((RadioButton) loans.findViewById(R.id.radioLoans)).setChecked(true);
        loans.findViewById(R.id.butttonChoice).performClick();
        Spinner products = loans.findViewById(R.id.spinnerLoans);
        TestSupport.waitFor(() -> products.getAdapter() != null);
        products.setSelection(1);
        // Selecting a product fills the amount field from that product after its detail arrives.
        TestSupport.waitFor(() -> text(loans, R.id.editAmount).equals("150000"));
        assertEquals("Min Job Duration: 3 Years  || Applicable for: Branch Managers", text(loans, R.id.textViewMinimum));
        // The list is taken before submitting and read afterwards, so it is the same array the
        // backend appends to.
        JSONArray stored = TestSupport.backend().list("loanRequests");
        loans.findViewById(R.id.buttonSubmitRequest).performClick();
        TestSupport.waitFor(() -> "Request has been submitted sucessfully".equals(ShadowToast.getTextOfLatestToast()));
        // Key order and types are pinned: every field is a string except Unit_ID, which is the
        // number 1.
        assertEquals("{\"employee_id\":\"7536\",\"LoanAmount\":\"150000\",\"LoanDuration\":\"24\",\"LoanType\":\"Vehicle Loan\",\"Unit_ID\":1}",
                stored.getJSONObject(0).toString());
    }

    @Test
    public void salaryAdvanceDurationMustBeOneToThreeMonthsAndTheAmountUpTo500000() throws Exception {
        Activity loans = TestSupport.open(TestSupport.hub(), "SalaryLoansActivity");
        JSONArray stored = TestSupport.backend().list("loanRequests");
        // Empty fields are rejected first, before any range check.
        loans.findViewById(R.id.buttonSubmitRequest).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        // Without the loans radio button the choice gives a salary advance, as the stored LoanType
        // below shows.
        loans.findViewById(R.id.butttonChoice).performClick();
        ((TextView) loans.findViewById(R.id.editAmount)).setText("5000");
        // 5 is above the limit and 99999999999 is beyond the int range. Both end in the same
        // duration toast.
        for (String duration : new String[]{"5", "99999999999"}) {
            ((TextView) loans.findViewById(R.id.editDuration)).setText(duration);
            loans.findViewById(R.id.buttonSubmitRequest).performClick();
            assertEquals("Duration should be greater than 0 and less than 3", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) loans.findViewById(R.id.editDuration)).setText("2");
        // 0, 600000 (above 500000) and a 20-digit value beyond the long range all end in the
        // amount toast.
        for (String amount : new String[]{"0", "600000", "99999999999999999999"}) {
            ((TextView) loans.findViewById(R.id.editAmount)).setText(amount);
            loans.findViewById(R.id.buttonSubmitRequest).performClick();
            assertEquals("Please Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        }
        ((TextView) loans.findViewById(R.id.editAmount)).setText("5000");
        loans.findViewById(R.id.buttonSubmitRequest).performClick();
        // The requests go out in turn, so the others would be stored before this one.
        TestSupport.waitFor(() -> stored.toString().contains("\"LoanAmount\":\"5000\",\"LoanDuration\":\"2\",\"LoanType\":\"Salary Advance\""));
        // Only the valid request is stored; every rejected one stopped before sending.
        assertEquals(1, stored.length());
    }

    @Test
    public void loanRequestTheServerRefusesIsToldAsFailed() throws Exception {
        Activity loans = TestSupport.open(TestSupport.hub(), "SalaryLoansActivity");
        // A reply of "0" counts as a refusal, and the screen reports it as a failure.
        TestSupport.backend().endpoints.put("PostLoanRequest", request -> "0");
        loans.findViewById(R.id.butttonChoice).performClick();
        ((TextView) loans.findViewById(R.id.editAmount)).setText("5000");
        ((TextView) loans.findViewById(R.id.editDuration)).setText("2");
        loans.findViewById(R.id.buttonSubmitRequest).performClick();
        TestSupport.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bonusShowsTheIncentiveSheetForAMonth() throws Exception {
        Activity bonus = TestSupport.open(TestSupport.hub(), "BonusActivity");
        ask(bonus, "October", "2026");
        assertEquals("Total Amount : Rs.4400", text(bonus, R.id.textViewTotalAmount));
        assertEquals("18", text(bonus, R.id.textViewIncrement));
        assertEquals("99.0%", text(bonus, R.id.textViewCollpercent));
        assertEquals("Recovery Slab = 3%", text(bonus, R.id.textViewRecovery));
        // PAR 1.0 to 1.4, net increase 1000, bonuses 200+100+100: a deduction of 400, less float rounding.
        assertEquals("Rs. 399.9999523162842", text(bonus, R.id.textViewDeductAmt));
        // The progress bar shows the same 18 as the increment text.
        assertEquals(18, ((ProgressBar) bonus.findViewById(R.id.progressBarJLGIncrease)).getProgress());
    }
}
