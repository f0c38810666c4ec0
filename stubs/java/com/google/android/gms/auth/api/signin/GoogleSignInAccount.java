// Stand-in for the Google sign-in service's account
// (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the values the sign-in result
// carried.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Unlike the library class, this stub is not Parcelable and has no getters beyond these five.
 */
public class GoogleSignInAccount {

    private final String displayName, email, id, photoUrl, idToken;

    GoogleSignInAccount(String displayName, String email, String id, String photoUrl, String idToken) {
        this.displayName = displayName;
        this.email = email;
        this.id = id;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getIdToken() {
        return idToken;
    }
}
