// Stand-in for the Firebase Realtime Database client: the error of a cancelled read, which the
// in-process tree never reports.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
