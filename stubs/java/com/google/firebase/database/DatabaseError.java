// Stand-in for a Firebase Realtime Database failure; the in-memory stand-in never reports one.
package com.google.firebase.database;

public class DatabaseError {
}
