/*
 * Checks two Firebase behaviours under Robolectric. The user-agent publisher must join every
 * library version registered with a component runtime. InternalTokenResult must compare by token
 * value alone.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.internal.InternalTokenResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {

    @Test
    public void runtimePublishesEveryRegisteredVersion() {
        // Runnable::run executes work on the calling thread. The runtime gets the application
        // context plus two versions, one fixed and one computed from the context.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                Component.of(RuntimeEnvironment.getApplication(), Context.class),
                DefaultUserAgentPublisher.component(), LibraryVersionComponent.create("x", "1"), LibraryVersionComponent.fromContext("y", context -> "2"));
        String userAgent = runtime.get(UserAgentPublisher.class).getUserAgent();
        // The order of entries is not fixed, so the parts are compared as a set. The length check
        // then rules out extra separators or repeats: "x/1 y/2" is 7 characters.
        assertEquals(new HashSet<>(Arrays.asList("x/1", "y/2")), new HashSet<>(Arrays.asList(userAgent.split(" "))));
        assertEquals("x/1 y/2".length(), userAgent.length());
    }

    @Test
    public void tokenEqualityDependsOnItsValueOnly() {
        assertEquals(new InternalTokenResult("a"), new InternalTokenResult("a"));
        assertEquals(new InternalTokenResult("a").hashCode(), new InternalTokenResult("a").hashCode());
        assertEquals(new InternalTokenResult(null), new InternalTokenResult(null));
        assertNotEquals(new InternalTokenResult("a"), new InternalTokenResult("b"));
        // Null tokens equal each other but never a token holding a value.
        assertNotEquals(new InternalTokenResult(null), new InternalTokenResult("a"));
    }
}
