/*
 * Callback run once storage write permission is known to be granted.
 */
package com.norvetro.base.classes;

public interface PermissionListener {
    void onSuccess();
}
