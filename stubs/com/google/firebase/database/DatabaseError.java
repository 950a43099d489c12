// Stand-in for the Firebase Realtime Database client: the error of a cancelled read, which the
// in-process tree never reports.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
