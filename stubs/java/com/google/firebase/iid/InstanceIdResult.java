// Stand-in for Firebase Instance ID (only the AndroidX-based Firebase is served): the result holding the token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
