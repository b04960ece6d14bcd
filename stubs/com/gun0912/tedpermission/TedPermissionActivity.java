// Stand-in for TedPermission (the served 3.x has another API): shows the rationale, asks the system for the
// missing permissions, shows the denied message if any stays denied, then answers the pending listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the missing permissions and both messages from the intent extras. A given rationale must
 * be dismissed before the system request, and a given denied message before the answer. answer()
 * takes and clears the static listener before finishing, so each pending check is answered at most
 * once.
 */
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale_message";
    static final String EXTRA_DENIED = "denied_message";
    private static final int REQUEST_PERMISSIONS = 10;

    static PermissionListener pendingListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        String rationale = getIntent().getStringExtra(EXTRA_RATIONALE);
        if (rationale == null || rationale.isEmpty()) {
            requestMissing();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestMissing();
                    }
                })
                .show();
    }

    private void requestMissing() {
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // An interrupted request answers with empty arrays: what has no grant stays denied.
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        final ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED);
        if (denied.isEmpty() || deniedMessage == null || deniedMessage.isEmpty()) {
            answer(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(deniedMessage)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(denied);
                    }
                })
                .show();
    }

    private void answer(ArrayList<String> denied) {
        PermissionListener listener = pendingListener;
        pendingListener = null;
        finish();
        if (listener == null) {
            return;
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
