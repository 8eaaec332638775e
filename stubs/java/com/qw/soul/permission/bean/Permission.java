// Stand-in for the SoulPermission library, which no registry serves: one permission with the
// result of checking or requesting it (PackageManager.PERMISSION_GRANTED or _DENIED).
package com.qw.soul.permission.bean;

public class Permission {
    public final String permissionName;
    public final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }
}
