/*
 * Runs a subclass's background work through RunThreadHandler, which every ThreadStart variant, the
 * swipe-refresh hook and the pool classes share, so the UI-thread steps always bracket the worker
 * step. Both executors are static, so all activities and fragments queue on the same workers. Each
 * dialog helper checks isFinishing and catches display failures, while error variants first report
 * the exception to NgemartAlert and log it. For permissions, onCreate and the Request methods
 * either call a hook directly or ask the system. onRequestPermissionsResult then maps the request
 * code to a hook that subclasses override, since every hook is empty here.
 */
package com.evnonex.ngemart.baseui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.evnonex.ngemart.baseui.component.NgemartAlert;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base activity of the library: background work through ThreadHandler, uniform dialogs, snackbars
 * and toasts, the progress dialog, and runtime permissions reported through the OnPermission hooks.
 */
public class NgemartActivity extends AppCompatActivity {

    /**
     * Tag for every log line this class writes, including the error dialogs and snackbars.
     */
    private static final String TAG = "NgemartActivity";

    /**
     * Request codes that onRequestPermissionsResult switches on; they must stay distinct or one
     * group's result reaches another group's hooks.
     */
    private static final int REQUEST_ACCESS_LOCATION = 7001;
    private static final int REQUEST_CALL_PHONE = 7002;
    private static final int REQUEST_STORAGE = 7003;

    /**
     * A location request counts as granted only when both entries come back granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CALL_PHONE_PERMISSIONS = {Manifest.permission.CALL_PHONE};
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** ThreadStart(handler) runs one task after another; ThreadStart(handler, true) runs in parallel. */
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Shared with SERIAL_EXECUTOR by every instance: a long serial task on one screen delays
     * serial tasks started from any other screen, while this pool adds threads as needed.
     */
    private static final ExecutorService PARALLEL_EXECUTOR = Executors.newCachedThreadPool();

    /** Null until the first startProgressDialog. */
    public ProgressDialog progressDialog;

    /**
     * onPrepare runs on the UI thread, onBackground on a worker, then onSuccess or onError on the
     * UI thread, and onFinish last in every case.
     */
    public interface ThreadHandler<T> {
        void onPrepare() throws Exception;

        /**
         * Its return value is passed to onSuccess; a throw skips onSuccess and goes to onError
         * instead.
         */
        T onBackground() throws Exception;

        void onError(Exception ex);

        void onSuccess(T result) throws Exception;

        /**
         * Runs on the UI thread after onError or onSuccess, whichever path was taken.
         */
        void onFinish();
    }

    /**
     * ThreadHandler bound to an activity: every step but onBackground is optional, and errors are
     * shown in the activity's error dialog.
     */
    public static abstract class ThreadHandler2<T> implements ThreadHandler<T> {
        /**
         * May be null; onError then drops the error instead of showing it.
         */
        private final NgemartActivity activity;

        public ThreadHandler2(NgemartActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepare() throws Exception {
        }

        @Override
        public abstract T onBackground() throws Exception;

        @Override
        public void onError(Exception ex) {
            if (activity != null)
                activity.showErrorDialog(ex);
        }

        @Override
        public void onSuccess(T result) throws Exception {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Used by setRefreshListenerStart; OnSwipeRefresh runs on a worker, the other two on the UI
     * thread.
     */
    public interface RefreshLayoutHandler<T> {
        T OnSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout) throws Exception;

        void OnSwipeFinish(SwipeRefreshLayout swipeRefreshLayout, T result);

        void OnSwipeError(SwipeRefreshLayout swipeRefreshLayout, Exception ex);
    }

    /**
     * Runs the ThreadHandler steps: onPrepare on the UI thread (at once when already on it),
     * onBackground on the executor, then the result steps back on the UI thread. A throw in
     * onPrepare or onSuccess is handed to onError.
     */
    static <T> void RunThreadHandler(final Executor executor, final ThreadHandler<T> handler) {
        // Called off the UI thread, the whole method is posted to the main looper and rerun there,
        // so onPrepare never runs on a worker.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> RunThreadHandler(executor, handler));
            return;
        }
        try {
            // When onPrepare throws, onBackground never runs: onError and onFinish are called at
            // once and the executor is not used.
            handler.onPrepare();
        } catch (Exception ex) {
            handler.onError(ex);
            handler.onFinish();
            return;
        }
        executor.execute(() -> {
            // The result stays null on failure, and only one of result and error is set.
            T result = null;
            Exception error = null;
            try {
                result = handler.onBackground();
            } catch (Exception ex) {
                error = ex;
            }
            // Lambdas need effectively final copies of the two outcomes.
            final T finalResult = result;
            final Exception finalError = error;
            // Posting back to the main looper keeps onError, onSuccess and onFinish off the
            // worker; parallel tasks report in the order they finish.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (finalError != null)
                        handler.onError(finalError);
                    else
                        handler.onSuccess(finalResult);
                } catch (Exception ex) {
                    handler.onError(ex);
                }
                handler.onFinish();
            });
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app never asks for storage itself; the storage hooks are always reached from here.
        if (IsPermissionGranted(STORAGE_PERMISSIONS))
            OnPermissionStorageGranted();
        else
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    /**
     * Tasks queue on the shared single worker and run in the order they were submitted.
     */
    public <T> void ThreadStart(ThreadHandler<T> handler) {
        RunThreadHandler(SERIAL_EXECUTOR, handler);
    }

