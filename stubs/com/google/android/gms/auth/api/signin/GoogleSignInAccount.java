// Stand-in for Google Sign-In's account (play-services-auth; a sign-in service is not rebuilt here): the fields the login
// reads, parcelable so a sign-in activity can return it in its result intent.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public final class GoogleSignInAccount implements Parcelable {
    private final String serverAuthCode;
    private final String displayName;
    private final String email;
    /** The ID token for the server client id the options requested (requestIdToken). */
    private final String idToken;

    public GoogleSignInAccount(String serverAuthCode, String displayName, String email) {
        this(serverAuthCode, displayName, email, null);
    }

    public GoogleSignInAccount(String serverAuthCode, String displayName, String email, String idToken) {
        this.serverAuthCode = serverAuthCode;
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
    }

    public String getIdToken() { return idToken; }

    public String getServerAuthCode() { return serverAuthCode; }
    public String getDisplayName() { return displayName; }
    public String getEmail() { return email; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverAuthCode);
        dest.writeString(displayName);
        dest.writeString(email);
        dest.writeString(idToken);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(), in.readString());
        }
        @Override public GoogleSignInAccount[] newArray(int size) { return new GoogleSignInAccount[size]; }
    };
}
