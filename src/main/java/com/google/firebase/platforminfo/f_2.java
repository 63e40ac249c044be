package com.google.firebase.platforminfo;

import com.google.android.gms.common.internal.Objects;

public final class f_2 {
    private final String a;

    private final String b;

    private f_2(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public static f_2 a(String name, String version) {
        return new f_2(name, version);
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof f_2)) {
            return false;
        }
        f_2 other = (f_2) o;
        return Objects.equal(this.a, other.a) && Objects.equal(this.b, other.b);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.a, this.b);
    }
}
