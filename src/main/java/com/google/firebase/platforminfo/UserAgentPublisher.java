/*
 * Supplies the user-agent text; DefaultUserAgentPublisher is the shown implementation.
 */
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
    String getUserAgent();
}
