/*
 * Holds the main screen's views and a lazily created wait dialog, and changes them from any
 * thread. Every public method wraps its work in main.runOnUiThread. The view fields are public and
 * assigned from outside, so main and the views must be set before the first call.
 */
package com.raldenor.txsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 主界面上的视图与等待框
 */
public class BaseController {

    public Context context;
    public Activity main;
    public TextView txUpdate;
    public ImageView bgImage;
    public ProgressBar updateProgress;
    public Button loginBtn;
    public VideoView video;
    public RelativeLayout relativeLayout;
    public ImageView ageIcon;

    /**
     * Created on the first showWaitDialog and then reused, so later calls only change its message.
     */
    private ProgressDialog waitDialog;

    public void showWaitDialog(final int resId) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog == null) {
                    waitDialog = new ProgressDialog(main);
                    // Not cancelable: the back key and outside taps leave it up until
                    // hideWaitDialog.
                    waitDialog.setCancelable(false);
                }
                waitDialog.setMessage(main.getString(resId));
                waitDialog.show();
            }
        });
    }

    public void hideWaitDialog() {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding before any show does nothing, because the dialog doesn't exist yet.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    public void setTxUpdateText(final String text) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txUpdate.setText(text);
            }
        });
    }

    /**
     * @param percent 0 到 100，满时隐藏进度条
     */
    public void setMyUpdateProgress(final String percent) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string must hold a decimal integer. "45" shows the bar at 45, and "100" or
                // more hides it. Text such as "45%" makes parseInt throw on the UI thread.
                int value = Integer.parseInt(percent);
                updateProgress.setProgress(value);
                updateProgress.setVisibility(value < 100 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void hideBgImage() {
        setBgVisibility(View.GONE);
    }

    public void showBgImage() {
        setBgVisibility(View.VISIBLE);
    }

    private void setBgVisibility(final int visibility) {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgImage.setVisibility(visibility);
                ageIcon.setVisibility(visibility);
                // Hiding the background also hides the login button. Showing the background again
                // leaves the button hidden until showLoginBtn is called.
                if (visibility == View.GONE) {
                    loginBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    public void showLoginBtn() {
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginBtn.setVisibility(View.VISIBLE);
            }
        });
    }
}
