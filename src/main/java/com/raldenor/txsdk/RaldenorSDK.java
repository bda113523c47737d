/*
 * Singleton that sets up and drives an Android game launcher: `initApplication` stores the
 * context, version data and config, and `initActivity` binds the launcher views, installs a crash
 * handler and builds the step chain. `initStep` creates each controller and registers it with
 * `StepController` under a step number. Posting `MSG_STEP_OVER` to the internal handler calls
 * `stepOver`, which asks `StepController` for the next step. The `post*` methods send report JSON
 * to URLs from `InitConfig` and do nothing when the URL is empty. `initApplication` must run
 * first, because it creates `base`, which every other method reads.
 */
package com.raldenor.txsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.raldenor.txsdk.controller.AgreementController;
import com.raldenor.txsdk.controller.BaseController;
import com.raldenor.txsdk.controller.CpuAbiController;
import com.raldenor.txsdk.controller.OBBController;
import com.raldenor.txsdk.controller.PermissionController;
import com.raldenor.txsdk.controller.ResourceController;
import com.raldenor.txsdk.controller.StepController;
import com.raldenor.txsdk.controller.ThirdSDKController;
import com.raldenor.txsdk.controller.RaldenorLoginController;
import com.raldenor.txsdk.controller.TxGameData;
import com.raldenor.txsdk.controller.UpdateController;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.net.NetRequestListener;
import com.raldenor.txsdk.utils.CrashDialog;
import com.raldenor.txsdk.utils.CrashHandler;
import com.raldenor.txsdk.utils.MyLogger;
import com.raldenor.txsdk.utils.RaldeNorCallBackListener;
import com.raldenor.txsdk.utils.RaldenorHelper;
import com.raldenor.txsdk.utils.ToastUtil;
import com.raldenor.txsdk.utils.UniqueIdUtil;

import java.io.IOException;

import okhttp3.RequestBody;

public class RaldenorSDK {

    /**
     * Message code that `MySDKHandle` turns into `stepOver()`; posting it through
     * `sendMessage2SDK` or `sendEmptyMessage2SDK` advances the step chain.
     */
    public static final int MSG_STEP_OVER = 1;
    public String appId = "";
    public int versionCode = 0;
    public String versionName = "";
    public Boolean isDebug = false;
    /**
     * Created lazily by `ins()` and kept in a static field for the life of the process.
     */
    private static RaldenorSDK _ins;

    //控制器
    public BaseController base;
    public ResourceController res;
    public UpdateController updateController;
    public StepController step;
    public OBBController obb;
    public CpuAbiController abi;
    public AgreementController agreement;
    public PermissionController permission;
    public ThirdSDKController third;
    public RaldenorLoginController loginController;
    public WebGameController gameController;

    /**
     * The no-argument `Handler` constructor binds to the current thread's `Looper`, so the first
     * `ins()` call must come from a thread that has one, and step messages are handled on that
     * thread.
     */
    private Handler mySDKHandler = new MySDKHandle();

    public static RaldenorSDK ins(){
        if(_ins == null){
            _ins = new RaldenorSDK();
        }
        return _ins;
    }

    public boolean isWebViewInit = true;
    /**
     * When true, `reqExit` hands exit to the third-party proxy instead of showing the built-in
     * dialog.
     */
    public boolean useThirdExit = false;

    /**
     * Passed as the callback to `InitConfig.load`; it only logs.
     */
    private void init(){
        MyLogger.i("初始化完成");
        MyLogger.i("is init config :"+InitConfig.isInit);
    }

    /**
     * Must be called before `initActivity`. `c` must be the `Application`, because `initActivity`
     * and `initStep` cast `base.context` to `Application`.
     */
    public void initApplication(Context c,String appId,int vc,String vn,Boolean debug){
        MyLogger.i("initApplication");

        base = new BaseController();
        base.context = c;
        this.appId = appId;
        this.versionCode = vc;
        this.versionName = vn;
        this.isDebug = debug;

        // A load failure is only logged; later `InitConfig.getSetting` calls still run.
        try {
            InitConfig.load(new RaldeNorCallBackListener<Void>() {
                @Override
                public void onCallback(Void param) {
                    RaldenorSDK.ins().init();
                }
            });
        } catch (IOException e) {
            MyLogger.e("未正确加载init");
        }

        ToastUtil.initialize(c);
    }

