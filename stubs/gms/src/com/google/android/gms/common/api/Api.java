/* Stand-in for Google Play services (not the real library): only the members this app calls. */
package com.google.android.gms.common.api;

/** Names an API a GoogleApiClient is built with. */
public final class Api {
}
