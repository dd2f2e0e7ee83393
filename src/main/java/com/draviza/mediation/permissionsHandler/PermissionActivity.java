/*
 * Shows the system runtime-permission prompt for PermissionRequester and reports one
 * granted-or-denied boolean to a shared static callback, then closes itself. The permission names
 * come from the launching intent's "permissions" extra. The requester must set the callback before
 * it starts this activity.
 */
package com.draviza.mediation.permissionsHandler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
    /**
     * Static so the requester can pass the callback without putting it in the intent. Each new
     * request overwrites it, so only the latest caller is notified.
     */
    static PermissionRequester.PermissionCallback callback;
    private ArrayList<String> pendingPermissions=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if(intent!=null&&intent.hasExtra("permissions")) {
            //create status bar transparent
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            try {
                // If the extra is not an ArrayList, the cast throws. If it is null, toArray
                // throws. Either way the catch below reports false and finishes.
                pendingPermissions = (ArrayList<String>) intent.getSerializableExtra("permissions");
                // The request code 6937 must match the check in onRequestPermissionsResult, or the
                // result is never reported.
                ActivityCompat.requestPermissions(this,pendingPermissions.toArray(new String[pendingPermissions.size()]),6937);
            }catch (Exception e){
                e.printStackTrace();
                if(callback!=null){
                    callback.onResult(false);
                }
                finish();
            }
        }
        else{
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if(requestCode==6937){
            try {
                if (callback != null && grantResults != null) {
                    // Starts false for an empty result array, so an interrupted request counts as
                    // denied. Any non-granted entry also makes it false, e.g. {GRANTED, DENIED}
                    // gives false.
                    boolean isAllGranted = grantResults.length > 0;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllGranted = false;
                        }
                    }
                    if (isAllGranted) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                }
                else{
                    if(callback!=null) {
                        callback.onResult(false);
                    }
                }
                finish();
            }
            catch (Exception e){
                e.printStackTrace();
                if(callback!=null){
                    callback.onResult(false);
                }
                finish();
            }
        }
    }
}
