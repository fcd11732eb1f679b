package com.fenlelio.ngemart.shop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.WrapperListAdapter;

import com.fenlelio.ngemart.manager.BoxSOStatusManager;
import com.fenlelio.ngemart.manager.interfaces.data.BoxSOStatusPaymentData;
import com.fenlelio.ngemart.manager.interfaces.data.DelmanBoxStatusData;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/**
 * The start, with Robolectric as the host: the stand-in server on its sample data (ports 9999 and
 * 443), the application and the manifest's launcher activity on a phone with an id and a last
 * location inside the sample coverage area. Each screen, once the main looper and the app's worker
 * threads have settled and it is laid out and drawn, is printed (activity class, texts shown) and
 * saved as a PNG under target/start/; then the next of -Dtaps is done (comma-separated steps: a view
 * id or text to tap, "id=text" to type, or one of the step words of tap()). The host's part is
 * Android's: the task of activities (results, starts before finishes), started services, WebView
 * page loads, pushes, keys and touches; the app's own code is never called.
 * Run: mvn test -Dtest=Start -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = Start.Affinity.class)
public class Start {
    private static final Duration STEP = Duration.ofMillis(25);
    private static final Pattern NTH = Pattern.compile("(.+)#(\\d+)");
    private static final Pattern LINK = Pattern.compile("(?is)<a\\b[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Shown> task = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> lastStartIds = new HashMap<>();
    private final Map<WebView, Page> pages = new WeakHashMap<>();
    private Activity any;
    private int startIds;
    /** The stand-in server that offline stops and online starts again (run() sets it). */
    public StubServer server;

    /** An activity of the task, how far its lifecycle has gone, and how it was started. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /** The caller's request code; -1 when no result is wanted. */
        final int requestCode;
        boolean started, resumed;

        Shown(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** What a WebView shows: the requests seen (by identity), the page's address, text and HTML. */
    private static final class Page {
        Object url, data, based;
        String address = "", html = "";
        List<String> lines = List.of();
    }

    /**
     * Android's finishAffinity also finishes the activities below in the task; Robolectric's own
     * shadow finishes the one, so this one notes who asked and the host drops the rest.
     */
    @Implements(Activity.class)
    public static class Affinity extends ShadowActivity {
        static final Set<Activity> finished = Collections.newSetFromMap(new WeakHashMap<>());
        @RealObject
        private Activity self;

        @Implementation
        @Override
        protected void finishAffinity() {
            super.finishAffinity();
            finished.add(self);
        }
    }

    @Test
    public void run() throws Exception {
        server = new StubServer(new File(System.getProperty("stub.data", "stubs/data"))).start(9999, 443);
        try {
            File dir = new File("target/start");
            dir.mkdirs();
            for (File old : dir.listFiles())
                old.delete();
            launch();
            int n = 0;
            save(new File(dir, png(n)));
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.isEmpty())
                    continue;
                System.out.println("> " + tap);
                tap(tap);
                save(new File(dir, png(++n)));
            }
        } finally {
            server.stop();
        }
    }

    private String png(int n) {
        return String.format("%02d-%s.png", n, current() == null ? "Launcher" : current().getClass().getSimpleName());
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

        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
    }

    /** The activity on top of the task; null once the app has closed. */
    public Activity current() {
        return task.isEmpty() ? null : task.peek().activity();
    }

    /**
     * Does one step, then lets the screen settle: a view id or shown text to tap ("Text#N" / "ID#N":
     * the N-th of several), "ID=text" to type, or a step word: back, relaunch, offline, online,
     * ime:ID, pick:ID:N, date:YYYY-MM-DD, time:HH:MM, swipe:left|right (swipe:ID:left), menu:Text|ID,
     * drag:LAT;LNG, link:Text|URL, push:key=value;..., wait:SECONDS, courier:delivered|undelivered.
     */
    public void tap(String step) throws Exception {
        int colon = step.indexOf(':');
        String word = colon < 0 ? step : step.substring(0, colon), arg = step.substring(colon + 1);
        switch (word) {
            case "back" -> back();
            case "relaunch" -> relaunch();
            case "offline" -> server.stop();
            case "online" -> server.restart();
            case "ime" -> ime(arg);
            case "pick" -> pick(arg);
            case "date" -> date(arg);
            case "time" -> time(arg);
            case "swipe" -> swipe(arg);
            case "menu" -> menu(arg);
            case "drag" -> drag(arg);
            case "link" -> link(arg);
            case "push" -> push(arg);
            case "courier" -> courier(arg);
            case "wait" -> pass(Duration.ofMillis(Math.round(Double.parseDouble(arg) * 1000)));
            default -> press(step);
        }
        settle();
    }

    /** Taps the view with this id or text, or types into it for "id=text" (the field taking focus first). */
    private void press(String step) {
        int eq = step.indexOf('=');
        View view = need(eq < 0 ? step : step.substring(0, eq));
        if (eq >= 0) {
            view.requestFocus();
            ((EditText) view).setText(step.substring(eq + 1));
        } else {
            click(view);
        }
    }

    /** A tap on the view: on its nearest clickable ancestor, else as an item of its list, else on its first clickable child. */
    private static void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView))
            target = (View) target.getParent();
        if (!target.isClickable() && target.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else if (!target.isClickable()) {
            List<View> clickable = new ArrayList<>();
            collect(view, View::isClickable, clickable);
            (clickable.isEmpty() ? view : clickable.get(0)).performClick();
        } else {
            target.performClick();
        }
    }

    /** The back key, to the topmost window (a dialog or popup, else the activity). */
    private void back() {
        List<View> roots = windows();
        if (roots.isEmpty())
            throw new IllegalStateException("no window: the app is closed");
        View top = roots.get(roots.size() - 1);
        long now = SystemClock.uptimeMillis();
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** The user leaves (every activity finishes and goes) and starts the app again from the launcher; stored data stays. */
    private void relaunch() throws Exception {
        while (!task.isEmpty()) {
            task.peek().activity().finish();
            drop(task.pop());
        }
        while (shadowOf(app).getNextStartedActivity() != null)
            nextForResult(null);
        System.out.println("(relaunched from the launcher)");
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    /** Focus on the field, then its keyboard action key: the action of its imeOptions, as the keyboard sends it. */
    private void ime(String id) {
        TextView field = (TextView) need(id);
        field.requestFocus();
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        if (field.getImeActionId() != 0)
            action = field.getImeActionId();
        else if (action == EditorInfo.IME_ACTION_UNSPECIFIED)
            action = field.focusSearch(View.FOCUS_FORWARD) != null ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
        field.onEditorAction(action);
    }

    /** The N-th item (from 1) of a drop-down, spinner or list, picked as the user picks it. */
    private void pick(String arg) {
        int colon = arg.lastIndexOf(':');
        View view = need(arg.substring(0, colon));
        int position = Integer.parseInt(arg.substring(colon + 1)) - 1;
        if (view instanceof AutoCompleteTextView) {
            ListAdapter adapter = ((AutoCompleteTextView) view).getAdapter();
            view = null;
            for (View root : windows())
                for (AdapterView<?> list : all(root, AdapterView.class))
                    if (adapter != null && (list.getAdapter() == adapter || list.getAdapter() instanceof WrapperListAdapter
                            && ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() == adapter))
                        view = list;
            if (view == null)
                throw new IllegalArgumentException("no drop-down shown for " + arg);
        }
        if (view instanceof AbsSpinner) {
            ((AbsSpinner) view).setSelection(position);
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (position < 0 || position >= list.getCount())
                throw new IllegalArgumentException("no item " + (position + 1) + " in " + arg);
            list.setSelection(position);
            frameNow();
            View item = list.getChildAt(position - list.getFirstVisiblePosition());
            if (item == null)
                list.performItemClick(null, position, list.getItemIdAtPosition(position));
            else
                click(item);
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(position);
            frameNow();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder == null)
                throw new IllegalArgumentException("no item " + (position + 1) + " in " + arg);
            click(holder.itemView);
        } else {
            throw new IllegalArgumentException(arg + " is no list");
        }
    }

    private void date(String arg) {
        LocalDate date = LocalDate.parse(arg);
        DatePicker picker = need(DatePicker.class);
        if (date.isBefore(day(picker.getMinDate())) || date.isAfter(day(picker.getMaxDate())))
            throw new IllegalArgumentException(arg + " is outside the picker's range");
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private void time(String arg) {
        String[] hm = arg.split(":");
        TimePicker picker = need(TimePicker.class);
        picker.setHour(Integer.parseInt(hm[0]));
        picker.setMinute(Integer.parseInt(hm[1]));
    }

    /** A finger drawn across the pager (topmost shown, or the one with the id), to the next (left) or previous (right) page. */
    private void swipe(String arg) {
        int colon = arg.lastIndexOf(':');
        View pager = colon < 0 ? need(ViewPager.class) : need(arg.substring(0, colon));
        boolean left = arg.substring(colon + 1).equals("left");
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f, from = at[0] + pager.getWidth() * (left ? 0.85f : 0.15f);
        float to = at[0] + pager.getWidth() * (left ? 0.15f : 0.85f);
        View root = pager.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 10; i++)
            touch(root, down, down + i * 16, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y);
        touch(root, down, down + 176, MotionEvent.ACTION_UP, to, y);
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** An item of the current activity's options menu, by title or id, chosen as a tap on it does. */
    private void menu(String arg) {
        List<Menu> menus = new ArrayList<>();
        for (View root : windows())
            for (Toolbar toolbar : all(root, Toolbar.class))
                menus.add(toolbar.getMenu());
        if (shadowOf(current()).getOptionsMenu() != null)
            menus.add(shadowOf(current()).getOptionsMenu());
        int id = id(arg, app.getPackageName()), androidId = id(arg, "android");
        for (Menu menu : menus)
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                boolean named = item.getTitle() != null && arg.equalsIgnoreCase(item.getTitle().toString());
                if ((named || item.getItemId() == id && id != 0 || item.getItemId() == androidId && androidId != 0)
                        && item.isVisible() && item.isEnabled()) {
                    menu.performIdentifierAction(item.getItemId(), 0);
                    return;
                }
            }
        throw new IllegalArgumentException("no menu item " + arg + " on " + current().getClass().getSimpleName());
    }

    /** The shown map, dragged until its centre is at LAT;LNG. */
    private void drag(String arg) {
        String[] at = arg.split(";");
        List<SupportMapFragment> maps = new ArrayList<>();
        if (current() instanceof FragmentActivity)
            maps(((FragmentActivity) current()).getSupportFragmentManager().getFragments(), maps);
        if (maps.isEmpty())
            throw new IllegalArgumentException("no map on " + current().getClass().getSimpleName());
        maps.get(0).drag(new LatLng(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim())));
    }

    private static void maps(List<Fragment> fragments, List<SupportMapFragment> maps) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof SupportMapFragment && fragment.isVisible())
                maps.add((SupportMapFragment) fragment);
            if (fragment != null && fragment.isAdded())
                maps(fragment.getChildFragmentManager().getFragments(), maps);
        }
    }

    /** A link of the shown page, by its text or address, followed as a tap on it: the client may take it, else the page loads. */
    private void link(String arg) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--)
            for (WebView web : all(roots.get(i), WebView.class)) {
                Page page = pages.get(web);
                if (page == null)
                    continue;
                Matcher m = LINK.matcher(page.html);
                while (m.find()) {
                    String href = m.group(1).replace("&amp;", "&");
                    String url = page.address.startsWith("http") ? URI.create(page.address).resolve(href).toString() : href;
                    if (arg.equalsIgnoreCase(Html.fromHtml(m.group(2), Html.FROM_HTML_MODE_LEGACY).toString().trim())
                            || arg.equals(href) || arg.equals(url)) {
                        WebViewClient client = shadowOf(web).getWebViewClient();
                        if (client == null || !client.shouldOverrideUrlLoading(web, request(url)))
                            load(web, page, url, null, null);
                        return;
                    }
                }
            }
        throw new IllegalArgumentException("no link " + arg + " on " + current().getClass().getSimpleName());
    }

    /** A push as Firebase delivers it: an intent started on the app's messaging service, the pairs being its data. */
    private void push(String arg) throws Exception {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        for (String pair : arg.split(";")) {
            int eq = pair.indexOf('=');
            intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
        }
        startService(intent);
    }

    /**
     * The courier's side, as the staff app's delivery manager calls the server: the newest order on
     * the way is delivered in full ("delivered") or not ("undelivered").
     */
    private void courier(String outcome) throws Exception {
        BoxSOStatusManager boxes = new BoxSOStatusManager(app);
        List<DelmanBoxStatusData> onTheWay = boxes.GetDelmanBoxStatusListByEmployee();
        courier(boxes, boxes.GetProductSealForDelman(onTheWay.get(onTheWay.size() - 1).doId), !outcome.equals("undelivered"));
    }

    /** The courier's outcome on one box: delivered in full, or not delivered. */
    static void courier(BoxSOStatusManager boxes, DelmanBoxStatusData box, boolean delivered) throws Exception {
        if (!delivered) {
            boxes.cancelBoxSOStatus(box);
            return;
        }
        BoxSOStatusPaymentData paid = new BoxSOStatusPaymentData();
        paid.soId = box.soId;
        paid.doId = box.doId;
        boxes.DoneDelivery(paid);
    }

    /** Time passes on the phone: the main looper's clock moves on (timers fire), the workers keeping pace. */
    private void pass(Duration span) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long left = span.toMillis(); left > 0; left -= 100) {
            main.idleFor(Duration.ofMillis(Math.min(100, left)));
            host();
            for (int i = 0; i < 200 && workersBusy(); i++)
                Thread.sleep(5);
        }
    }

    /** The texts shown: the current activity's, then its dialogs' and popups' (a WebView's page lines in its place). */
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
        if (view instanceof WebView && pages.containsKey(view))
            texts.addAll(pages.get(view).lines);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), texts);
    }

    /** The current activity's window, then the other windows of that activity (dialogs, popups) in the order they opened. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        Activity top = current();
        if (top == null)
            return roots;
        roots.add(top.getWindow().getDecorView());
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && !roots.contains(root) && root.isShown() && activityOf(root.getContext()) == top)
                roots.add(root);
        }
        return roots;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity))
            context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private View need(String key) {
        View view = find(key);
        if (view == null)
            throw new IllegalArgumentException("no view " + key + " on " + (current() == null ? "the launcher" : current().getClass().getSimpleName()));
        return view;
    }

    /**
     * The shown view with this id (this app's or android's), else with this text, else with this
     * content description (case aside); topmost window first, in tree order; "key#N" the N-th.
     */
    private View find(String key) {
        int n = 1;
        Matcher nth = NTH.matcher(key);
        if (nth.matches()) {
            key = nth.group(1);
            n = Integer.parseInt(nth.group(2));
        }
        String name = key;
        int id = id(key, app.getPackageName()), androidId = id(key, "android");
        List<Predicate<View>> ways = List.of(
                v -> v.getId() != View.NO_ID && (v.getId() == id || v.getId() == androidId),
                v -> v instanceof TextView && name.equalsIgnoreCase(((TextView) v).getText().toString()),
                v -> v.getContentDescription() != null && name.equalsIgnoreCase(v.getContentDescription().toString()));
        List<View> roots = windows();
        for (Predicate<View> way : ways) {
            List<View> found = new ArrayList<>();
            for (int i = roots.size() - 1; i >= 0; i--)
                collect(roots.get(i), way, found);
            if (found.size() >= n)
                return found.get(n - 1);
        }
        return null;
    }

    private int id(String name, String pkg) {
        return name.matches("[A-Za-z_][A-Za-z0-9_]*") ? app.getResources().getIdentifier(name, "id", pkg) : 0;
    }

    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (!view.isShown())
            return;
        if (test.test(view))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), test, found);
    }

    private static <T> List<T> all(View root, Class<T> type) {
        List<View> found = new ArrayList<>();
        collect(root, type::isInstance, found);
        List<T> typed = new ArrayList<>();
        for (View view : found)
            typed.add(type.cast(view));
        return typed;
    }

    /** The first shown view of this type, topmost window first. */
    private <T> T need(Class<T> type) {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<T> found = all(roots.get(i), type);
            if (!found.isEmpty())
                return found.get(0);
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " shown on " + current().getClass().getSimpleName());
    }

    /**
     * Builds and shows a started activity as the host does: the one below is paused, the new one
     * created, started and resumed, and its first frame (layout and options menu) done before any
     * worker's result reaches the main thread; then the one below is stopped. A singleTop activity
     * already on top gets the intent instead; CLEAR_TOP drops those above an existing one;
     * CLEAR_TASK drops the rest of the task.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("(not shown, outside the app: " + (intent.getAction() != null ? intent.getAction() : intent) + ")");
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        int flags = intent.getFlags();
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (Shown existing : task)
                if (existing.activity().getClass() == type) {
                    while (task.peek() != existing)
                        drop(task.pop());
                    if (!singleTop)
                        drop(task.pop());
                    break;
                }
        Shown top = task.peek();
        if (top != null && singleTop && top.activity().getClass() == type) {
            System.out.println("-> " + type.getName() + " (new intent)");
            pause(top);
            top.controller.newIntent(intent);
            if (!top.started)
                top.controller.restart();
            top.started = true;
            resume(top);
            return;
        }
        System.out.println("-> " + type.getName());
        if (top != null)
            pause(top);
        Shown shown = new Shown(Robolectric.buildActivity(type, intent), intent, requestCode);
        any = shown.activity();
        synchronized (Looper.getMainLooper().getQueue()) {
            shown.controller.create();
            if (!shown.activity().isFinishing()) {
                shown.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
                shown.started = shown.resumed = true;
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay().multipliedBy(2));
            }
        }
        if (top != null && shown.started)
            stop(top);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            while (!task.isEmpty())
                drop(task.pop());
        task.push(shown);
    }

    private static void pause(Shown shown) {
        focus(shown.activity().getWindow().getDecorView(), false);
        if (shown.resumed)
            shown.controller.pause();
        shown.resumed = false;
    }

    private static void resume(Shown shown) {
        if (!shown.resumed)
            shown.controller.resume();
        shown.resumed = true;
    }

    private static void stop(Shown shown) {
        pause(shown);
        if (shown.started)
            shown.controller.stop();
        shown.started = false;
    }

    private static void drop(Shown shown) {
        stop(shown);
        shown.controller.destroy();
    }

    /**
     * Runs the main looper (its clock moving with the wall clock) and waits for the app's worker
     * threads, doing the host's part meanwhile (host()), until all is quiet; then lays out and draws
     * the windows (which moves their animations on) until they are still. Then prints the screen.
     */
    public void settle() throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int frames = 0;
        for (int quiet = 0, i = 0; i < 1200; i++) {
            Thread.sleep(STEP.toMillis());
            main.idleFor(STEP);
            if (host() || workersBusy() || !main.isIdle())
                quiet = 0;
            else if (++quiet >= (frames == 0 ? 5 : 2)) {
                if (frames++ >= 10 || !frame())
                    break;
                quiet = 0;
            }
        }
        System.out.println("== " + (current() == null ? "(no activity: the app has closed)" : current().getClass().getName()));
        for (String text : texts())
            System.out.println("   " + text);
    }

    /**
     * The host's part of one turn: activities started meanwhile are opened, oldest first; started
     * and stopped services are run and ended; finished activities are dropped (the one below getting
     * the result, then resumed); WebViews load what they were asked to. Whether anything was done.
     */
    private boolean host() throws Exception {
        List<Intent> starts = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            starts.add(0, intent);
            codes.add(0, nextForResult(intent));
        }
        for (int i = 0; i < starts.size(); i++)
            open(starts.get(i), codes.get(i));
        boolean acted = !starts.isEmpty();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; acted = true)
            startService(intent);
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; acted = true) {
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            ServiceController<? extends Service> controller = service == null ? null : services.remove(service.serviceInfo.name);
            if (controller != null)
                controller.destroy();
        }
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> it = services.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> entry = it.next();
            ShadowService service = shadowOf(entry.getValue().get());
            if (service.isStoppedBySelf() && (service.getStopSelfId() == 0 || service.getStopSelfId() == lastStartIds.get(entry.getKey()))) {
                entry.getValue().destroy();
                it.remove();
                acted = true;
            }
        }
        acted |= finishing() | webViews();
        focus();
        return acted;
    }

    /** The window focus, as the window manager gives it: to the topmost focusable window of the current activity only. */
    private void focus() {
        List<View> roots = windows();
        View focused = null;
        for (View root : roots)
            if ((((WindowManager.LayoutParams) root.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0)
                focused = root;
        for (View root : roots)
            focus(root, root == focused);
    }

    private static void focus(View root, boolean focused) {
        if (root.getViewRootImpl() != null && root.hasWindowFocus() != focused)
            ((ShadowViewRootImpl) Shadow.extract(root.getViewRootImpl())).callWindowFocusChanged(focused);
    }

    /** The request code the start of this intent came with (-1 for none), from the list kept beside the started ones. */
    private int nextForResult(Intent intent) {
        ShadowActivity.IntentForResult start = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
        return start != null && start.intent == intent ? start.requestCode : -1;
    }

    private boolean finishing() {
        boolean acted = false;
        for (Shown shown : new ArrayList<>(task))
            if (shown != task.peek() && shown.activity().isFinishing()) {
                task.remove(shown);
                drop(shown);
                acted = true;
            }
        while (!task.isEmpty() && task.peek().activity().isFinishing()) {
            Shown top = task.pop();
            pause(top);
            if (Affinity.finished.contains(top.activity()))
                while (!task.isEmpty())
                    drop(task.pop());
            Shown below = task.peek();
            if (below != null) {
                if (!below.started)
                    below.controller.restart();
                below.started = true;
                if (top.requestCode >= 0) {
                    ShadowActivity result = shadowOf(top.activity());
                    shadowOf(below.activity()).receiveResult(top.intent, result.getResultCode(), result.getResultIntent());
                }
                resume(below);
            }
            drop(top);
            acted = true;
        }
        return acted;
    }

    private void startService(Intent intent) throws Exception {
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        if (resolved == null || !resolved.serviceInfo.packageName.equals(app.getPackageName())) {
            System.out.println("(not run, outside the app: " + intent + ")");
            return;
        }
        String name = resolved.serviceInfo.name;
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            System.out.println("-> " + name + " (service)");
            Service service = Class.forName(name).asSubclass(Service.class).getDeclaredConstructor().newInstance();
            controller = ServiceController.of(service, intent).create();
            services.put(name, controller);
        } else {
            controller.withIntent(intent);
        }
        lastStartIds.put(name, ++startIds);
        controller.startCommand(0, startIds);
    }

    /** Each shown WebView asked for a page since the last turn (loadUrl, loadData, loadDataWithBaseURL) loads it. */
    private boolean webViews() throws Exception {
        boolean acted = false;
        for (View root : windows())
            for (WebView web : all(root, WebView.class)) {
                ShadowWebView shadow = shadowOf(web);
                Page page = pages.computeIfAbsent(web, w -> new Page());
                String url = shadow.getLastLoadedUrl();
                ShadowWebView.LoadData data = shadow.getLastLoadData();
                ShadowWebView.LoadDataWithBaseURL based = shadow.getLastLoadDataWithBaseURL();
                if (url != null && url != page.url) {
                    page.url = url;
                    load(web, page, url, null, shadow.getLastAdditionalHttpHeaders());
                } else if (data != null && data != page.data) {
                    page.data = data;
                    String html = "base64".equalsIgnoreCase(data.encoding)
                            ? new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8) : data.data;
                    load(web, page, "data:" + data.mimeType + "," + data.data, html, null);
                } else if (based != null && based != page.based) {
                    page.based = based;
                    String address = based.historyUrl != null ? based.historyUrl : based.baseUrl != null ? based.baseUrl : "about:blank";
                    load(web, page, address, based.data, null);
                } else {
                    continue;
                }
                acted = true;
            }
        return acted;
    }

    /**
     * Loads a page into the WebView as its engine does: the client is told the page started, the
     * page is fetched (http/https through the JVM, file:///android_asset/ from the app's assets)
     * unless given, an error is reported to the client, and the client is told the page finished.
     */
    private void load(WebView web, Page page, String address, String html, Map<String, String> headers) {
        System.out.println("(page " + (address.length() > 100 ? address.substring(0, 100) + "..." : address) + ")");
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (client != null)
            client.onPageStarted(web, address, null);
        if (html == null)
            try {
                html = fetch(address, headers);
            } catch (IOException e) {
                html = "";
                if (client != null)
                    client.onReceivedError(web, request(address), new WebResourceError() {
                        @Override
                        public int getErrorCode() {
                            return WebViewClient.ERROR_CONNECT;
                        }

                        @Override
                        public CharSequence getDescription() {
                            return String.valueOf(e);
                        }
                    });
            }
        page.address = address;
        page.html = html;
        String visible = Html.fromHtml(html.replaceAll("(?is)<!--.*?-->|<(script|style|head)\\b.*?</\\1>", ""), Html.FROM_HTML_MODE_LEGACY).toString();
        List<String> lines = new ArrayList<>();
        for (String line : visible.split("\n"))
            if (!line.replace('\u00a0', ' ').trim().isEmpty())
                lines.add(line.replace('\u00a0', ' ').trim().replaceAll("\\s+", " "));
        page.lines = lines;
        if (shadowOf(web).getWebChromeClient() != null)
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        if (client != null)
            client.onPageFinished(web, address);
    }

    private String fetch(String address, Map<String, String> headers) throws IOException {
        String asset = "file:///android_asset/";
        if (address.startsWith(asset))
            try (InputStream in = app.getAssets().open(address.substring(asset.length()))) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        if (!address.startsWith("http:") && !address.startsWith("https:"))
            throw new IOException("not loadable here: " + address);
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(15000);
        if (headers != null)
            headers.forEach(connection::setRequestProperty);
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        try (InputStream body = in) {
            return body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** One frame: the main looper runs to the next vsync (layout and what waits for it). */
    private static void frameNow() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay().multipliedBy(2));
    }

    /**
     * Draws every window, as a frame does (views that animate by drawing move on), then runs the
     * next frame's callbacks; whether a window changed again meanwhile.
     */
    private boolean frame() {
        List<View> roots = windows();
        for (View root : roots)
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap scratch = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(scratch));
                scratch.recycle();
            }
        frameNow();
        for (View root : roots)
            if (root.isDirty() || root.isLayoutRequested())
                return true;
        return false;
    }

    /**
     * Whether a worker is at work: a pool thread (other than this one) running a task rather than
     * waiting in getTask for the next, or a looper thread (an IntentService's) not waiting for a message.
     */
    private static boolean workersBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread())
                continue; // the host's main thread
            boolean worker = false, waiting = false;
            for (StackTraceElement frame : thread.getValue()) {
                String method = frame.getMethodName();
                worker |= method.equals("runWorker") || method.equals("loop") && frame.getClassName().equals("android.os.Looper");
                waiting |= method.equals("getTask") || method.contains("nativePollOnce");
            }
            if (worker && !waiting)
                return true;
        }
        return false;
    }

    /** The current activity's window with its dialogs and popups drawn over it where they stand. */
    public void save(File png) throws Exception {
        List<View> windows = windows();
        int width = app.getResources().getDisplayMetrics().widthPixels, height = app.getResources().getDisplayMetrics().heightPixels;
        if (!windows.isEmpty()) {
            width = windows.get(0).getWidth();
            height = windows.get(0).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (windows.isEmpty())
            canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            WindowManager.LayoutParams attributes = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((attributes.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                Paint dim = new Paint();
                dim.setColor(Color.argb((int) (attributes.dimAmount * 255), 0, 0, 0));
                canvas.drawRect(0, 0, width, height, dim);
            }
            int gravity = Gravity.getAbsoluteGravity(attributes.gravity, window.getLayoutDirection());
            int x = place(gravity & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, attributes.x, width, window.getWidth());
            int y = place(gravity & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, attributes.y, height, window.getHeight());
            canvas.save();
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static int place(int gravity, int start, int end, int offset, int screen, int size) {
        return gravity == start ? offset : gravity == end ? screen - size - offset : (screen - size) / 2 + offset;
    }
}
