// Stand-in for Google Sign-In (not rebuilt): the signed-in Google account, carried in the sign-in result intent.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Serializable here; the real account is Parcelable.
 */
public class GoogleSignInAccount implements Serializable {
    public static final String EXTRA = "googleSignInAccount";
    private final String id, givenName, familyName, email;

    public GoogleSignInAccount(String id, String givenName, String familyName, String email) {
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
    }

    public String getId() { return id; }

    public String getGivenName() { return givenName; }

    public String getFamilyName() { return familyName; }

    public String getEmail() { return email; }
}