    /**
     * ThreadStart(h, false) behaves exactly like ThreadStart(h).
     */
    public <T> void ThreadStart(ThreadHandler<T> handler, boolean isParallel) {
        RunThreadHandler(isParallel ? PARALLEL_EXECUTOR : SERIAL_EXECUTOR, handler);
    }

    public <T> void ThreadStart2(ThreadHandler2<T> handler) {
        RunThreadHandler(SERIAL_EXECUTOR, handler);
    }

    /**
     * A pull runs OnSwipeRefresh in the background, then OnSwipeFinish or OnSwipeError, and the
     * spinner stops.
     */
    public <T> void setRefreshListenerStart(final SwipeRefreshLayout layout, final RefreshLayoutHandler<T> handler) {
        // Each pull starts one serial task, and calling this again replaces the layout's earlier
        // listener.
        layout.setOnRefreshListener(() -> ThreadStart(new ThreadHandler<T>() {
            @Override
            public void onPrepare() {
            }

            @Override
            public T onBackground() throws Exception {
                // Runs on a worker thread, so changes to the layout's views belong in
                // OnSwipeFinish or OnSwipeError.
                return handler.OnSwipeRefresh(layout);
            }

            @Override
            public void onError(Exception ex) {
                handler.OnSwipeError(layout, ex);
            }

            @Override
            public void onSuccess(T result) {
                handler.OnSwipeFinish(layout, result);
            }

            @Override
            public void onFinish() {
                // Placed in onFinish so the spinner stops after both success and error.
                layout.setRefreshing(false);
            }
        }));
    }

    /**
     * A null exception gives an empty message; a NullPointerException with no message shows its
     * class name through toString.
     */
    private static String MessageOf(Exception ex) {
        if (ex == null)
            return "";
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    /**
     * A dialog shown while the activity finishes can fail to attach to its window, so all dialog
     * helpers skip it then.
     */
    private boolean CanShowDialog() {
        return !isFinishing();
    }

    public void showErrorDialog(Exception ex) {
        showErrorDialog("Error", ex, null);
    }

    public void showErrorDialog(Exception ex, DialogInterface.OnClickListener onOk) {
        showErrorDialog("Error", ex, onOk);
    }

    public void showErrorDialog(String title, Exception ex) {
        showErrorDialog(title, ex, null);
    }

    private void showErrorDialog(String title, Exception ex, DialogInterface.OnClickListener onOk) {
        // Reporting and logging come before the finishing check, so the error is recorded even
        // when no dialog appears.
        NgemartAlert.Notify(ex);
        Log.e(TAG, title, ex);
        // A failure while showing is only logged, so a broken window never turns an error report
        // into a crash.
        try {
            if (CanShowDialog())
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(MessageOf(ex))
                        .setPositiveButton(android.R.string.ok, onOk)
                        .show();
        } catch (Exception e) {
            Log.e(TAG, "error dialog", e);
        }
    }

    public void showInfoDialog(String title, String message) {
        showInfoDialog(title, message, null);
    }

    public void showInfoDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        try {
            if (CanShowDialog())
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, onOk)
                        .show();
        } catch (Exception e) {
            Log.e(TAG, "info dialog", e);
        }
    }

