/*
 * Builds a runtime permission request by chaining with, requestCode, permission and callBack, then
 * calling send. If every permission is already held, send calls onPermit at once. Otherwise it
 * attaches a headless PermissionFragment that holds this request, asks the system for the whole
 * list and reports onPermit or onCancel from the result. The activity must be a FragmentActivity,
 * and permission and callBack must be called before send.
 */
package com.fenrolin.accountbook.permissutil;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * 权限申请：已授权直接 onPermit；否则由一个无界面的 Fragment 申请并把结果交给监听
 */
public class KbPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions;
    private KbPermissionListener listener;

    private KbPermission(Activity activity) {
        this.activity = activity;
    }

    public static KbPermission with(Activity activity) {
        return new KbPermission(activity);
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void send() {
        // Stops at the first permission not yet granted; an empty list counts as all granted and
        // goes straight to onPermit.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                PermissionFragment fragment = new PermissionFragment();
                // The fragment keeps this builder so it can read the permissions, the request code
                // and the listener.
                fragment.request = this;
                ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                        .add(fragment, "KbPermission").commitNowAllowingStateLoss();
                return;
            }
        }
        listener.onPermit(requestCode, permissions);
    }

    public static class PermissionFragment extends Fragment {
        KbPermission request;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining the instance keeps the request field through a configuration change, so
            // the result still reaches the listener.
            setRetainInstance(true);
            // Asks for every permission in the list, including ones already held; the support
            // library accepts only request codes that fit in the lower 16 bits.
            requestPermissions(request.permissions, request.requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself first, so a later send adds a fresh one.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // An empty result, which the system gives when the request is interrupted, counts as
            // refused; otherwise every entry must be granted, so [GRANTED, DENIED] leads to
            // onCancel.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                request.listener.onPermit(requestCode, permissions);
            } else {
                request.listener.onCancel(requestCode, permissions);
            }
        }
    }
}
