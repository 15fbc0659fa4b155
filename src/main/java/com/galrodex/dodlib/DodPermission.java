/*
 * Asks for Android runtime permissions and shows the caller's text when asking again or when the
 * user refuses. Create uses reflection to collect the string value of every public field of
 * Manifest.permission into a set, and IsPermissionGranted sends a request only for names found in
 * that set. The result must be passed from the activity to onRequestPermissionsResult, which
 * reacts only to this class's own request code and shows a toast for each denial. The microphone
 * check uses request code 0, so its results are ignored by that callback.
 */
package com.galrodex.dodlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class DodPermission extends DodLibBaseMgr {
    private final int DOD_PERMISSIONS_REQUEST_CODE = 451365;
    private final Set<String> mPermissions = new HashSet<String>();
    private Activity mActivity;
    private String mToastDesc;

    public DodPermission() {
    }

    public boolean Create(Activity activity) {
        this.mActivity = activity;
        this.initializePermissionsMap();
        return true;
    }

    private void initializePermissionsMap() {
        Field[] fields = Manifest.permission.class.getFields();

        for(int i = 0; i < fields.length; ++i) {
            Field field = fields[i];
            String name = null;

            try {
                // The fields are static, so the object argument is ignored.
                name = (String)field.get("");
            } catch (IllegalAccessException e) {
                // 无法读取的字段按null加入
            }

            this.mPermissions.add(name);
        }

    }

    /**
     * Returns true below API 23, when permissions are granted at install time. It also returns
     * true for names not in the set, which are never requested. After sending a request it returns
     * false, and the answer arrives later through onRequestPermissionsResult.
     */
    public boolean IsPermissionGranted(String permission, String toastDesc) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if(this.mActivity == null)
                return false;

            // Stored for the callback; if requests overlap, the callback uses the text from the
            // most recent call.
            mToastDesc = toastDesc;

            boolean shouldAsk = ContextCompat.checkSelfPermission(this.mActivity, permission) != PackageManager.PERMISSION_GRANTED && this.mPermissions.contains(permission);
            if(!shouldAsk)
                return true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, permission))
                Toast.makeText(this.mActivity, this.mToastDesc, Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(this.mActivity, new String[]{permission}, DOD_PERMISSIONS_REQUEST_CODE);

            return false;
        }
    }

    /**
     * Create must have run, since mActivity is used directly. Returns the state before any
     * request; a denied permission returns false while the request is still pending.
     */
    public boolean CheckAndRequesetMicroPhonePermission() {
        boolean isPermissionOn = true;
        Context context = mActivity.getApplicationContext();
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            isPermissionOn = false;
        }

        if (!isPermissionOn) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.RECORD_AUDIO)) {
                //do nothing
            }
            ActivityCompat.requestPermissions(mActivity, new String[]{ Manifest.permission.RECORD_AUDIO }, 0);
        }

        return isPermissionOn;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != DOD_PERMISSIONS_REQUEST_CODE)
            return;

        // An empty result array is treated as a refusal, so the toast is shown.
        if (grantResults.length == 0) {
            Toast.makeText(mActivity, mToastDesc, Toast.LENGTH_LONG).show();
            return;
        }

        // Requests sent by IsPermissionGranted carry one permission, so at most one toast appears
        // per result.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(mActivity, mToastDesc, Toast.LENGTH_LONG).show();
            }
        }
    }
}
