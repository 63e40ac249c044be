package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;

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
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.<ComponentRegistrar>emptyList(),
                Component.of(RuntimeEnvironment.getApplication(), Context.class),
                c_2.b(), h.a("x", "1"), h.b("y", context -> "2"));
        String userAgent = runtime.get(i.class).a();
        assertEquals(new HashSet<>(Arrays.asList("x/1", "y/2")), new HashSet<>(Arrays.asList(userAgent.split(" "))));
        assertEquals("x/1 y/2".length(), userAgent.length());
    }

    @Test
    public void tokenEqualityDependsOnItsValueOnly() {
        assertEquals(new com.google.firebase.internal.b_2("a"), new com.google.firebase.internal.b_2("a"));
        assertEquals(new com.google.firebase.internal.b_2("a").hashCode(), new com.google.firebase.internal.b_2("a").hashCode());
        assertEquals(new com.google.firebase.internal.b_2(null), new com.google.firebase.internal.b_2(null));
        assertNotEquals(new com.google.firebase.internal.b_2("a"), new com.google.firebase.internal.b_2("b"));
        assertNotEquals(new com.google.firebase.internal.b_2(null), new com.google.firebase.internal.b_2("a"));
    }
}
