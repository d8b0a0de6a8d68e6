/* Stand-in for Firebase Instance ID's InstanceIdResult: what FirebaseInstanceId.getInstanceId() gives. */
package com.google.firebase.iid;

/**
 * Has no getId(), unlike Firebase's InstanceIdResult, which also gives the instance id.
 */
public interface InstanceIdResult {
	String getToken();
}
