package com.umeng.analytics;

/**
 * Stand-in for the analytics SDK, which no registry here serves: the two page calls the app makes,
 * reporting nowhere.
 */
public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
