/*
 * Builds a user-agent string for the component container. The factory pulls every contributed
 * LibraryVersion from the container once, and the constructor flattens them into fixed text. Each
 * getUserAgent call then appends whatever the process-wide registrar holds at that moment. The
 * chain runs from component() to UserAgentPublisherFactory, which calls fromContainer.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * The user-agent text is built from the injected LibraryVersion set once, but the registry part is
 * read again on every call.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

    /**
     * Computed once in the constructor and never rebuilt.
     */
    private final String userAgent;

    private final GlobalLibraryVersionRegistrar registrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registry) {
        this.userAgent = toUserAgent(set);
        this.registrar = registry;
    }

    /**
     * Declares a dependency on the whole LibraryVersion set, so the container gathers every
     * contributed entry before the factory runs.
     */
    public static Component<UserAgentPublisher> component() {
        Component.Builder<UserAgentPublisher> builder = Component.builder(UserAgentPublisher.class);
        builder.add(Dependency.setOf(LibraryVersion.class));
        builder.factory(UserAgentPublisherFactory.getInstance());
        return builder.build();
    }

    /**
     * Called by UserAgentPublisherFactory; pairs the container's LibraryVersion set with the
     * shared registrar singleton.
     */
    static UserAgentPublisher fromContainer(ComponentContainer container) {
        return new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    /**
     * Joins entries as "name/version" pairs with single spaces and no trailing space, e.g. two
     * entries give "x/1 y/2"; an empty set gives "".
     */
    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        // Walking with an explicit iterator lets hasNext decide whether a separator follows, which
        // is how the last entry avoids a trailing space.
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion next = it.next();
            sb.append(next.getLibraryName());
            sb.append('/');
            sb.append(next.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getUserAgent() {
        // Skipping the join for an empty registry set avoids appending a lone trailing space.
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.userAgent;
        }
        // With an injected "a/1" and a registry holding "b/2", this returns "a/1 b/2"; the order
        // within the registry part follows its HashSet iteration.
        return this.userAgent + ' ' + toUserAgent(this.registrar.getRegisteredVersions());
    }
}
