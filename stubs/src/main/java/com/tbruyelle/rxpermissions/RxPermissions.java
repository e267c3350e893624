// Stand-in for RxPermissions (RxJava 1 line): emits whether the permissions are granted now (ContextCompat.checkSelfPermission).
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class RxPermissions {
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    /**
     * Both request methods only read the current grant state and never prompt, unlike
     * RxPermissions, which asks the user for missing permissions.
     */
    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }

    /** One value per permission. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> results = new ArrayList<>();
        for (String permission : permissions) {
            results.add(new Permission(permission, isGranted(permission)));
        }
        return Observable.from(results);
    }
}
