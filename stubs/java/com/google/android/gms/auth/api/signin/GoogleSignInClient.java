// Stand-in for the Google sign-in service's client
// (com.google.android.gms.auth.api.signin.GoogleSignInClient): its intent names the sign-in
// activity, which this stand-in does not have; the caller's result comes back as GoogleSignIn says.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage(context.getPackageName());
    }
}
