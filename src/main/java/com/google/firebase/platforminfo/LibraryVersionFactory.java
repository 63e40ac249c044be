/*
 * Delays the version lookup: nothing reads the Context when the component is declared, only when
 * the container calls create, and each such call builds a new LibraryVersion.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory capturing a name and an extractor; on create it hands both, with the container, to
 * LibraryVersionComponent, which reads the Context.
 */
final class LibraryVersionFactory implements ComponentFactory {

    private final String libraryName;

    private final LibraryVersionComponent.VersionExtractor extractor;

    private LibraryVersionFactory(String str, LibraryVersionComponent.VersionExtractor extractor) {
        this.libraryName = str;
        this.extractor = extractor;
    }

    public static ComponentFactory of(String str, LibraryVersionComponent.VersionExtractor extractor) {
        return new LibraryVersionFactory(str, extractor);
    }

    /**
     * The result is a LibraryVersion even though the signature returns Object, since the factory
     * type is raw.
     */
    @Override
    public Object create(ComponentContainer container) {
        return LibraryVersionComponent.fromContainer(this.libraryName, this.extractor, container);
    }
}
