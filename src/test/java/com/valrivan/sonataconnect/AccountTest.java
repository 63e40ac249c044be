/*
 * Drives registration and two small screens through Robolectric. The register helper opens
 * RegisterActivity from a launched login, fills e-mail, staff id and password, and submits.
 * Because the screen finishes its work asynchronously, each test then polls toasts or screen state
 * with waitFor. The cases are a full registration followed by sign-in, a duplicate e-mail, and a
 * failure at each stage. Two more cover back navigation from the notification screen and the toast
 * on connectivity broadcasts.
 */
package com.valrivan.sonataconnect;

import static com.valrivan.sonataconnect.TestSupport.FAILED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.valrivan.sonataconnect.model.RequestPayload;
import com.valrivan.sonataconnect.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;

/** Registering an account from the login; the notification screen and the connectivity toast. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Returns the register screen right after the click, so callers can poll its finishing state
     * and progress dialog; registration is still running when it returns.
     */
    private static RegisterActivity register(Activity login, String email, String staffId, String password) throws Exception {
        login.findViewById(R.id.buttonOpenRegister).performClick();
        // The click must start RegisterActivity; next hands back that newly started screen.
        RegisterActivity screen = TestSupport.next(login);
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.username)).setText(staffId);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.buttonRegister).performClick();
        return screen;
    }

    @Test
    public void registerAnAccountAndSignInWithIt() throws Exception {
        StandInBackend backend = TestSupport.backend();
        Activity login = TestSupport.launch();
        // The nanoTime suffix gives each run a fresh address, so an account left from an earlier
        // run cannot trigger the duplicate-email path.
        String email = "new" + System.nanoTime() + "@example.com";
        RegisterActivity screen = register(login, email, "7600", "pass7600");
        // Both conditions are awaited together, so the check passes only once the screen has
        // closed and the save toast has appeared.
        TestSupport.waitFor(() -> screen.isFinishing() && ShadowToast.showedToast("Registered Data Saved sucessfully"));
        assertTrue(ShadowToast.showedToast("Registered sucessfully"));
        // The sign-in service must have sent a verification mail to the new address.
        assertTrue(FirebaseUser.verificationMailsSent.contains(email));
        // The backend must hold the registration under StaffID 7600 with the address stored as
        // EmailID.
        assertEquals(email, backend.find("registrations", "StaffID", "7600").getString("EmailID"));
        DataSnapshot[] user = new DataSnapshot[1];
        // The stored user is looked up by the userId the screen kept, matched against the UserID
        // child.
        FirebaseDatabase.getInstance().getReference().child("Users").orderByChild("UserID").equalTo(screen.userId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The one-element array lets the anonymous listener hand the snapshot back
                        // to the test thread's waitFor.
                        user[0] = snapshot;
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        TestSupport.waitFor(() -> user[0] != null);
        // Only the first matching child is read, since one user is expected for that id.
        RequestPayload record = user[0].getChildren().iterator().next().getValue(RequestPayload.class);
        assertEquals(email, record.email);
        // the password stays with the sign-in services, out of the record
        assertNull(record.password);
        // the login accepts the new account
        TestSupport.signIn(login, "7600", "pass7600");
        // Waits until the login has started its next activity before checking which one it is.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(TestSupport.next(login) instanceof MainActivity);
    }

    @Test
    public void anEmailAlreadyRegisteredIsRefused() throws Exception {
        StandInBackend backend = TestSupport.backend();
        String email = "taken" + System.nanoTime() + "@example.com";
        // The address is claimed first with another password and then signed out, so registration
        // meets an existing account rather than a signed-in one.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "other1");
        FirebaseAuth.getInstance().signOut();
        RegisterActivity screen = register(TestSupport.launch(), email, "7601", "pass7601");
        TestSupport.waitFor(() -> ShadowToast.showedToast("Email ID Already registered"));
        // A one-second pause gives any late step time to run. Without it the negative checks below
        // could pass before the work had finished.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
        assertFalse(screen.isFinishing());
        assertFalse(FirebaseUser.verificationMailsSent.contains(email));
        // nothing is posted to the backend for a refused registration
        assertFalse(ShadowToast.showedToast("Registered Data Saved sucessfully"));
        assertNull(backend.find("registrations", "StaffID", "7601"));
    }

    @Test
    public void aFailedRegistrationStepIsShownAndEndsTheProgress() throws Exception {
        StandInBackend backend = TestSupport.backend();
        Activity login = TestSupport.launch();
        // the e-mail check fails
        RegisterActivity screen = register(login, "no-at-sign.example.com", "7602", "pass7602");
        TestSupport.waitFor(() -> ShadowToast.showedToast(FAILED));
        // The progress dialog must be closed after a failure, not left on screen.
        assertFalse(screen.progressDialog.isShowing());
        // the sign-in service refuses a short password
        RegisterActivity weak = register(login, "weak" + System.nanoTime() + "@example.com", "7602", "pass");
        TestSupport.waitFor(() -> ShadowToast.showedToast("Registration Failed"));
        assertFalse(weak.progressDialog.isShowing());
        assertNull(backend.find("registrations", "StaffID", "7602"));
        // the backend answers the registration with an error status
        backend.endpoints.put("PostRegistration", request -> {
            throw new IllegalStateException("refused");
        });
        // This attempt passes the e-mail and password steps and reaches the backend, so the IT
        // toast is expected rather than a registration failure.
        register(login, "new" + System.nanoTime() + "@example.com", "7603", "pass7603");
        TestSupport.waitFor(() -> ShadowToast.showedToast("Something went wrong. Inform IT Team"));
        assertFalse(ShadowToast.showedToast("Registered Data Saved sucessfully"));
    }

    @Test
    public void notificationScreenGoesBackToTheLogin() throws Exception {
        // Opens the notification screen by class name from the hub that TestSupport provides.
        ShowNotificationActivity screen = TestSupport.open(TestSupport.hub(), "ShowNotificationActivity");
        // Back must start LoginActivity and finish this screen rather than just returning to the
        // previous one.
        screen.onBackPressed();
        assertTrue(TestSupport.next(screen) instanceof LoginActivity);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectivityChangeShowsTheConnectionToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first broadcast sees Robolectric's default active network, which the receiver
        // reports as mobile data.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Mobile data enabled", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the next broadcast report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.waitFor(() -> "No Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // A phone delivers this only to receivers registered from code, so the manifest declares none; each change toasts once.
        assertTrue(app.getPackageManager().queryBroadcastReceivers(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), 0).isEmpty());
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
