// Stand-in for the Google sign-in service (com.google.android.gms.auth.api.signin.GoogleSignIn).
// The service is not rebuilt: the account the user picks comes back in the sign-in activity's
// result intent as the extras "nombre", "email", "id", "foto" and "token"; a result without an
// "email" extra (cancelled or failed) gives a task failed with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("nombre"), data.getStringExtra("email"),
                data.getStringExtra("id"), data.getStringExtra("foto"), data.getStringExtra("token")));
    }
}
