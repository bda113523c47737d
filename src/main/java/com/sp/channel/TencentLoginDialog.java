/*
 * Builds a small login chooser entirely in code: a title above three stacked buttons. A login
 * button broadcasts its type and then dismisses; dismiss doesn't fire the cancel listener, so this
 * dialog reports nothing for that choice. The close button, back key and outside taps cancel, and
 * cancelling reports the result.
 */
package com.sp.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.entity.LoginResult;

/**
 * 选择QQ或微信登录，登录请求以广播 "tencent_sdk" 交给 TencentSDKReceiver；
 * 关闭（按钮、返回键、点外部）时回调一次 404。
 */
public class TencentLoginDialog extends Dialog {
    private final Activity activity;

    public TencentLoginDialog(Activity activity, final LoginCallback callback) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, while setTextSize(18) below is in scaled pixels.
        root.setPadding(40, 40, 40, 40);
        TextView title = new TextView(activity);
        title.setText("请选择登录方式");
        title.setTextSize(18);
        root.addView(title);
        addButton(root, "QQ登录", "qqlogin");
        addButton(root, "微信登录", "wxlogin");
        addButton(root, "关闭", null);
        setContentView(root);
        // Dialog calls the cancel listener at most once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LoginResult result = new LoginResult();
                result.setStatus(404);
                result.setMsg("用户取消登录");
                callback.onResult(result);
            }
        });
    }

    private void addButton(LinearLayout root, String text, final String type) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null type marks the close button; cancel() runs the cancel listener.
                if (type == null) {
                    cancel();
                    return;
                }
                Intent intent = new Intent("tencent_sdk");
                intent.putExtra("type", type);
                // setPackage limits delivery to receivers inside this app.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
                dismiss();
            }
        });
        root.addView(b);
    }
}
