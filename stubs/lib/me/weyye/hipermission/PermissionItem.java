// Stand-in for me.weyye HiPermission PermissionItem (not served): a permission with its display name and icon.
package me.weyye.hipermission;

public class PermissionItem {
    private final String permission;
    private final String name;
    private final int iconRes;

    public PermissionItem(String permission, String name, int iconRes) {
        this.permission = permission;
        this.name = name;
        this.iconRes = iconRes;
    }

    public String getPermission() {
        return permission;
    }

    public String getName() {
        return name;
    }

    public int getIconRes() {
        return iconRes;
    }
}
