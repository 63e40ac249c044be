/*
 * Makes container components that add LibraryVersion entries to the shared set. create gives a
 * fixed pair, while fromContext defers the value to a VersionExtractor. The extractor runs against
 * the app Context once the container builds the component through LibraryVersionFactory.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class LibraryVersionComponent {

    /**
     * Maps the injected object to the version text stored in the entry.
     */
    public interface VersionExtractor<T> {
        String extract(T t);
    }

    /**
     * Contributes a fixed name/value pair to the LibraryVersion set; no dependencies needed.
     */
    public static Component<?> create(String str, String str2) {
        return Component.intoSet(LibraryVersion.create(str, str2), LibraryVersion.class);
    }

    /**
     * The value is computed from the Context when the set is built, so Context is declared as a
     * required dependency.
     */
    public static Component<?> fromContext(String str, VersionExtractor<Context> extractor) {
        Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(LibraryVersionFactory.of(str, extractor));
        return builder.build();
    }

    /**
     * container.get(Context.class) can be served because fromContext declared Context as required;
     * the raw extractor type makes this call unchecked.
     */
    static LibraryVersion fromContainer(String str, VersionExtractor extractor, ComponentContainer container) {
        return LibraryVersion.create(str, extractor.extract(container.get(Context.class)));
    }
}
