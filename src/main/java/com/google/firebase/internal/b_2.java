package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

/**
 * Holds one string; equality and hash depend only on it, and two instances both holding null count
 * as equal.
 */
public class b_2 {
    private String a;

    public boolean equals(Object o) {
        if (!(o instanceof b_2)) {
            return false;
        }
        b_2 other = (b_2) o;
        return Objects.equal(this.a, other.a);
    }

    public int hashCode() {
        return Objects.hashCode(this.a);
    }

    public String toString() {
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.a);
        return helper.toString();
    }

    public b_2(String str) {
        this.a = str;
    }

    public String a() {
        return this.a;
    }
}
