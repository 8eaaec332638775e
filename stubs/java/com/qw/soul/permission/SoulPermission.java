// Stand-in for the SoulPermission library, which no registry serves. Permissions are checked with
// ContextCompat.checkSelfPermission; missing ones are requested from the activity in front through
// a headless fragment (from Android 6.0; before that they are reported denied), and the outcome
// goes to the caller's listener. A request made while no activity is in front waits for the next
// one to resume.
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SoulPermission {
    private static SoulPermission instance;

    private final Application application;
    private Activity resumedActivity;
    private final List<RequestFragment> waiting = new ArrayList<>();

    public static synchronized SoulPermission getInstance() {
        if (instance == null) {
            instance = new SoulPermission(currentApplication());
        }
        return instance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private SoulPermission(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
                for (RequestFragment request : waiting) {
                    request.addTo(activity);
                }
                waiting.clear();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        String[] names = permissions.getPermissionsString();
        List<String> missing = new ArrayList<>();
        for (String name : names) {
            if (ContextCompat.checkSelfPermission(application, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        // A new int[] is all zeros, which is PERMISSION_GRANTED.
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(results(names, new int[names.length]));
        } else if (Build.VERSION.SDK_INT < 23) {
            int[] denied = new int[missing.size()];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            listener.onPermissionDenied(results(missing.toArray(new String[0]), denied));
        } else {
            RequestFragment request = new RequestFragment();
            request.names = names;
            request.missing = missing.toArray(new String[0]);
            request.listener = listener;
            if (resumedActivity != null) {
                request.addTo(resumedActivity);
            } else {
                waiting.add(request);
            }
        }
    }

    /** Opens this app's page in the system settings, where its permissions can be changed. */
    public void goPermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", application.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    private static Permission[] results(String[] names, int[] grantResults) {
        Permission[] permissions = new Permission[names.length];
        for (int i = 0; i < names.length; i++) {
            permissions[i] = new Permission(names[i], grantResults[i]);
        }
        return permissions;
    }

    /** Asks the system for the missing permissions and removes itself when the answer comes. */
    public static class RequestFragment extends Fragment {
        String[] names;
        String[] missing;
        CheckRequestPermissionsListener listener;

        void addTo(Activity activity) {
            activity.getFragmentManager().beginTransaction().add(this, "soul_permission").commitAllowingStateLoss();
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // Recreated by the system after the request was made: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<Permission> refused = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(new Permission(permissions[i], grantResults[i]));
                }
            }
            // An interrupted request comes back with no results: everything asked for is refused.
            if (permissions.length == 0) {
                for (String name : missing) {
                    refused.add(new Permission(name, PackageManager.PERMISSION_DENIED));
                }
            }
            if (refused.isEmpty()) {
                listener.onAllPermissionOk(results(names, new int[names.length]));
            } else {
                listener.onPermissionDenied(refused.toArray(new Permission[0]));
            }
        }
    }
}
