/*
 * Checks the first screen after a fresh launch without agreeing. The agreement page must be
 * current, with its text, checkbox and confirm button shown, and the app must have sent a request
 * containing "name=c-app-open" to the mock server.
 */
package com.raldenor.zjfm;

import android.widget.TextView;

import com.raldenor.txsdk.frags.AgreementFragment;
import com.raldenor.txsdk.frags.FragmentManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestBase {

    @Test
    public void startShowsAgreementAndReportsAppOpen() throws Exception {
        launch();

        assertEquals(AgreementFragment.class.getName(), FragmentManager.getIns().currName);
        String content = ((TextView) activity.findViewById(R.id.txt_agree_content)).getText().toString();
        assertTrue(content.contains("用户协议与隐私政策"));
        assertTrue(activity.findViewById(R.id.txt_agree_checkbox).isShown());
        assertTrue(activity.findViewById(R.id.btn_agree_confirm).isShown());
        assertFalse(requests("name=c-app-open").isEmpty());
    }
}
