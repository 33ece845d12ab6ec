/* Stand-in for the Firebase client (the served one gives tokens and messages only through Google Play services and the FCM server): only the members this module calls. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
