// Stand-in for the SoulPermission library, which no registry serves: the outcome for a group of
// permissions; onPermissionDenied gets the ones refused.
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

public interface CheckRequestPermissionsListener {
    void onAllPermissionOk(Permission[] allPermissions);

    void onPermissionDenied(Permission[] refusedPermissions);
}
