/*
 * Gives static, type-dispatched access to the share_data preferences file for any caller holding a
 * Context. put and get choose the SharedPreferences method from the runtime type of the value or
 * default. Every write goes through EditorCompat, which prefers the asynchronous apply and falls
 * back to commit. The nested helper looks up apply by reflection once, when it is first used.
 */
package com.raldelio.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 封装SharedPreferences
 *
 */

public class ShareDataUtil {
    public static final String PREFS_NAME = "share_data";

    /**
     * Throws, so the class is used only through its static methods.
     */
    public ShareDataUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void put(Context context, String key, Object object) {


        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types other than String, Integer, Boolean, Float and Long are stored as their
            // toString text, e.g. a Double 1.5 is saved as the string "1.5"; a null object reaches
            // this branch and throws NullPointerException.
            editor.putString(key, object.toString());
        }
        EditorCompat.apply(editor);
    }

    /**
     * The default's type decides which getter runs, so it must match how the key was stored;
     * reading an int key with a String default makes SharedPreferences throw ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default, or one of an unlisted type, returns null without reading any value.
        return null;
    }


    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }


    public static void clear(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }


    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Returns every stored key with its value from the share_data file.
        return sp.getAll();
    }


    // 优先通过反射调用apply，找不到时退回commit
    private static class EditorCompat {
        /**
         * Resolved once, when EditorCompat is first used; null means Editor has no apply method.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * Reflection failures while invoking apply are swallowed and fall through to commit, so
         * the edit is still written, just synchronously.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    // Returning here skips commit, so a successful apply is not followed by a
                    // second write.
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
