/* Stand-in for the Firebase realtime database (com.google.firebase.database), which no registry here serves: only ".info/serverTimeOffset" is known. */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
