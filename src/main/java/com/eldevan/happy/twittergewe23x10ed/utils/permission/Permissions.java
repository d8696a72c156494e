/*
 * Handles runtime permission requests. `request` drops permissions the activity already holds; if
 * any remain, it attaches a headless `PermissionFragment` that asks the system for them. The
 * system's answer goes through `onRequestPermissionsResult`, which sorts each permission into
 * granted, denied or permanently denied lists for the `Result` callback. An activity that is not a
 * `FragmentActivity` must forward its own result callback to that static method.
 */
package com.eldevan.happy.twittergewe23x10ed.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Permissions {

    public interface Result {

        void onPermissionGranted(int task, List<String> granted);

        void onPermissionDenied(int task, List<String> denied, List<String> permanentlyDenied);

    }

    public static class PermissionFragment extends Fragment {

        private static final String TAG = "permission_fragment_tag";

        private Result result;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The stored callback is used here, then the fragment removes itself, so the next
            // request re-adds a fragment through `getInstance`.
            Permissions.onRequestPermissionsResult(requireActivity(), requestCode, permissions, grantResults, result);
            finish();
        }

        private void request(int task, Result result, List<String> permissions) {
            this.result = result;
            // The task doubles as the request code, so the answer reports the same task. Only the
            // permissions still missing are asked for.
            this.requestPermissions(permissions.toArray(new String[0]), task);
        }

        private void finish() {
            requireFragmentManager().beginTransaction().remove(this).commit();
        }

        private static PermissionFragment getInstance(FragmentManager fragmentManager) {
            // Looking the fragment up by tag reuses an attached instance instead of stacking a new
            // one. Retaining it keeps the stored callback across configuration changes.
            PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new PermissionFragment();
                fragment.setRetainInstance(true);
            }
            if (!fragment.isAdded()) {
                fragmentManager
                        .beginTransaction()
                        .add(fragment, TAG)
                        .commitNow();
            }
            return fragment;
        }
    }

    /**
     * 注意点：
     * <p>
     * 低于6.0（sdk 23）直接全部回调 granted
     * <p>
     * 有权限被拒绝时只回调 denied 和 permanentlyDenied，两者同时回调；全部允许时才回调 granted
     */

    public static void request(Activity activity, Result result, String... permissions) {
        // Without an explicit task, 23 is used as both task and request code.
        request(activity, 23, result, permissions);
    }

    public static void request(Activity activity, int task, Result result, String... permissions) {
        // 低于 sdk 23 直接全部回调 granted
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result.onPermissionGranted(task, Arrays.asList(permissions));
            return;
        }
        List<String> needAskPermissions = new ArrayList<>();
        for (String per : permissions) {
            if (activity.checkSelfPermission(per)
                    == PackageManager.PERMISSION_DENIED) {
                needAskPermissions.add(per);
            }
        }
        if (needAskPermissions.isEmpty()) {
            result.onPermissionGranted(task, Arrays.asList(permissions));
        } else {
            if (activity instanceof FragmentActivity) {
                PermissionFragment.getInstance(((FragmentActivity) activity).getSupportFragmentManager())
                        .request(task, result, needAskPermissions);
            } else {
                Log.w("Permissions", "Must override onRequestPermissionsResult");
                // This branch asks for the whole input array, not just `needAskPermissions`.
                activity.requestPermissions(permissions, task);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int task, String[] permissions, int[] grantResults, Result result) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> permanentlyDenied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // A denial with no rationale to show counts as permanent. Such a permission is
                // also in `denied`, so `permanentlyDenied` is always a subset of `denied`.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permanentlyDenied.add(permission);
                }
            }
        }
        if (denied.isEmpty() && permanentlyDenied.isEmpty()) {
            // If the system returns empty arrays, for example when the request is interrupted,
            // neither callback fires.
            if (!granted.isEmpty()) result.onPermissionGranted(task, granted);
        } else {
            result.onPermissionDenied(task, denied, permanentlyDenied);
        }
    }

    private Permissions() {
        // Throwing here blocks instantiation even when the private constructor is reached through
        // reflection.
        throw new RuntimeException("prevent reflection");
    }
}
