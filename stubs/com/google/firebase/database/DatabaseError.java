// Stand-in for com.google.firebase.database.DatabaseError: the in-process tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
}
