// Stand-in for the SP channel SDK: its message dialog (title, tip, three buttons).
package com.sp.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.sdk.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainDialog extends Dialog {
    private final Activity activity;
    private final TextView title;
    private final TextView tip;
    private final Button cancel;
    private final Button confirm;
    private final Button other;

    public MainDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        title = new TextView(activity);
        title.setText("提示");
        title.setTextSize(18);
        tip = new TextView(activity);
        tip.setPadding(0, 30, 0, 30);
        root.addView(title);
        root.addView(tip);
        LinearLayout buttons = new LinearLayout(activity);
        cancel = addButton(buttons, "取消");
        confirm = addButton(buttons, "确定");
        other = addButton(buttons, "其他");
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(LinearLayout parent, String text) {
        Button b = new Button(activity);
        b.setText(text);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setTipText(String text) {
        tip.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setConfimText(String text) {
        confirm.setText(text);
    }

    public void setOtherText(String text) {
        other.setText(text);
    }

    public void setCancelIsGone(boolean gone) {
        cancel.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setOhterIsGone(boolean gone) {
        other.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setOnOhterListener(View.OnClickListener listener) {
        other.setOnClickListener(listener);
    }

    // Puts the account on the clipboard and saves it as a picture.
    public void saveAccountPic(String account) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("account", account));
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        canvas.drawText("账号: " + account, 30, 60, paint);
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, "sp_account.png"));
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtil.e("saveAccountPic: " + e);
        }
    }
}
