// Stand-in for Firebase Auth (not rebuilt): a signed-in user; the stand-in never has one.
package com.google.firebase.auth;

public abstract class FirebaseUser {
}
