/*
 * Checks each requested permission and, when any is missing, asks the system for the whole set
 * under one request code and remembers that set. The answer is then sorted into all granted,
 * rationale needed, or denied. setListener must be called before requestPermissions, because both
 * paths call the listener.
 */
package com.obdedex.catfocus.utils.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that asks the system for permissions and reports the outcome to its listener.
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private PermissionListener listener;
    private String[] asked;

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns on the first missing permission and passes the whole array, so permissions already
     * held are asked again. When every permission is held, or the array is empty, onGranted fires
     * at once with no dialog.
     */
    public void requestPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                asked = permissions;
                requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        listener.onGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // A cancelled request answers empty arrays: the asked permissions keep their current state.
        boolean cancelled = permissions.length == 0;
        if (cancelled) {
            permissions = asked;
        }
        List<String> denied = new ArrayList<>();
        // Rationale becomes true when any denied permission should show one, so a single such
        // permission sends every denied one to onShouldShowRationale.
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (cancelled ? !hasPermission(permissions[i]) : grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                rationale |= shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else if (rationale) {
            listener.onShouldShowRationale(denied);
        } else {
            listener.onDenied(denied);
        }
    }
}
