/*
 * Asks for runtime permissions named by group and reports a single boolean through Callback.
 * requestPermission expands each group with permissionsOf and collects every permission not yet
 * granted, without duplicates. When nothing is missing it answers true at once. For a
 * FragmentActivity it adds a headless RequestFragment that holds the list and the callback; the
 * fragment sends the request in onCreate, reduces the results to all-granted or not, removes
 * itself and then calls back. A plain Activity gets the system request, but its callback receives
 * false straight away, without waiting for the user's answer.
 */
package com.talvinex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by group name ("calendar", "camera"; any other text is taken as a permission
 * name). The answer comes back through Callback on the main thread: at once when everything is
 * already granted, otherwise after the system dialog, received by a small headless fragment so the
 * activity needs no onRequestPermissionsResult of its own.
 */
public class MeowPermissionUtils {

    /**
     * One request code for both paths; RequestFragment ignores results that carry any other code.
     */
    private static final int REQUEST_CODE = 0x4d50;
    private static final String FRAGMENT_TAG = "meow_permission_request";
    /**
     * Created lazily under the class lock in getInstance; it holds no per-request state, which
     * lives in each RequestFragment.
     */
    private static MeowPermissionUtils instance;

    public interface Callback {
        void callback(boolean isAllGranted);
    }

    public static synchronized MeowPermissionUtils getInstance() {
        if (instance == null) {
            instance = new MeowPermissionUtils();
        }
        return instance;
    }

    public void requestPermission(Activity activity, Callback callback, String... groups) {
        List<String> missing = new ArrayList<String>();
        for (String group : groups) {
            for (String permission : permissionsOf(group)) {
                // The contains check keeps a permission reached by two groups from being asked
                // twice, e.g. "calendar" together with "android.permission.READ_CALENDAR".
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                        && !missing.contains(permission)) {
                    missing.add(permission);
                }
            }
        }
        // This also covers a call with no groups at all, which gets true.
        if (missing.isEmpty()) {
            callback.callback(true);
            return;
        }
        String[] permissions = missing.toArray(new String[0]);
        // The fields are set on the instance before it is added, so onCreate finds them when the
        // commit runs; commitAllowingStateLoss lets the add go through even after the activity has
        // saved its state.
        if (activity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = permissions;
            fragment.callback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            // This false is reported before the user answers, so it does not mean the permission
            // was denied.
            callback.callback(false);
        }
    }

    private static String[] permissionsOf(String group) {
        if ("calendar".equals(group)) {
            return new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        }
        if ("camera".equals(group)) {
            return new String[]{Manifest.permission.CAMERA};
        }
        // Any other name is passed through unchanged as a permission string.
        return new String[]{group};
    }

    /** Asks for the permissions once, reports the answer, then removes itself. */
    public static class RequestFragment extends Fragment {

        /**
         * Filled in by requestPermission before the fragment is added; null in a fragment the
         * system created on its own.
         */
        String[] permissions;
        Callback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Re-created by the system after the request was lost: nothing to report.
                remove();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty grantResults counts as not granted; otherwise any single denial makes the
            // answer false.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            // The callback is read before remove, so the answer still reaches the caller after the
            // fragment is taken off.
            Callback cb = callback;
            remove();
            if (cb != null) {
                cb.callback(allGranted);
            }
        }

        private void remove() {
            // isAdded keeps remove from touching the fragment manager once the fragment is
            // detached.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
