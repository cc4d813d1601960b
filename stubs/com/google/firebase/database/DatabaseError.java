/* Stand-in for the Firebase realtime database (com.google.firebase.database), which no registry here serves: only ".info/serverTimeOffset" is known. */
package com.google.firebase.database;

public class DatabaseError {
}
