/*
 * Lets script code check and request Android runtime permissions and open the system permission
 * screen; outcomes are sent as custom events through Global. One lazily created instance is tied
 * to the AppActivity current at its first use. It keeps a headless PermissionFragment that
 * performs the checks and requests. Storage read and write are always checked and requested as a
 * pair, and so are fine and coarse location. Each request sets its listener on that shared
 * fragment before asking, so a newer request replaces the listener of an earlier one.
 */
package com.obdedex.catfocus.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.obdedex.catfocus.Global;
import com.obdedex.catfocus.utils.permission.BrandUtils;
import com.obdedex.catfocus.utils.permission.PermissionFragment;
import com.obdedex.catfocus.utils.permission.PermissionListener;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class PermissionUtils {
    private static final String TAG = "PermissionsUtils";
    /**
     * Found by tag or added to the activity in the constructor; every check and request goes
     * through it.
     */
    private PermissionFragment fragment;
    private static PermissionUtils instance;

    private PermissionUtils(@NonNull FragmentActivity activity) {
        fragment = getPermissionsFragment(activity);
    }

    /**
     * Example: asking for WRITE_EXTERNAL_STORAGE returns true only when both read and write
     * storage are granted. Other permissions are checked on their own.
     */
    public static boolean hasPermission(String permission) {
        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return getInstance().fragment.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    getInstance().fragment.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)
                || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return getInstance().fragment.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                    getInstance().fragment.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            return getInstance().fragment.hasPermission(permission);
        }
    }

    public static void requestAllPermissions() {
        String[] permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
        };

        requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                Global.dispatchCustomEvent("permission_granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                //only pay attention to read and write sdcard permission
                for (String item : deniedPermissions) {
                    if (item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Global.dispatchCustomEvent("permission_denied");
                        return;
                    }
                }

                Global.dispatchCustomEvent("permission_granted");
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermissions) {
                //only pay attention to read and write sdcard permission
                for (String item : deniedPermissions) {
                    if (item.equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                            || item.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Global.dispatchCustomEvent("permission_denied_should_show");
                        return;
                    }
                }

                Global.dispatchCustomEvent("permission_granted");
            }
        });
    }

    public static void requestPermission(String permission) {
        String[] permissions;
        // Either member of the storage pair or the location pair expands to both, matching the
        // paired check in hasPermission. Any other permission is requested alone.
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissions = new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                };
                break;
            default:
                permissions = new String[]{permission};
                break;
        }

        requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                Global.dispatchCustomEvent("permission_granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // Unlike requestAllPermissions, this path reports any denial, whichever permission
                // it is.
                Global.dispatchCustomEvent("permission_denied");
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermissions) {
                Global.dispatchCustomEvent("permission_denied_should_show");
            }
        });
    }

    public static PermissionUtils getInstance() {
        if (instance == null) {
            // Bound to whatever AppActivity returns at the first call; later calls reuse that
            // instance and its fragment.
            instance = new PermissionUtils(AppActivity.getAppActivity());
        }
        return instance;
    }

    private static void requestPermissions(String[] permissions, PermissionListener listener) {
        // The listener is set before the request so the result reaches this request's callbacks.
        getInstance().fragment.setListener(listener);
        getInstance().fragment.requestPermissions(permissions);
    }

    public static void gotoPermissionSettingView() {
        Activity activity = AppActivity.getAppActivity();
        // On MIUI the vendor permission editor is tried first, but only if some activity resolves
        // the intent, since starting an unresolved intent throws ActivityNotFoundException.
        // Otherwise the standard app details page opens.
        if (TextUtils.equals(BrandUtils.getSystemInfo().getOs(), "sys_miui")) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (infos.size() > 0) {
                activity.startActivity(intent);
                return;
            }
        }

        //跳转到应用设置界面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the details page opens for it.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);

        activity.startActivity(intent);
    }

    private PermissionFragment getPermissionsFragment(FragmentActivity activity) {
        PermissionFragment permissionFragment =
                (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
        boolean isNewInstance = permissionFragment == null;

        if (isNewInstance) {
            permissionFragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(permissionFragment, TAG)
                    .commit();

            // commit only schedules the add. Executing pending transactions attaches the fragment
            // at once, before any request goes through it.
            fragmentManager.executePendingTransactions();
        }

        return permissionFragment;
    }
}
