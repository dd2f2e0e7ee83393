/*
 * Asks for runtime permissions in two steps. requestPermissions first drops permissions already
 * granted. If any remain, it hands them to PermissionActivity through an intent extra and that
 * activity's static callback; otherwise it answers true at once. getInstance lazily creates one
 * shared instance.
 */
package com.draviza.mediation.permissionsHandler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class PermissionRequester {

    public interface PermissionCallback{
        public void onResult(Boolean isPermissionGranted);
    }

    Activity activity=null;
    ArrayList<String>permissionList=new ArrayList<String>();

    private static PermissionRequester instance;
    private PermissionRequester() {

    }
    public static PermissionRequester getInstance() {
        if(instance==null)
            instance = new PermissionRequester();

        return instance;
    }


    private  ArrayList<String> filterUngrantedPermissions(Activity activity, ArrayList<String> list) {
        ArrayList<String> filteredPermissions = new ArrayList<String>();
        for (String permission : list) {
            if (!isPermissionGranted(permission, activity)) {
                filteredPermissions.add(permission);
            }
        }
        return filteredPermissions;
    }

    private  ArrayList<String> toList(String... permissions) {
        ArrayList<String> list = new ArrayList<String>();
        for (String permission : permissions) {
            list.add(permission);
        }
        return list;
    }

    private boolean isPermissionGranted(String permission, Activity activity) {
        // On API 22 and below, every permission counts as granted. The filter then returns an
        // empty list and requestPermissions answers true without prompting.
        return !isRuntimePermissionNeeded() || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    public void requestPermissions(Activity act, PermissionCallback callback, String... permissions){
        ArrayList<String >list=filterUngrantedPermissions(act,toList(permissions));
        // Example: a request for CAMERA and a location permission where CAMERA is already granted
        // leaves only the location permission, and the activity is launched for it. No permissions
        // at all also yields an empty list and an immediate true.
        if(list.size()>0) {
            // Set before startActivity because PermissionActivity reads this static field when the
            // result arrives.
            PermissionActivity.callback=callback;
            Intent permissionRequestIntent = new Intent(act, PermissionActivity.class).putExtra("permissions",list);
            act.startActivity(permissionRequestIntent);
        }
        else{
            callback.onResult(true);
        }
    }
}
