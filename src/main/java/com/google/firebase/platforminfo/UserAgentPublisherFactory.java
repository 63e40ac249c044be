/*
 * Lets the user-agent component be registered with a factory object; component() passes this
 * shared instance, and the container calls create when it needs the publisher.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Stateless factory shared as one instance; every create call builds a fresh
 * DefaultUserAgentPublisher from the given container.
 */
final class UserAgentPublisherFactory implements ComponentFactory {

    /**
     * One instance suffices because the class has no fields besides this one.
     */
    private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

    private UserAgentPublisherFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        return DefaultUserAgentPublisher.fromContainer(container);
    }
}