    /**
     * `views` is positional: 0 text, 1 background, 2 progress, 3 login button, 4 video, 5 layout,
     * 6 age icon. Missing trailing entries become null; for example, a length-3 array leaves every
     * field from `loginBtn` on null. A view of the wrong type at an index throws
     * `ClassCastException`.
     */
    public void initActivity(final Activity activity,View[] views,FrameLayout mainContent){


        MyLogger.i("initActivity");

        base.main = activity;
        base.txUpdate = views.length>0?(TextView)views[0]:null;
        base.bgImage = views.length>1?(ImageView)views[1] : null;
        base.updateProgress = views.length>2?(ProgressBar)views[2] : null;
        base.loginBtn = views.length>3?(Button)views[3] : null;
        base.video = views.length>4?(VideoView)views[4] : null;
        base.relativeLayout = views.length>5?(RelativeLayout)views[5] : null;
        base.ageIcon = views.length>6?(ImageView)views[6] : null;

        CrashHandler crashHandler = CrashHandler.getInstance();
        Application app = (Application) base.context;
        // On a reported error it opens `CrashDialog` in a new task with the message under
        // `errMsg`, finishes the activity, and then ends the process.
        crashHandler.init(app.getApplicationContext(), app,new CrashHandler.UpdateErrorInfoListener() {
            @Override
            public void onUpdateErrorInfo(String errInfo) {
                //跳到奔溃异常头面
                Intent intent = new Intent(activity,CrashDialog.class);
                intent.putExtra("errMsg",errInfo);
                MyLogger.e("crash by:"+errInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        // `mainContent` must be non-null, and its id becomes the fragment container for
        // `FragmentManager`.
        FragmentManager.getIns().setMainContent(mainContent.getId());
        initStep();
    }

    /**
     * The step numbers differ from creation order: `UpdateController` is created first but
     * registered as 3, after agreement (1) and permission (2). `gameController` is also registered
     * for activity lifecycle callbacks on the `Application`.
     */
    public void initStep(){
        step = new StepController();
        step.init();

        updateController = new UpdateController();
        ins().step.registStep(3,updateController);


        agreement = new AgreementController();
        ins().step.registStep(1,agreement);

        permission = new PermissionController();
        ins().step.registStep(2,permission);

        abi = new CpuAbiController();
        ins().step.registStep(4,abi);

        obb = new OBBController();
        ins().step.registStep(5,obb);

        res = new ResourceController();
        ins().step.registStep(6,res);

        third = new ThirdSDKController();
        ins().step.registStep(7,third);


        loginController = new RaldenorLoginController();
        ins().step.registStep(8,loginController);

        gameController = new WebGameController();
        ((Application) base.context).registerActivityLifecycleCallbacks(gameController);
        ins().step.registStep(9,gameController);
    }

    /**
     * Reached only through `MySDKHandle` when a `MSG_STEP_OVER` message arrives.
     */
    private void stepOver(){
        step.doStep();
    }


    public Activity getActivity(){
        return base.main;
    }

    /**
     * Requires a bound activity, because the dialog path reads strings from it. The positive
     * button calls `exit()`, and the negative button only dismisses the dialog.
     */
    public void reqExit() {
        if(useThirdExit){
            RaldenorSDK.ins().third.proxy.methodInvoke("exitApp","");
        }else{
            Activity mActivity = RaldenorSDK.ins().getActivity();
            AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
            String title = mActivity.getString(R.string.apk_exit_title);
            String msg = mActivity.getString(R.string.apk_exit_msg);
            String ok = mActivity.getString(R.string.apk_exit_confirm);
            String cancel = mActivity.getString(R.string.apk_exit_cancel);

            dialog.setTitle(title).
                    setMessage(msg).
                    setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).
                    setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            exit();
                        }
                    });
            dialog.create().show();
        }
    }

    /**
     * Destroys the game controller first, then finishes the main activity and ends the process.
     */
    public void exit() {
        destroy();
        base.main.finish();
        System.exit(0);
    }

    private void destroy(){
        if(null!=gameController){
            gameController.destroy();
        }
    }


