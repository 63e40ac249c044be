package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * The user-agent text is built from the injected f_2 set once, but the registry part is read again
 * on every call.
 */
public class c_2 implements i {

    private final String a;

    private final d_2 b;

    c_2(Set<f_2> set, d_2 registry) {
        this.a = d(set);
        this.b = registry;
    }

    /**
     * Declares a dependency on the whole f_2 set, so the container gathers every contributed entry
     * before the factory runs.
     */
    public static Component<i> b() {
        Component.Builder<i> builder = Component.builder(i.class);
        builder.add(Dependency.setOf(f_2.class));
        builder.factory(b_2.b());
        return builder.build();
    }

    static i access$1500(ComponentContainer container) {
        return new c_2(container.setOf(f_2.class), d_2.a());
    }

    /**
     * Joins entries as "b/c" pairs with single spaces and no trailing space, e.g. two entries give
     * "x/1 y/2"; an empty set gives "".
     */
    private static String d(Set<f_2> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 next = it.next();
            sb.append(next.b());
            sb.append('/');
            sb.append(next.c());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String a() {
        // Skipping the join for an empty registry set avoids appending a lone trailing space.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        return this.a + ' ' + d(this.b.b());
    }
}
