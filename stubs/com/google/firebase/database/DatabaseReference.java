/* Stand-in for the Firebase realtime database (com.google.firebase.database), which no registry here serves: only ".info/serverTimeOffset" is known. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

/**
 * ".info/serverTimeOffset" answers on the main thread with this machine's clock offset, 0.0,
 * since this machine's clock is the server's. Any other path is cancelled.
 */
public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (path.equals(".info/serverTimeOffset"))
                listener.onDataChange(new DataSnapshot(0.0));
            else
                listener.onCancelled(new DatabaseError());
        });
    }
}
