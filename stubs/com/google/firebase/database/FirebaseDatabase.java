/* Stand-in for the Firebase realtime database (com.google.firebase.database), which no registry here serves: only ".info/serverTimeOffset" is known. */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
