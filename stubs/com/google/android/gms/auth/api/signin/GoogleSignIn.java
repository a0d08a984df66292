// Stand-in for Google sign-in (a sign-in service that can't be had here): one local player, signed
// in unless a test sets signedIn to false.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public class GoogleSignIn {
    public static boolean signedIn = true;
    private static final GoogleSignInAccount PLAYER = new GoogleSignInAccount();

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn ? PLAYER : null;
    }
}
