/*
 * Robolectric tests of PermissionRequester and PermissionActivity. The request helper drives the
 * real flow: the requester starts PermissionActivity through an intent, the test builds that
 * activity from the intent, and it checks that the activity asked the system for CAMERA with code
 * 6937. Each test then feeds a result into onRequestPermissionsResult and checks both the answers
 * collected in results and that the activity finishes. Further tests cover the already-granted
 * shortcut and an activity started without permissions.
 */
package com.draviza.mediation.permissionsHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * Every answer the requester delivers, in order. JUnit makes a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<Boolean> results = new ArrayList<>();
    /**
     * The calling activity, built anew for each test instance.
     */
    private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

    /** Requests CAMERA as an app does and returns the PermissionActivity it starts, after it asked the system. */
    private PermissionActivity request() {
        // The callback is results::add, so each answer is appended in order.
        PermissionRequester.getInstance().requestPermissions(app, results::add, Manifest.permission.CAMERA);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started activities, so the test builds PermissionActivity
        // from the captured intent. Setup runs it up to resumed, which is when it asks the system.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The result calls in the tests below must pass this same code back.
        assertEquals(6937, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        return activity;
    }

    @Test
    public void grantedRequestAnswersTrueAndFinishes() {
        PermissionActivity activity = request();
        // A granted CAMERA result must produce exactly one true answer and close the activity.
        activity.onRequestPermissionsResult(6937, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(true), results);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedOrInterruptedRequestAnswersFalse() {
        PermissionActivity activity = request();
        // A denial must still close the activity. Its false answer is checked together with the
        // next one below.
        activity.onRequestPermissionsResult(6937, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        // an interrupted request returns empty arrays
        PermissionActivity interrupted = request();
        // Android reports an interrupted request with empty arrays. This must count as a denial
        // rather than fail on a missing first entry.
        interrupted.onRequestPermissionsResult(6937, new String[0], new int[0]);
        // Two requests give two answers, the denied one and the interrupted one, and both are
        // false.
        assertEquals(List.of(false, false), results);
        assertTrue(interrupted.isFinishing());
    }

    @Test
    public void alreadyGrantedAnswersTrueWithoutStartingAnything() {
        // Granting through the application's shadow makes the permission check pass, so the
        // requester answers before returning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequester.getInstance().requestPermissions(app, results::add, Manifest.permission.CAMERA);
        assertEquals(List.of(true), results);
        // The null result shows that the shortcut starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void startedWithoutPermissionsFinishesAtOnce() {
        // Built with its default intent and no permissions to ask for.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // Null means the activity never asked the system.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
