/*
 * Process-wide singleton holding a set of LibraryVersion entries; getRegisteredVersions hands out
 * a read-only view over that same set rather than a snapshot, so readers see its current contents
 * each time.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();

    private final Set<LibraryVersion> versions = new HashSet<LibraryVersion>();

    private GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(this.versions);
    }
}
