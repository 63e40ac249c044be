package com.google.firebase.platforminfo;

public interface i {
    String a();
}
