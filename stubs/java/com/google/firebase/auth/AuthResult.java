// Stand-in for the result of a Firebase Authentication sign-up.
package com.google.firebase.auth;

/**
 * None of the real result's getters are declared here.
 */
public interface AuthResult {
}
