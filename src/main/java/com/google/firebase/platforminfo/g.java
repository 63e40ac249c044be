package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory capturing a name and an extractor; on create it hands both, with the container, to h,
 * which reads the Context.
 */
final class g implements ComponentFactory {

    private final String a;

    private final h.a_2 b;

    private g(String str, h.a_2 extractor) {
        this.a = str;
        this.b = extractor;
    }

    public static ComponentFactory b(String str, h.a_2 extractor) {
        return new g(str, extractor);
    }

    @Override
    public Object create(ComponentContainer container) {
        return h.access$1500(this.a, this.b, container);
    }
}