    /**
     * Static, so it holds no reference to an SDK instance and reaches it through `ins()`. Message
     * codes other than `MSG_STEP_OVER` are ignored.
     */
    private static class MySDKHandle extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_STEP_OVER){
                ins().stepOver();
            }
        }
    }

    public void hideWaitDialog(){
        RaldenorSDK.ins().base.hideWaitDialog();
    }

    /**
     * 登出
     */
    public void loginOut() {
        RaldenorSDK.ins().third.proxy.loginOut("");
    }


    /**
     * 上报游戏错误信息
     */
    public void postError(String errNo,String errMsg){
        // Each report method returns silently when its URL setting is empty, which lets config
        // switch reporting off.
        String reportUrl = InitConfig.getSetting("GAME_REPORT_ERROR_URL");
        if(reportUrl.isEmpty()){
            return;
        }
        String projName = InitConfig.getSetting("GAME_PROJ_NAME");
        String platName = InitConfig.getSetting("GAME_PLAT_NAME");
        String chanName = InitConfig.getSetting("GAME_CHAN_NAME");
        String ccid = UniqueIdUtil.getUniqueId(base.context);
        JsonObject body = new JsonObject();
        body.addProperty("proj",projName);
        body.addProperty("plat",platName);
        body.addProperty("chan",chanName);
        body.addProperty("ccid",ccid);
        body.addProperty("name",errNo);

        // `Bundle.getInt` returns 0 for an absent key, so `pid` and `sid` are sent only once game
        // data holds positive values.
        Bundle gameData = TxGameData.getIns().hero;
        int roleId = gameData.getInt("roleId");
        if(roleId>0){
            body.addProperty("pid",roleId);
        }
        int serverId = gameData.getInt("serverId");
        if(serverId>0){
            body.addProperty("sid",serverId);
        }
        // `data` is built by hand rather than serialized; for example, user "bob" and message "x"
        // give "{acc:bob,msg:x}", and with no login user the result is "{msg:x}".
        String data = "{";
        if(null!=third && null!=third.loginUser){
            String userName = third.loginUser.getString("username");
            body.addProperty("acc",userName);
            data = data +"acc:"+userName+",";
        }
        data = data+"msg:"+errMsg;
        data = data + "}";
        body.addProperty("data",data);
        MyLogger.e(">>>>>游戏失败报错上报:" + errNo +data);
        RequestBody request = RaldenorHelper.getPhpRequest(body);
        RaldenorHelper.sendPhpPost(reportUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String resultStr) {
                MyLogger.d("错误上报返回: code="+code+"reson="+resultStr);
            }
        }, request);
    }


    /**
     * 上报进入游戏后正常行为数据
     */
    public void postSuccess(String pointName,String paramJson){
        // Same payload as `postError`, plus `ccty` set to 1, with `pointName` as the name and
        // `paramJson` inside `data`.
        String reportUrl = InitConfig.getSetting("GAME_REPORT_SUCCESS_URL");
        if(reportUrl.isEmpty()){
            return;
        }
        String projName = InitConfig.getSetting("GAME_PROJ_NAME");
        String platName = InitConfig.getSetting("GAME_PLAT_NAME");
        String chanName = InitConfig.getSetting("GAME_CHAN_NAME");
        String ccid = UniqueIdUtil.getUniqueId(base.context);
        JsonObject body = new JsonObject();
        body.addProperty("proj",projName);
        body.addProperty("plat",platName);
        body.addProperty("chan",chanName);
        body.addProperty("ccid",ccid);
        body.addProperty("ccty",1);

        Bundle gameData = TxGameData.getIns().hero;
        int roleId = gameData.getInt("roleId");
        if(roleId>0){
            body.addProperty("pid",roleId);
        }
        int serverId = gameData.getInt("serverId");
        if(serverId>0){
            body.addProperty("sid",serverId);
        }
        body.addProperty("name",pointName);
        String data = "{";
        if(null!=third.loginUser){
            String userName = third.loginUser.getString("username");
            body.addProperty("acc",userName);
            data = data +"acc:"+userName+",";
        }
        data = data+"msg:"+paramJson;
        data = data + "}";
        body.addProperty("data",data);
        MyLogger.i(">>>>>游戏步骤上报:" + pointName + " "+data);
        RequestBody request = RaldenorHelper.getPhpRequest(body);
        RaldenorHelper.sendPhpPost(reportUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String resultStr) {
                MyLogger.d("成功上报返回: code="+code+"reson="+resultStr);
            }
        }, request);
    }


    /**
     * Sends `paramJson` unchanged as `data`, with `stat` 0 and no role or account fields.
     */
    public void postStepAPK(final String step,final String paramJson){
        String reportUrl = InitConfig.getSetting("GAME_REPORT_STEP_URL");
        if(reportUrl.isEmpty()){
            return;
        }
        String projName = InitConfig.getSetting("GAME_PROJ_NAME");
        String platName = InitConfig.getSetting("GAME_PLAT_NAME");
        String chanName = InitConfig.getSetting("GAME_CHAN_NAME");
        String ccid = UniqueIdUtil.getUniqueId(base.context);
        JsonObject body = new JsonObject();
        body.addProperty("proj",projName);
        body.addProperty("plat",platName);
        body.addProperty("chan",chanName);
        body.addProperty("ccid",ccid);
        body.addProperty("ccty",1);
        body.addProperty("name",step);
        body.addProperty("stat",0);
        body.addProperty("data",paramJson);

        MyLogger.i(">>>>>安卓包埋点上报:" + step +"&"+paramJson);
        RequestBody request = RaldenorHelper.getPhpRequest(body);
        RaldenorHelper.sendPhpPost(reportUrl, new NetRequestListener() {
            @Override
            public void OnCallBack(int code, String resultStr) {
                MyLogger.d("埋点上报返回: code="+code+"reson="+resultStr);
            }
        }, request);
    }


    /**
     * Shows nothing until an activity is bound. `showTipsLong` also posts to the UI thread, so it
     * can be called from any thread.
     */
    public void showTips(String text){
        if(RaldenorSDK.ins().getActivity()!=null){
            ToastUtil.show(text);
        }
    }

    public void showTipsLong(final String tips){
        Activity a = RaldenorSDK.ins().getActivity();
        if(a!=null){
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(tips,true);
                }
            });
        }
    }


    /**
     * Returns false when there is no active network.
     */
    public boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isConnected();
        }

        return false;
    }


    /**
     * Steps 1–7 map to their strings, and any other value gives empty text. Progress is (step-1)/7
     * truncated to a whole percent: step 4 gives 3/7 ≈ 0.428, so "42"; step 1 gives "0".
     */
    public void showEnterGameStep(int step){
        final Activity activity = RaldenorSDK.ins().getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                base.setTxUpdateText(
                            step==1?activity.getString(R.string.enter_game_step_1):
                                step==2?activity.getString(R.string.enter_game_step_2):
                                    step==3?activity.getString(R.string.enter_game_step_3):
                                        step==4?activity.getString(R.string.enter_game_step_4):
                                            step==5?activity.getString(R.string.enter_game_step_5):
                                                step==6?activity.getString(R.string.enter_game_step_6):
                                                    step==7?activity.getString(R.string.enter_game_step_7):"");
                    double percent = (1.0*(step-1))/7;
                    base.setMyUpdateProgress((""+((int) (percent*100))));

            }
        });
    }

    public String getPackageName(){
        return RaldenorSDK.ins().getActivity().getPackageName();
    }

    /**
     * The `Handler` binds to the calling thread's looper, so the caller needs one. The listener
     * receives null after `ms` milliseconds.
     */
    public void delayCall(final RaldeNorCallBackListener listen,final int ms){
        new Handler().postDelayed(new Runnable(){
            public void run() {
                listen.onCallback(null);
            }
        }, ms);
    }


    /**
     * All of these methods post to `mySDKHandler`, so delivery happens on its looper thread, and
     * only `MSG_STEP_OVER` has an effect.
     */
    public void sendMessage2SDK(int msgType){
        mySDKHandler.sendMessage(mySDKHandler.obtainMessage(msgType));
    }

    public void sendMessage2SDK(int msgType,Object object){
        mySDKHandler.sendMessage(mySDKHandler.obtainMessage(msgType,object));
    }

    public void sendMessageDelayed(int msgType,Object object,long delay){
        mySDKHandler.sendMessageDelayed(mySDKHandler.obtainMessage(msgType,object),delay);
    }

    public void sendEmptyMessage2SDK(int msgType){
        mySDKHandler.sendEmptyMessage(msgType);
    }

    public void sendEmptyMessageDelayed(int msgType,long delay){
        mySDKHandler.sendEmptyMessageDelayed(msgType,delay);
    }

    public void preInitActivity(Activity activity){
    }

}
