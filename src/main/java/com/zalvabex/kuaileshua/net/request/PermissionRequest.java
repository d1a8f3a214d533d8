/*
 * Signed request carrying permission names as an array and one place string.
 */
package com.zalvabex.kuaileshua.net.request;

public class PermissionRequest extends BaseRequest {

    private String[] permissionName;
    private String permissionPlace;

    public void setPermissionName(String[] permissionName) {
        this.permissionName = permissionName;
    }

    public void setPermissionPlace(String permissionPlace) {
        this.permissionPlace = permissionPlace;
    }
}
