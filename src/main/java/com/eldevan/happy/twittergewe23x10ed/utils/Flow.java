package com.eldevan.happy.twittergewe23x10ed.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Static helpers for starting activities and packing single values into bundles. The class cannot
 * be instantiated.
 */
public final class Flow {
    /**
     * 0 means "leave the intent flags alone". Passing 0 as a flag is therefore the same as passing
     * none.
     */
    private static final int NO_FLAG = 0;

    private Flow() {
    }

    /**
     * 導引至下一Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     */
    public static void navigateTo(Activity from,
                                  Class<? extends Activity> targetPage) {
        navigateTo(from, targetPage, NO_FLAG);
    }

    /**
     * 導引至下一Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param bundle     傳入額外參數
     */
    public static void navigateTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  Bundle bundle) {
        navigateTo(from, targetPage, NO_FLAG, bundle);
    }

    /**
     * 導引至下一Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param flag       設定intent flag
     */
    public static void navigateTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  int flag) {
        navigateTo(from, targetPage, flag, null);
    }

    /**
     * 導引至下一Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param flag       設定intent flag
     * @param bundle     傳入額外參數
     */
    public static void navigateTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  int flag,
                                  Bundle bundle) {
        Intent intent = new Intent(from, targetPage);
        if (flag != NO_FLAG) {
            // setFlags replaces every flag on the intent rather than adding to it.
            intent.setFlags(flag);
        }
        if (bundle != null) {
            // A null bundle adds no extras, so the target sees an intent without them.
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    /**
     * 導引至下一Activity 並關閉現在的Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     */
    public static void redirectTo(Activity from,
                                  Class<? extends Activity> targetPage) {
        redirectTo(from, targetPage, NO_FLAG);
    }

    /**
     * 導引至下一Activity 並關閉現在的Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param bundle     傳入額外參數
     */
    public static void redirectTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  Bundle bundle) {
        redirectTo(from, targetPage, NO_FLAG, bundle);
    }

    /**
     * 導引至下一Activity 並關閉現在的Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param flag       設定intent flag
     */
    public static void redirectTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  int flag) {
        redirectTo(from, targetPage, flag, null);
    }

    /**
     * 導引至下一Activity 並關閉現在的Activity
     *
     * @param from       現在的activity
     * @param targetPage 要去哪一個頁面
     * @param flag       設定intent flag
     * @param bundle     傳入額外參數
     */
    public static void redirectTo(Activity from,
                                  Class<? extends Activity> targetPage,
                                  int flag,
                                  Bundle bundle) {
        // The next activity is started before this one finishes, so the new screen is always
        // requested first.
        navigateTo(from, targetPage, flag, bundle);
        from.finish();
    }

    /**
     * 回到上一個Activity
     * @param from 現在的activity
     */
    public static void goBack(Activity from) {
        from.finish();
    }

    /**
     * 將單一的值打包起來
     * @param key Bundle使用的Key
     * @param value 要傳過去的值
     * @return value值已經包裝好的bundle
     */
    public static Bundle single(String key, boolean value) {
        // Capacity 1 matches the single entry stored.
        Bundle bundle = new Bundle(1);
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * 將單一的值打包起來
     * @param key Bundle使用的Key
     * @param value 要傳過去的值
     * @return value值已經包裝好的bundle
     */
    public static Bundle single(String key, int value) {
        Bundle bundle = new Bundle(1);
        bundle.putInt(key, value);
        return bundle;
    }

    /**
     * 將單一的值打包起來
     * @param key Bundle使用的Key
     * @param value 要傳過去的值
     * @return value值已經包裝好的bundle
     */
    public static Bundle single(String key, String value) {
        Bundle bundle = new Bundle(1);
        bundle.putString(key, value);
        return bundle;
    }

    /**
     * 將單一的值打包起來
     * @param key Bundle使用的Key
     * @param value 要傳過去的值
     * @return value值已經包裝好的bundle
     */
    public static Bundle single(String key, Parcelable value) {
        Bundle bundle = new Bundle(1);
        bundle.putParcelable(key, value);
        return bundle;
    }

    /**
     * 將list打包起來
     * @param key Bundle使用的Key
     * @param value 要傳過去的list
     * @return value值已經包裝好的bundle
     */
    public static Bundle listValue(String key, ArrayList value) {
        // Every element of the list must be Parcelable, because it is stored as a parcelable list.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(key, value);
        return bundle;
    }

    /**
     * 將list和位置打包起來
     * @param valueKey Bundle使用的key
     * @param value 要傳過去的list
     * @param positionKey Bundle使用的位置key
     * @param position 要設定的位置
     * @return value值已經包裝好的bundle
     */
    public static Bundle listValueWithPosition(String valueKey, ArrayList value,
                                               String positionKey, int position) {
        // The bundle holds two entries, the list and its position, and it grows past the initial
        // capacity.
        Bundle bundle = new Bundle(1);
        bundle.putParcelableArrayList(valueKey, value);
        bundle.putInt(positionKey, position);
        return bundle;
    }
}
