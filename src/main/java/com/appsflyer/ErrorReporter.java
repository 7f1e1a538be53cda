/*
 * Passes the text to Umeng's MobclickAgent with the context from AppContext.
 */
package com.appsflyer;

import com.umeng.analytics.MobclickAgent;

import app.AppContext;

/**
 * Hands errors of the game to Umeng's error report.
 */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void reportError(String error) {
        MobclickAgent.reportError(AppContext.getContext(), error);
    }
}
