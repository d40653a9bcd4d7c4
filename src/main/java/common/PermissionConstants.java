package common;

import android.Manifest;

/**
 * Runtime permissions the screens ask for.
 */
public class PermissionConstants {
    /** Asked at login: storage, location, phone state, camera. */
    public static String[] permArray_base = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};
    /** Asked before picking pictures. */
    public static String[] permArray_write = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
