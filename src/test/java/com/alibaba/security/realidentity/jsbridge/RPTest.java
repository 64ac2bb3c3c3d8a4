/*
 * Calls WindVane bridge actions through WVHostExample on a Robolectric WebView and reads the reply
 * the bridge evaluates as JavaScript. A valid "start" launches the biometrics page, which
 * LivenessDriver plays until a reply has been evaluated. The reply is an onRP(success, json) call.
 * An unknown action returns false so the container can handle it. Malformed params are accepted
 * but answered with an error and no page.
 */
package com.alibaba.security.realidentity.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.taobao.windvane.jsbridge.WVHostExample;
import android.webkit.WebView;

import com.alibaba.security.biometrics.LivenessDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RPTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.setupActivity(Activity.class);
    private final WebView web = new WebView(host);

    /**
     * The bridge's reply is the last script evaluated on the WebView, or null if none has been
     * evaluated yet.
     */
    private String answer() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    @Test
    public void theStartActionRunsASessionAndAnswersItsOutcome() throws Exception {
        LivenessDriver.setUpDevice(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Params arrive as a JSON string; the call returns true when the bridge takes the action.
        assertTrue(WVHostExample.call(host, web, "start", "{\"stepNav\":false,\"actionCount\":0}"));
        LivenessDriver.run(LivenessDriver.page(app).get(), true, () -> answer() != null);
        assertEquals("javascript:onRP(true,\"{\\\"code\\\":0,\\\"msg\\\":\\\"passed\\\"}\")", answer());
    }

    @Test
    public void unknownActionsAreLeftToTheContainerAndBadParamsAnswerAnError() {
        assertFalse(WVHostExample.call(host, web, "other", "{}"));
        assertTrue(WVHostExample.call(host, web, "start", "not json"));
        LivenessDriver.idle();
        // Bad params start no activity, and the error reply has been evaluated once the looper has
        // idled.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("javascript:onRP(false,\"{\\\"code\\\":-1,\\\"msg\\\":\\\"params is not JSON\\\"}\")", answer());
    }
}
