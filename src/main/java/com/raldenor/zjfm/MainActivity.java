/*
 * Sets up the full-screen login screen, hands its views and fragment container to RaldenorSDK,
 * installs the Sipu third-party proxy and reports the app start. Later lifecycle, permission,
 * result, back and intent callbacks go to the SDK first and then to the proxy, and the proxy is
 * called only when the third-party controller state is 1 or more. The step machine advances on
 * each start and after each activity result. The login button uses the current step to choose
 * between entering the game and logging in again.
 */
package com.raldenor.zjfm;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.frags.FragmentClassName;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.utils.MyLogger;

/**
 * Hosts the SDK login screen and passes lifecycle, permission and result callbacks to RaldenorSDK
 * and to the third-party proxy.
 */
public class MainActivity extends Activity {

    /**
     * Latest saved state: first the bundle given to onCreate, then each bundle written in
     * onSaveInstanceState. It is public so other code can read it.
     */
    public Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        // Keeps the screen on for as long as this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Has to come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        // Gives the SDK this Activity before any view is looked up; initActivity near the end
        // finishes the setup with the views.
        RaldenorSDK.ins().preInitActivity(this);

        TextView txUpdate = findViewById(R.id.txUpdate);
        ImageView imgBack = findViewById(R.id.img_back);
        ProgressBar updateProgress = findViewById(R.id.updateProgress);
        // INVISIBLE hides the update bar but keeps its space in the layout.
        updateProgress.setVisibility(View.INVISIBLE);

        Button loginBtn = findViewById(R.id.loginBtn);
        VideoView videoView = findViewById(R.id.videoView);
        RelativeLayout myLayout = findViewById(R.id.mylayout);
        ImageView imgAge = findViewById(R.id.img_age);

        // The views reach initActivity in this fixed order.
        View[] views = new View[]{txUpdate, imgBack, updateProgress, loginBtn, videoView, myLayout, imgAge};
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 9 the game is launched again; at any other step the SDK login restarts
                // through the proxy.
                if (RaldenorSDK.ins().step.curr == 9) {
                    //重新拉起游戏
                    RaldenorSDK.ins().gameController.enterGame();

                } else {
                    //重新走SDK登录流程
                    MyLogger.i("点击登陆游戏，重新登录SDK");
                    RaldenorSDK.ins().third.proxy.preSDKLogin();
                }
            }
        });

        imgAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.i("click age icon ");
                FragmentManager.getIns().switchFragment(FragmentClassName.XIEYI, "3");
            }
        });

        FrameLayout fragmeLayout = findViewById(R.id.fragmeLayout);
        //最后初始化 SDK Activity 系列环境变量
        RaldenorSDK.ins().initActivity(this, views, fragmeLayout);

        // 第三方sdk初始化
        RaldenorSDK.ins().third.setProxy(new SipuProxy());
        ThirdSDKController third = RaldenorSDK.ins().third;

        // The proxy was set just above, so these two calls skip the state check that the later
        // callbacks use.
        third.proxy.methodInvoke("nobleLogAppStart", "");
        third.proxy.methodInvoke("onMainActivityCreate", "");

        hideBottomUIMenu();

        // Reports the app-open step only after the views, SDK and proxy are set up.
        RaldenorSDK.ins().postStepAPK("c-app-open", "start");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from the background, so the step machine can
        // move on.
        RaldenorSDK.ins().step.doStep();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The SDK permission handler sees every result, while the proxy sees it only once its
        // state reaches 1.
        RaldenorSDK.ins().permission.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ThirdSDKController third = RaldenorSDK.ins().third;
        // The same guard appears in every later callback: with a state below 1, the proxy is not
        // called.
        if (third.getState() < 1) return;
        third.proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RaldenorSDK.ins().step.doStep();

        ThirdSDKController third = RaldenorSDK.ins().third;
        if (third.getState() < 1) return;
        third.proxy.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default back handling never finishes the
        // Activity here; only the game controller and proxy react.
        RaldenorSDK.ins().gameController.onBackPressed();

        ThirdSDKController third = RaldenorSDK.ins().third;
        if (third.getState() < 1) return;
        third.proxy.onActivityBackPress();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ThirdSDKController third = RaldenorSDK.ins().third;
        if (third.getState() < 1) return;
        third.proxy.onActivityRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ThirdSDKController third = RaldenorSDK.ins().third;
        // Unlike the other callbacks, the proxy here runs before super, and getIntent is not
        // replaced with the new intent.
        if (third.getState() >= 1) {
            third.proxy.onActivityNewIntent(intent);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = outState;
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                MyLogger.i("docor view show : " + visibility);
                if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                    // 系统栏重新出现时再次隐藏
                    setHideVirtualKey();
                }
            }
        });
        // Hides the bars once now; the listener above hides them again each time they reappear.
        setHideVirtualKey();
    }

    private void setHideVirtualKey() {

        View decorView = getWindow().getDecorView();

        // For API 12 to 18 the numeric flag below is applied as it is; on API 11 and lower nothing
        // is changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // lower api
            int uiOpt = 8;
            decorView.setSystemUiVisibility(uiOpt);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // In sticky immersive mode a swipe shows the bars briefly, and they then hide again by
            // themselves while content stays laid out behind them.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            // Also makes the navigation bar translucent whenever it does show.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//半透明导航栏
        }
    }

    @Override
    protected void onDestroy() {
        // 应用程序被杀
        MyLogger.i("---------------应用即将退出!--------------");
        // Reports the exit to the SDK before super.onDestroy tears the Activity down.
        RaldenorSDK.ins().postStepAPK("game exit by system", "start");
        super.onDestroy();
    }
}
