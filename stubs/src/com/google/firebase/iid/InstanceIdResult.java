// Stand-in for Firebase Instance ID (not rebuilt): the push token of this install.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
