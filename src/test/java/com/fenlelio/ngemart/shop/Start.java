package com.fenlelio.ngemart.shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import stub.server.StubServer;

/**
 * The start, with Robolectric as the host: the stand-in server on its sample data (ports 9999 and
 * 443), the application and the manifest's launcher activity on a phone with an id and a last
 * location inside the sample coverage area. Each screen, once the main looper and the app's worker
 * threads have settled, is printed (activity class, texts shown) and saved as a PNG under
 * target/start/; then the next of -Dtaps (comma-separated view ids or texts; "id=text" types into a
 * field) is done. Started activities are built and shown as the host would.
 * Run: mvn test -Dtest=Start -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999, 443);
        try {
            File dir = new File("target/start");
            dir.mkdirs();
            for (File old : dir.listFiles())
                old.delete();
            launch();
            int n = 0;
            save(new File(dir, String.format("%02d-%s.png", n, current().getClass().getSimpleName())));
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.isEmpty())
                    continue;
                System.out.println("> " + tap);
                tap(tap);
                save(new File(dir, String.format("%02d-%s.png", ++n, current().getClass().getSimpleName())));
            }
        } finally {
            server.stop();
        }
    }

    /** A phone with its id and a last location in WP01 of the sample data; the launcher activity. */
    public void launch() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.8931);
        here.setLongitude(107.6105);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
    }

    public Activity current() {
        return task.peek().get();
    }

    /** Taps the view with this id or text (typing into it for "id=text"), then lets the screen settle. */
    public void tap(String arg) throws Exception {
        int eq = arg.indexOf('=');
        View view = find(eq < 0 ? arg : arg.substring(0, eq));
        if (view == null)
            throw new IllegalArgumentException("no view " + arg + " on " + current().getClass().getSimpleName());
        if (eq >= 0) {
            ((EditText) view).setText(arg.substring(eq + 1));
        } else {
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView))
                view = (View) view.getParent();
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        }
        settle();
    }

    /** The texts shown: the current activity's, then its dialogs'. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows())
            texts(root, texts);
        return texts;
    }

    private void texts(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0)
                texts.add(text.getText().toString());
            else if (text.getHint() != null && text.getHint().length() > 0)
                texts.add("(" + text.getHint() + ")");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        roots.add(current().getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == current()))
                roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /** Topmost window first; an id of this app or android, else a shown text (case aside). */
    private View find(String key) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            for (String pkg : new String[]{app.getPackageName(), "android"}) {
                int id = app.getResources().getIdentifier(key, "id", pkg);
                View view = id == 0 ? null : root.findViewById(id);
                if (view != null && view.isShown())
                    return view;
            }
            View view = findText(root, key);
            if (view != null)
                return view;
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Builds and shows a started activity, as the host does: the one below is paused, then stopped. */
    private void open(Intent intent) throws Exception {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(not shown, outside the app: " + (intent.getAction() != null ? intent.getAction() : intent) + ")");
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        System.out.println("-> " + type.getName());
        ActivityController<? extends Activity> below = task.peek();
        if (below != null)
            below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (below != null)
            below.stop();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            while (!task.isEmpty())
                task.pop().destroy();
        task.push(controller);
    }

    /**
     * Runs the main looper (its clock moving with the wall clock) and waits for the app's worker
     * threads, until both are idle; follows the activities started and finished meanwhile. Then
     * prints the screen.
     */
    public void settle() throws Exception {
        for (int quiet = 0, i = 0; quiet < 5 && i < 1200; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null)
                open(started);
            ActivityController<? extends Activity> top = task.peek();
            for (ActivityController<? extends Activity> c : new ArrayList<>(task))
                if (c != top && c.get().isFinishing()) {
                    task.remove(c);
                    c.destroy();
                }
            if (top.get().isFinishing() && task.size() > 1) {
                task.pop();
                top.pause();
                task.peek().restart().resume();
                top.stop().destroy();
            }
            quiet = started == null && !workersBusy() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        System.out.println("== " + current().getClass().getName());
        for (String text : texts())
            System.out.println("   " + text);
    }

    /** Whether a pool thread (other than this one) runs a task rather than wait in getTask for the next. */
    private static boolean workersBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread())
                continue; // the host's main thread
            StackTraceElement[] stack = thread.getValue();
            boolean worker = false, waiting = false;
            for (StackTraceElement frame : stack) {
                worker |= frame.getMethodName().equals("runWorker");
                waiting |= frame.getMethodName().equals("getTask");
            }
            if (worker && !waiting)
                return true;
        }
        return false;
    }

    /** The current activity's window, its dialogs drawn centred over it. */
    public void save(File png) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                Paint dim = new Paint();
                dim.setColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
                canvas.drawRect(0, 0, root.getWidth(), root.getHeight(), dim);
            }
            Bitmap layer = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(layer));
            canvas.drawBitmap(layer, (root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f, null);
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }
}
