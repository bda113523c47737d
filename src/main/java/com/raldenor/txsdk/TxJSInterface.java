/*
 * Bridge object that a WebView exposes to page script; `@JavascriptInterface` methods are callable
 * from JavaScript. Event methods forward to `WebGameController.handlerJSEvent` with a fixed
 * numeric type. `mac`, `os` and `browser` read fields from `RaldenorHelper.getDevInfo()`.
 */
package com.raldenor.txsdk;

import android.webkit.JavascriptInterface;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raldenor.txsdk.controller.WebGameController;
import com.raldenor.txsdk.utils.RaldenorHelper;

public class TxJSInterface {
    /**
     * Static, so all bridge instances share it. It is set when the class loads and reset by every
     * constructor, so calls use the controller that was current at the latest construction.
     */
    private static WebGameController controller = RaldenorSDK.ins().gameController;


    private JsonObject getDeviceInfo(){
        return RaldenorHelper.getDevInfo();
    }

    @JavascriptInterface
    public String session(){
        // `RaldenorSDK` does not override `toString` here, so this returns `Object`'s
        // class-name-and-hash form.
        return RaldenorSDK.ins().toString();
    }

    @JavascriptInterface
    public String mac(){
        String mac ="";
        JsonObject devInfo = getDeviceInfo();
        JsonElement edMac = devInfo.get("mac");
        if(null!=edMac){
            // `JsonElement.toString` gives JSON text, so a string value keeps its quotes; the
            // method returns an empty string when `mac` is absent.
            mac = edMac.toString();
        }
        return mac;
    }

    @JavascriptInterface
    public String os(){
        JsonObject devInfo = getDeviceInfo();
        JsonElement edOS = devInfo.get("os");
        return edOS.toString();
    }

    @JavascriptInterface
    public String browser(){
        JsonObject devInfo = getDeviceInfo();
        JsonElement edBrowser = devInfo.get("browser");
        return edBrowser.toString();
    }

    public TxJSInterface(){
        // 界面重建后游戏控制器是新的
        controller = RaldenorSDK.ins().gameController;
    }


    @JavascriptInterface
    public String getPayFlag(){
        return controller.getPayFlag();
    }


    @JavascriptInterface
    public void postMessage(int type,String data){
        controller.handlerJSEvent(type,data);
    }


    @JavascriptInterface
    public  void askPay(String jsonStr){
        controller.handlerJSEvent(10,jsonStr);
    }

    @JavascriptInterface
    public void loginout(){
        controller.handlerJSEvent(8,"");
    }

    @JavascriptInterface
    public void  txLinkToBrowserURL(String str){
        controller.handlerJSEvent(5,str);
    }

    @JavascriptInterface
    public void txSavaGameScreen(String path,String base64Data){
        // Keeps only the text after the first comma; for example, "data:image/png;base64,AAA"
        // becomes "AAA". With no comma, `indexOf` gives -1, so +1 starts at 0 and the whole string
        // is kept.
        base64Data = base64Data.substring(base64Data.indexOf(",") + 1);
        JsonObject mJson = new JsonObject();
        mJson.addProperty("path",path);
        mJson.addProperty("data",base64Data);
        controller.handlerJSEvent(6, mJson.toString());
    }

    @JavascriptInterface
    public void backToLogin(String params){
        controller.handlerJSEvent(7, params);
    }

    @JavascriptInterface
    public void audioRecord(int state){
        controller.audioRecord(state);
    }

    @JavascriptInterface
    public void mediaUrl(String url){
        controller.mediaUrl = url;
    }


    @JavascriptInterface
    public void enterLogin(String params){
        controller.handlerJSEvent(1000, params);
    }

    @JavascriptInterface
    public void enterGame(String params){
        controller.handlerJSEvent(1002, params);
    }

    @JavascriptInterface
    public void createNewRole(String params){
        controller.handlerJSEvent(1003, params);
    }

    @JavascriptInterface
    public void roleLevelUp(String params){
        controller.handlerJSEvent(1004, params);
    }


}
