// Stand-in for Google Sign-In (not rebuilt): the intent that asks the user for an account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /**
     * Done at once; the real one clears the signed-in account asynchronously.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
