/*
 * Walks the opening screens: the agreement, its protocol texts, the age notice and the storage
 * permission screen, then the steps that follow them to the login dialog and the game. cur() reads
 * the name of the current fragment from the SDK's FragmentManager, and step() reads the SDK's step
 * counter. Each tap can therefore be checked by where the flow stands, with step 2 before the
 * permission, 7 at login and 9 in game.
 */
package com.raldenor.zjfm;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.raldenor.txsdk.RaldenorSDK;
import com.raldenor.txsdk.TxJSInterface;
import com.raldenor.txsdk.controller.StepController;
import com.raldenor.txsdk.frags.AgreementFragment;
import com.raldenor.txsdk.frags.FragmentManager;
import com.raldenor.txsdk.frags.PermissionFragment;
import com.raldenor.txsdk.frags.RaldenorXieyiFragment;
import com.sp.channel.TencentLoginDialog;
import com.sp.sdk.activity.MainDialog;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OpeningScreensTest extends AppTestBase {

    private static final String AGREE = AgreementFragment.class.getName();

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * An empty string means no SDK fragment is shown.
     */
    private String cur() {
        return FragmentManager.getIns().currName;
    }

    private StepController step() {
        return RaldenorSDK.ins().step;
    }

    private void tap(int id) throws Exception {
        activity.findViewById(id).performClick();
        settle(100);
    }

    /** The protocol text with this title shows; its close returns to the agreement. */
    private void seeXieyi(String title) throws Exception {
        assertEquals(RaldenorXieyiFragment.class.getName(), cur());
        assertTrue(text(R.id.txt_xieyi_content).startsWith(title));
        tap(R.id.btn_xieyi_close);
        assertEquals(AGREE, cur());
        assertTrue(activity.findViewById(R.id.btn_agree_confirm).isShown());
    }

    @Test
    public void agreementTipTextsAndConfirm() throws Exception {
        launch();
        // Confirming before ticking the agreement only toasts apk_agree_please and stays on the
        // agreement.
        tap(R.id.btn_agree_confirm);
        assertEquals(activity.getString(R.string.apk_agree_please), ShadowToast.getTextOfLatestToast());
        assertEquals(AGREE, cur());
        String[] titles = {"用户协议", "隐私政策"};
        int[] labels = {R.id.txt_agree_xieyi1, R.id.txt_agree_xieyi2};
        // Each protocol is opened twice: once from its label and once from its link in the
        // agreement text.
        for (int i = 0; i < 2; i++) {
            tap(labels[i]);
            seeXieyi(titles[i]);
            // a tap on the link: LinkMovementMethod calls the first ClickableSpan at the offset
            TextView tv = activity.findViewById(R.id.txt_agree_content);
            Spanned sp = (Spanned) tv.getText();
            // The +1 lands inside the span just after the "《" bracket; for "《用户协议" the offset
            // falls on "用".
            int p = sp.toString().indexOf("《" + titles[i]) + 1;
            sp.getSpans(p, p, ClickableSpan.class)[0].onClick(tv);
            settle(100);
            seeXieyi(titles[i]);
        }
        // Accepting without storage granted moves to PermissionFragment at step 2.
        agree();
        assertEquals(PermissionFragment.class.getName(), cur());
        assertEquals(2, step().curr);
    }

    @Test
    public void agreementCancelAsksAndStays() throws Exception {
        launch();
        // With the default settings, cancel shows MainDialog, which "继续游玩" closes.
        tap(R.id.btn_agree_cancel);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof MainDialog && d.isShowing());
        click(d, "继续游玩");
        assertFalse(d.isShowing());

        // With useThirdExit off, cancel shows the app's own exit AlertDialog instead. Its negative
        // button closes it, keeps the activity and stays on the agreement.
        RaldenorSDK.ins().useThirdExit = false;
        tap(R.id.btn_agree_cancel);
        AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.apk_exit_msg), shadowOf(a).getMessage().toString());
        TextView no = a.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(activity.getString(R.string.apk_exit_cancel), no.getText().toString());
        no.performClick();
        settle(100);
        assertFalse(a.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(AGREE, cur());
    }

    @Test
    public void ageIconOpensTextThreeAndClears() throws Exception {
        grantStorage();
        launch();
        agree();
        // The age icon opens the text starting "适龄提示". Closing it leaves no fragment at all rather
        // than returning to the agreement.
        tap(R.id.img_age);
        assertEquals(RaldenorXieyiFragment.class.getName(), cur());
        assertTrue(text(R.id.txt_xieyi_content).startsWith("适龄提示"));
        tap(R.id.btn_xieyi_close);
        assertEquals("", cur());
        assertNull(activity.getFragmentManager().findFragmentById(R.id.fragmeLayout));
    }

    @Test
    public void permissionScreenRequestsAndOwnAnswerHandsOn() throws Exception {
        launch();
        agree();
        assertEquals(PermissionFragment.class.getName(), cur());
        // The intro is permission_intro filled with the app name, "1" and the sdcard description.
        assertEquals(activity.getString(R.string.permission_intro, activity.getString(R.string.app_name), "1",
                activity.getString(R.string.permission_intro_sdcard)), text(R.id.txt_permi_content));
        tap(R.id.btn_permi_confirm);
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, req.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED.
        int[] ok = {0};
        // A result under code 107 leaves the step at 2. The answer with the request's own code
        // moves the flow on to step 7.
        activity.onRequestPermissionsResult(107, req.requestedPermissions, ok);
        settle(100);
        assertEquals(2, step().curr);
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, ok);
        settle(100);
        assertEquals(7, step().curr);
    }

    @Test
    public void grantedStepsRunToLoginDialogAndOn() throws Exception {
        // With storage already granted, agreeing runs straight through to step 7 with no fragment
        // left.
        grantStorage();
        launch();
        agree();
        RaldenorSDK sdk = RaldenorSDK.ins();
        assertEquals("", cur());
        assertEquals(7, step().curr);
        // The five earlier controllers all end in state 2, the same value the login controller
        // reaches once login succeeds.
        for (int s : new int[]{sdk.permission.getState(), sdk.updateController.getState(), sdk.abi.getState(),
                sdk.obb.getState(), sdk.res.getState()}) {
            assertEquals(2, s);
        }
        // The Tencent login dialog appears about a second after step 7 is reached.
        settle(1100);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof TencentLoginDialog && d.isShowing());
        click(d, "QQ登录");
        settle(2500);
        assertEquals(2, sdk.loginController.getState());
        assertEquals(9, step().curr);
    }

    @Test
    public void backToStepSevenRunsEightAndNineAgain() throws Exception {
        loginToGame("QQ登录");
        RaldenorSDK sdk = RaldenorSDK.ins();
        WebView wv = sdk.gameController.getWebView();
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/door/"));
        ((TxJSInterface) shadowOf(wv).getJavascriptInterface("txApp")).postMessage(9, "");
        assertEquals(7, step().curr);
        assertEquals(0, sdk.loginController.getState());
        assertEquals(0, sdk.gameController.getState());
        // A new door answer makes the re-entry load door2. This shows that steps 8 and 9 run again
        // and query the door afresh.
        doorAnswer = new MockResponse().setBody("{\"login_url\":\"http://127.0.0.1:18080/door2/\"}");
        tap(R.id.loginBtn);
        settle(3000);
        assertEquals(9, step().curr);
        assertEquals(2, sdk.loginController.getState());
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/door2/"));
    }
}
