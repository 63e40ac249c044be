/*
 * Carries one token string as a value object: the constructor sets it, getToken reads it, and no
 * method changes it afterwards, so equals and hashCode stay consistent for as long as an instance
 * lives.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds one string; equality and hash depend only on it, and two instances both holding null count
 * as equal.
 */
public class InternalTokenResult {
    private String token;

    public boolean equals(Object o) {
        if (!(o instanceof InternalTokenResult)) {
            return false;
        }
        InternalTokenResult other = (InternalTokenResult) o;
        return Objects.equal(this.token, other.token);
    }

    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    /**
     * Builds the text through the gms ToStringHelper, so the token value itself appears in the
     * output.
     */
    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.token);
        return helper.toString();
    }

    public InternalTokenResult(String str) {
        this.token = str;
    }

    public String getToken() {
        return this.token;
    }
}
