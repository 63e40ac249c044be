package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class h {

    public interface a_2<T> {
        String a(T t);
    }

    /**
     * Contributes a fixed name/value pair to the f_2 set; no dependencies needed.
     */
    public static Component<?> a(String str, String str2) {
        return Component.intoSet(f_2.a(str, str2), f_2.class);
    }

    /**
     * The value is computed from the Context when the set is built, so Context is declared as a
     * required dependency.
     */
    public static Component<?> b(String str, a_2<Context> extractor) {
        Component.Builder<f_2> builder = Component.intoSetBuilder(f_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(g.b(str, extractor));
        return builder.build();
    }

    static f_2 access$1500(String str, a_2 extractor, ComponentContainer container) {
        return f_2.a(str, extractor.a((Context) container.get(Context.class)));
    }
}
