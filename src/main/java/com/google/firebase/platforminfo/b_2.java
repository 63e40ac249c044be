package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory shared as one instance; every create call builds a fresh c_2 from the given
 * container.
 */
final class b_2 implements ComponentFactory {

    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static ComponentFactory b() {
        return a;
    }

    @Override
    public Object create(ComponentContainer container) {
        return c_2.access$1500(container);
    }
}
