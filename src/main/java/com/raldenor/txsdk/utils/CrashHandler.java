/*
 * Turns any uncaught exception into its full stack-trace text and passes it to one listener. init
 * installs the shared instance as the default handler for all threads and stores the listener.
 * init must therefore run before any crash can be reported.
 */
package com.raldenor.txsdk.utils;

import android.app.Application;
import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常堆栈交给监听者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface UpdateErrorInfoListener {
        void onUpdateErrorInfo(String errInfo);
    }

    private static CrashHandler _ins;

    private UpdateErrorInfoListener listener;

    public static CrashHandler getInstance() {
        if (_ins == null) {
            _ins = new CrashHandler();
        }
        return _ins;
    }

    public void init(Context context, Application app, UpdateErrorInfoListener listener) {
        this.listener = listener;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        // printStackTrace into a StringWriter captures the whole trace, including causes, as one
        // string.
        ex.printStackTrace(new PrintWriter(writer));
        listener.onUpdateErrorInfo(writer.toString());
    }
}
