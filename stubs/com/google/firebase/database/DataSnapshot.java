/* Stand-in for the Firebase realtime database (com.google.firebase.database), which no registry here serves: only ".info/serverTimeOffset" is known. */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }
}
