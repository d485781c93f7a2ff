/*
 * Keeps one shared list of pending requests, each pairing an action with the permissions it still
 * waits for. A request first drops the permissions already granted. If none remain, its action
 * runs at once; otherwise the missing ones go to the system dialog under one request code. When
 * results arrive, each pending request is checked against them. Its first denied permission
 * removes it and is reported to onDenied. Once its waiting set is empty, it is removed and told it
 * was granted.
 */
package com.lorbera.framework.runtimepermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Asks for the permissions that are missing and tells each waiting action the answer; the
 * activity hands the answers on through notifyPermissionsChange.
 */
public class PermissionsManager {

    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<Pending> pendings = new ArrayList<>();

    private static class Pending {
        final Set<String> waiting = new HashSet<>();
        final PermissionsResultAction action;

        Pending(PermissionsResultAction action) {
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        Pending pending = new Pending(action);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending.waiting.add(permission);
            }
        }
        // Example: asking for camera and storage with camera already granted leaves only storage
        // waiting, so only storage is requested. With both granted, onGranted runs now and nothing
        // is stored.
        if (pending.waiting.isEmpty()) {
            action.onGranted();
            return;
        }
        pendings.add(pending);
        ActivityCompat.requestPermissions(activity, pending.waiting.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * The request code is not checked, so each answer is matched against each pending request by
     * permission name. A request whose permissions are absent from this answer stays pending.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<Pending> granted = new ArrayList<>();
        List<Pending> denied = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        synchronized (this) {
            Iterator<Pending> iterator = pendings.iterator();
            while (iterator.hasNext()) {
                Pending pending = iterator.next();
                for (int i = 0; i < permissions.length; i++) {
                    if (!pending.waiting.contains(permissions[i])) {
                        continue;
                    }
                    if (results[i] != PackageManager.PERMISSION_GRANTED) {
                        denied.add(pending);
                        deniedPermissions.add(permissions[i]);
                        iterator.remove();
                        break;
                    }
                    pending.waiting.remove(permissions[i]);
                }
                // A request that hit a denial was already removed through the iterator, so this
                // check keeps it from being removed a second time, which the iterator would
                // reject, and from being reported as granted too.
                if (pending.waiting.isEmpty() && !denied.contains(pending)) {
                    granted.add(pending);
                    iterator.remove();
                }
            }
        }
        // denied and deniedPermissions are filled in step, so index i pairs a request with the
        // permission that failed it. Actions run only after the loop ends, so an action that
        // starts a new request cannot change the list while it is being iterated.
        for (int i = 0; i < denied.size(); i++) {
            denied.get(i).action.onDenied(deniedPermissions.get(i));
        }
        for (Pending pending : granted) {
            pending.action.onGranted();
        }
    }
}
