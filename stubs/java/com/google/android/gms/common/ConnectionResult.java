/* Stand-in for Google Play services' ConnectionResult: a failed connection (never reported here). */
package com.google.android.gms.common;

public class ConnectionResult {
}
