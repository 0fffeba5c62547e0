// Stand-in for Play services' ApiException (part of the Google Sign-In stand-in): the failure of a Google Sign-In task,
// carrying its status code (12501 = cancelled by the user).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
