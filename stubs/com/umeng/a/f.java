/* Stand-in for the umeng analytics SDK (com.umeng.a.f, under the scrambled name the app calls).
 * The real SDK can't be had. This stand-in keeps what the app tells it in memory only: the two
 * switches, the page being viewed and how long each page was viewed, whether the screen is
 * resumed, and counters of each call. It sends nothing and writes nothing outside the app.
 * Every method accepts a null Context (MainActivity passes null after its no-network branch). */
package com.umeng.a;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {

    private static final Object LOCK = new Object();

    /** Value last given to e(boolean); the app turns it off. */
    private static boolean switchE = true;
    /** Value last given to d(boolean); the app turns it off. */
    private static boolean switchD = true;

    private static String currentPage;
    private static long currentPageStartedAt;
    private static boolean resumed;
    private static final Map<String, Long> pageMillis = new HashMap<>();
    private static final Map<String, Integer> counters = new HashMap<>();
    private static final List<String> recorded = new ArrayList<>();

    private f() {
    }

    /** Sets the first switch (the app passes false). */
    public static void e(boolean on) {
        synchronized (LOCK) {
            switchE = on;
            record("e", String.valueOf(on));
        }
    }

    /** Sets the second switch (the app passes false). */
    public static void d(boolean on) {
        synchronized (LOCK) {
            switchD = on;
            record("d", String.valueOf(on));
        }
    }

    /** Asks for the online settings; no server is reachable, so this only counts the request. */
    public static void d(Context context) {
        synchronized (LOCK) {
            record("config", name(context));
        }
    }

    /** A page starts being viewed. */
    public static void a(String page) {
        synchronized (LOCK) {
            if (currentPage != null) {
                closePage();
            }
            currentPage = page;
            currentPageStartedAt = SystemClock.elapsedRealtime();
            record("pageStart", page);
        }
    }

    /** A page stops being viewed; its viewing time is added up when it is the current one. */
    public static void b(String page) {
        synchronized (LOCK) {
            if (currentPage != null && currentPage.equals(page)) {
                closePage();
            }
            record("pageEnd", page);
        }
    }

    /** The screen came to the front. */
    public static void b(Context context) {
        synchronized (LOCK) {
            resumed = true;
            record("resume", name(context));
        }
    }

    /** The screen left the front. */
    public static void a(Context context) {
        synchronized (LOCK) {
            resumed = false;
            record("pause", name(context));
        }
    }

    // ---- what was recorded (in memory only), for tests ----

    /** Every call so far, in order, as "kind:argument". */
    public static List<String> recordedForTest() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(recorded));
        }
    }

    /** How many calls of one kind (e, d, config, pageStart, pageEnd, resume, pause) were made. */
    public static int countForTest(String kind) {
        synchronized (LOCK) {
            Integer n = counters.get(kind);
            return n == null ? 0 : n;
        }
    }

    public static String currentPageForTest() {
        synchronized (LOCK) {
            return currentPage;
        }
    }

    public static boolean isResumedForTest() {
        synchronized (LOCK) {
            return resumed;
        }
    }

    /** Total time the page was viewed, in milliseconds, over its closed viewings. */
    public static long pageMillisForTest(String page) {
        synchronized (LOCK) {
            Long ms = pageMillis.get(page);
            return ms == null ? 0L : ms;
        }
    }

    public static boolean switchEForTest() {
        synchronized (LOCK) {
            return switchE;
        }
    }

    public static boolean switchDForTest() {
        synchronized (LOCK) {
            return switchD;
        }
    }

    /** Forgets everything recorded. */
    public static void resetForTest() {
        synchronized (LOCK) {
            switchE = true;
            switchD = true;
            currentPage = null;
            currentPageStartedAt = 0L;
            resumed = false;
            pageMillis.clear();
            counters.clear();
            recorded.clear();
        }
    }

    private static void closePage() {
        long spent = Math.max(0L, SystemClock.elapsedRealtime() - currentPageStartedAt);
        Long before = pageMillis.get(currentPage);
        pageMillis.put(currentPage, (before == null ? 0L : before) + spent);
        currentPage = null;
    }

    private static void record(String kind, String argument) {
        Integer n = counters.get(kind);
        counters.put(kind, n == null ? 1 : n + 1);
        recorded.add(kind + ":" + argument);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
