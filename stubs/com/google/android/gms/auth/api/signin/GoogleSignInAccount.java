// Stand-in for Google sign-in (a sign-in service that can't be had here): the local player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
}
