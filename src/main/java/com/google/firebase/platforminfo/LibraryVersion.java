/*
 * Immutable name and version pair, built only through create because the constructor is private.
 * equals and hashCode both use the two strings, tolerating null through the gms Objects helpers,
 * so two entries with the same name and version collapse into one element of a set.
 */
package com.google.firebase.platforminfo;

import com.google.android.gms.common.internal.Objects;

public final class LibraryVersion {
    private final String libraryName;

    private final String version;

    private LibraryVersion(String name, String version) {
        this.libraryName = name;
        this.version = version;
    }

    public static LibraryVersion create(String name, String version) {
        return new LibraryVersion(name, version);
    }

    public String getLibraryName() {
        return this.libraryName;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) o;
        return Objects.equal(this.libraryName, other.libraryName) && Objects.equal(this.version, other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.libraryName, this.version);
    }
}
