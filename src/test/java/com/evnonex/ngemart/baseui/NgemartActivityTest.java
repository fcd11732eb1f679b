/*
 * Runs NgemartActivity under Robolectric with a subclass that records which permission hooks fire.
 * One group of tests checks that ThreadStart calls a ThreadHandler's steps in order, with only
 * onBackground off the UI thread. Errors from onPrepare or onBackground must reach onError and
 * then onFinish. The other group checks that storage is requested when the activity is created,
 * and that each permission result reaches its own granted or denied hook. Because the main looper
 * runs on the test thread, the test waits by idling that looper until onFinish has been recorded.
 */
package com.evnonex.ngemart.baseui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = NgemartAppContext.class)
public class NgemartActivityTest {

    /**
     * Each overridden hook appends its name, so a test can compare the exact sequence of hooks
     * with one list.
     */
    public static class HookActivity extends NgemartActivity {
        final List<String> hooks = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, because a theme applied after the window's
            // views are built has no effect on them.
            setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
        }

        @Override protected void OnPermissionAccessLocationGranted() { hooks.add("LocationGranted"); }
        @Override protected void OnPermissionAccessLocationDenied() { hooks.add("LocationDenied"); }
        @Override protected void OnPermissionCallPhoneGranted() { hooks.add("CallPhoneGranted"); }
        @Override protected void OnPermissionStorageGranted() { hooks.add("StorageGranted"); }
        @Override protected void OnPermissionStorageDenied() { hooks.add("StorageDenied"); }
    }

    /** Records each step with the thread it ran on; onBackground returns or throws `outcome`. */
    private static class Recorder implements NgemartActivity.ThreadHandler<String> {
        /**
         * The worker thread and the UI thread both append to this list, so every access locks on
         * it.
         */
        final List<String> steps = new ArrayList<>();
        final Thread main = Thread.currentThread();
        /**
         * A String is returned from onBackground; an Exception is thrown from it instead.
         */
        final Object outcome;
        final boolean failPrepare;
        Exception error;

        Recorder(Object outcome, boolean failPrepare) {
            this.outcome = outcome;
            this.failPrepare = failPrepare;
        }

        private void step(String name) {
            synchronized (steps) {
                steps.add(name + (Thread.currentThread() == main ? "@ui" : "@worker"));
            }
        }

        @Override public void onPrepare() throws Exception {
            step("prepare");
            if (failPrepare) throw new IllegalStateException("prepare");
        }
        @Override public String onBackground() throws Exception {
            step("background");
            if (outcome instanceof Exception) throw (Exception) outcome;
            return (String) outcome;
        }
        @Override public void onError(Exception ex) { error = ex; step("error"); }
        @Override public void onSuccess(String result) { step("success:" + result); }
        @Override public void onFinish() { step("finish"); }

        /**
         * Idles the main looper so that callbacks posted from the worker can run. It then checks
         * whether the last step is onFinish, and retries up to 500 times with a 10 ms pause, which
         * is about five seconds. It returns a copy, so the list cannot change under later
         * assertions.
         */
        List<String> awaitFinish() throws InterruptedException {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (steps) {
                    if (!steps.isEmpty() && steps.get(steps.size() - 1).startsWith("finish"))
                        return new ArrayList<>(steps);
                }
                Thread.sleep(10);
            }
            throw new AssertionError("onFinish never ran: " + steps);
        }
    }

    private HookActivity start() {
        return Robolectric.buildActivity(HookActivity.class).setup().get();
    }

    @Test
    public void threadHandlerRunsPrepareBackgroundSuccessFinishInOrder() throws Exception {
        HookActivity activity = start();
        Recorder recorder = new Recorder("done", false);
        // Expected sequence: prepare on the UI thread, background on a worker, then the returned
        // "done" reaches onSuccess before onFinish.
        activity.ThreadStart(recorder);
        assertEquals(List.of("prepare@ui", "background@worker", "success:done@ui", "finish@ui"), recorder.awaitFinish());
    }

    @Test
    public void threadHandlerErrorsGoToOnErrorThenOnFinish() throws Exception {
        HookActivity activity = start();
        Exception failure = new Exception("server down");
        Recorder background = new Recorder(failure, false);
        // The two-argument overload must give the same sequence, with onError in place of
        // onSuccess.
        activity.ThreadStart(background, true);
        assertEquals(List.of("prepare@ui", "background@worker", "error@ui", "finish@ui"), background.awaitFinish());
        // onError receives the same exception object that onBackground threw, not a wrapper around
        // it.
        assertSame(failure, background.error);

        Recorder prepare = new Recorder("unused", true);
        activity.ThreadStart(prepare);
        // When onPrepare throws, onBackground is skipped entirely, but onError and onFinish still
        // run.
        assertEquals(List.of("prepare@ui", "error@ui", "finish@ui"), prepare.awaitFinish());
        assertEquals("prepare", prepare.error.getMessage());
    }

    @Test
    public void storageIsAskedAtCreationAndItsResultReachesTheStorageHooks() {
        HookActivity activity = start();
        // Creating the activity must already have requested storage, since no test code asks for
        // it.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Asking for a permission fires no hook; only the result does.
        assertEquals(List.of(), activity.hooks);

        // One denied result out of the two is enough to choose the denied hook.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("StorageDenied"), activity.hooks);

        // With both storage permissions already held, a newly created activity goes to the granted
        // hook while it is being created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(List.of("StorageGranted"), start().hooks);
    }

    @Test
    public void locationAndCallPhoneResultsReachTheirOwnHooks() {
        // With storage held no request is pending, which would make Android deny the next one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HookActivity activity = start();
        // start() has just added "StorageGranted", which is cleared so that only the hooks below
        // are counted.
        activity.hooks.clear();

        // Both location results are granted, which must produce exactly one "LocationGranted".
        activity.RequestAccessLocationPermission();
        ShadowActivity.PermissionsRequest location = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(location.requestCode, location.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The phone request must ask for CALL_PHONE alone, and no hook may run before its result
        // arrives.
        activity.RequestCallPhonePermission();
        ShadowActivity.PermissionsRequest phone = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(phone.requestedPermissions));
        assertEquals(List.of("LocationGranted"), activity.hooks);

        // Once held, the call goes straight to the granted hook.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // This time no result is delivered, so the hook that appears can only come from the call
        // itself.
        activity.RequestCallPhonePermission();
        assertEquals(List.of("LocationGranted", "CallPhoneGranted"), activity.hooks);
    }
}
