package com.valrivan.sonataconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valrivan.sonataconnect.Global.AesCipher;
import com.valrivan.sonataconnect.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Splash, login and the Main hub; the README's start command runs the first test alone. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherSignsInToTheMainHub() throws Exception {
        TestSupport.backend();
        Activity login = TestSupport.launch();
        assertTrue(login instanceof LoginActivity);
        // The -Dstaff and -Dpassword system properties can override the credentials; without them
        // the seeded 7536 and sonata123 are used.
        TestSupport.signIn(login, System.getProperty("staff", "7536"), System.getProperty("password", "sonata123"));
        // The sign-in answer arrives asynchronously, so the test polls until the login has asked
        // for its next screen before reading it.
        TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity reached = TestSupport.next(login);
        System.out.println("Reached: " + reached.getClass().getSimpleName());
        assertTrue(reached instanceof MainActivity);
    }

    @Test
    public void wrongPasswordOrEmptyFieldStaysOnTheLogin() throws Exception {
        TestSupport.backend();
        Activity login = TestSupport.launch();
        // An empty password is refused synchronously, so the toast can be read at once.
        TestSupport.signIn(login, "7536", "");
        assertEquals("Please enter Staff ID and Password", ShadowToast.getTextOfLatestToast());
        TestSupport.signIn(login, "7536", "wrong");
        // A wrong password needs the server's answer, so this toast is waited for; afterwards no
        // screen may have been started.
        TestSupport.waitFor(() -> "Invalid Staff ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void encryptedReplyDecryptsWithTheAppKey() throws Exception {
        TestSupport.backend();
        Activity login = TestSupport.launch();
        // GenPostroute is the app's base URL for posts, so the endpoint name is appended directly.
        HttpURLConnection post = (HttpURLConnection) new URL(login.getString(R.string.GenPostroute) + "PostLogin").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"StaffID\":\"7536\",\"Password\":\"sonata123\"}".getBytes(StandardCharsets.ISO_8859_1));
        }
        String reply;
        try (InputStream in = post.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // PostLoginResult holds a JSON string rather than an object, so it is parsed a second time
        // to reach the encrypted Val.
        String val = new JSONObject(new JSONObject(reply).getString("PostLoginResult")).getString("Val");
        // Decrypting with the Genkey resource shows that the app and the backend share that key.
        String plain = new AesCipher().decryptString(val, login.getString(R.string.Genkey));
        assertEquals("Ravi Kumar", new JSONObject(plain).getString("StaffName"));
    }
}
