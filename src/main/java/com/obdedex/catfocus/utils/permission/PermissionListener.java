/*
 * Receives a permission request's outcome: all granted, denied, or rationale needed.
 */
package com.obdedex.catfocus.utils.permission;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);

    void onShouldShowRationale(List<String> deniedPermissions);
}
