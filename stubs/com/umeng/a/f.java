/* Stand-in for the umeng analytics SDK (com.umeng.a.f, under the scrambled name the app calls).
 * The real SDK can't be had. This stand-in keeps the calls the app makes in memory only, in order,
 * as "kind:argument"; it sends nothing and writes nothing outside the app. Every method accepts a
 * null Context (MainActivity passes null after its no-network branch). */
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class f {

    private static final List<String> recorded = new ArrayList<>();

    private f() {
    }

    /** Sets the first switch (the app passes false). */
    public static void e(boolean on) {
        record("e", String.valueOf(on));
    }

    /** Sets the second switch (the app passes false). */
    public static void d(boolean on) {
        record("d", String.valueOf(on));
    }

    /** Asks for the online settings; no server is reachable, so this only records the request. */
    public static void d(Context context) {
        record("config", name(context));
    }

    /** A page starts being viewed. */
    public static void a(String page) {
        record("pageStart", page);
    }

    /** A page stops being viewed. */
    public static void b(String page) {
        record("pageEnd", page);
    }

    /** The screen came to the front. */
    public static void b(Context context) {
        record("resume", name(context));
    }

    /** The screen left the front. */
    public static void a(Context context) {
        record("pause", name(context));
    }

    /** Every call so far, in order, as "kind:argument" (in memory only). */
    public static synchronized List<String> recordedForTest() {
        return new ArrayList<>(recorded);
    }

    /** Forgets everything recorded. */
    public static synchronized void resetForTest() {
        recorded.clear();
    }

    private static synchronized void record(String kind, String argument) {
        recorded.add(kind + ":" + argument);
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
