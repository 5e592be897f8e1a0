/*
 * Reports the result of a KbPermission request, with the code given to requestCode and the list of
 * permissions that was asked for.
 */
package com.fenrolin.accountbook.permissutil;

public interface KbPermissionListener {
    void onPermit(int requestCode, String... permission);

    void onCancel(int requestCode, String... permission);
}
