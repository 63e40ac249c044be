// Stand-in for the sign-in methods Firebase Authentication knows for an e-mail address.
package com.google.firebase.auth;

import java.util.List;

public interface SignInMethodQueryResult {
    List<String> getSignInMethods();
}