    /**
     * onNegative is tied to the cancel button; dismissing the dialog any other way calls neither
     * listener.
     */
    public void showAskDialog(String title, String message, DialogInterface.OnClickListener onPositive,
                              DialogInterface.OnClickListener onNegative) {
        try {
            if (CanShowDialog())
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, onPositive)
                        .setNegativeButton(android.R.string.cancel, onNegative)
                        .show();
        } catch (Exception e) {
            Log.e(TAG, "ask dialog", e);
        }
    }

    /** The update notice cannot be dismissed except through its button. */
    public void showUpdateInfoDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        try {
            if (CanShowDialog())
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, onOk)
                        .show();
        } catch (Exception e) {
            Log.e(TAG, "update dialog", e);
        }
    }

    private void ShowSnackBar(String message) {
        try {
            // The activity's content root, from which Snackbar looks for a parent to attach to.
            View root = findViewById(android.R.id.content);
            Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            // Snackbar.make throws when it finds no usable parent, and the message then falls back
            // to a toast.
            showAlertToast(message);
        }
    }

    /**
     * Reports and logs the exception, then shows its message through MessageOf.
     */
    public void showErrorSnackBar(Exception ex) {
        NgemartAlert.Notify(ex);
        Log.e(TAG, "error", ex);
        ShowSnackBar(MessageOf(ex));
    }

    public void showErrorSnackBar(String message) {
        ShowSnackBar(message);
    }

    /**
     * Shows the caller's message instead of the exception text, while the exception is still
     * reported and logged.
     */
    public void showErrorSnackBar(String message, Exception ex) {
        NgemartAlert.Notify(ex);
        Log.e(TAG, message, ex);
        ShowSnackBar(message);
    }

    public void showInfoSnackBar(String message) {
        ShowSnackBar(message);
    }

    public void showAlertToast(String message) {
        try {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Log.e(TAG, "toast", e);
        }
    }

    public void showInformationToast(String message) {
        showAlertToast(message);
    }

    /** Opens a new dialog and keeps it in progressDialog; an open one is left to the caller. */
    public void startProgressDialog(String message, int progressStyle) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(progressStyle);
        progressDialog.setMessage(message);
        // Back and outside taps cannot close it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        // While finishing, the dialog is created but not shown, so dismissProgressDialog finds it
        // not showing and does nothing.
        if (CanShowDialog())
            progressDialog.show();
    }

    public void dismissProgressDialog() {
        try {
            // Does nothing before the first startProgressDialog or when the dialog is already
            // hidden.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "progress dialog", e);
        }
    }

    public void HideSoftInputKeyboard() {
        // Without a focused view the content root supplies the window token, since hiding needs a
        // token from this window.
        View view = getCurrentFocus();
        if (view == null)
            view = findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public boolean IsNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        // Null when no default network is active, which counts as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Gives the same answer as IsNetworkConnected: a connected network, without testing that any
     * server answers.
     */
    public boolean isInternetAvailable() {
        return IsNetworkConnected();
    }

    public void LogButtonClickEvent(String eventName) {
        Log.i(TAG, "ButtonClick " + eventName);
    }

    /**
     * For example, ("pay", "card", 3) logs "Checkout pay card 3" at info level.
     */
    public void LogCheckoutEvent(String step, String option, int id) {
        Log.i(TAG, "Checkout " + step + " " + option + " " + id);
    }

    public void DismissActivity() {
        finish();
        // No enter animation, and the closing activity slides out to the right.
        overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    public void setAnimationSideTransition() {
        overridePendingTransition(android.R.anim.slide_in_left, 0);
    }

    /**
     * True only when every listed permission is granted; an empty array therefore gives true.
     */
    private boolean IsPermissionGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    protected void RequestAccessLocationPermission() {
        // Always shows the system request, even when already granted, and the hooks are reached
        // only through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, REQUEST_ACCESS_LOCATION);
    }

    protected void RequestCallPhonePermission() {
        // When already granted the hook is called directly, without a system dialog or a result
        // callback.
        if (IsPermissionGranted(CALL_PHONE_PERMISSIONS))
            OnPermissionCallPhoneGranted();
        else
            ActivityCompat.requestPermissions(this, CALL_PHONE_PERMISSIONS, REQUEST_CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Calling super lets the support library pass the result on to fragments that made the
        // request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied; [GRANTED, DENIED]
        // also gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED)
                granted = false;
        }
        // Unknown request codes fall through with no hook called.
        switch (requestCode) {
            case REQUEST_ACCESS_LOCATION:
                if (granted) OnPermissionAccessLocationGranted();
                else OnPermissionAccessLocationDenied();
                break;
            case REQUEST_CALL_PHONE:
                if (granted) OnPermissionCallPhoneGranted();
                else OnPermissionCallPhoneDenied();
                break;
            case REQUEST_STORAGE:
                if (granted) OnPermissionStorageGranted();
                else OnPermissionStorageDenied();
                break;
        }
    }

    /**
     * All six hooks are empty here; subclasses override the ones for the permissions they ask for.
     */
    protected void OnPermissionAccessLocationGranted() {
    }

    protected void OnPermissionAccessLocationDenied() {
    }

    protected void OnPermissionCallPhoneGranted() {
    }

    protected void OnPermissionCallPhoneDenied() {
    }

    protected void OnPermissionStorageGranted() {
    }

    protected void OnPermissionStorageDenied() {
    }
}
