/*
 * Exercises AuthAidlService through its binder: bind() creates the service, takes onBind and wraps
 * it with AuthAidl.Stub.asInterface. processSync(0, ...) takes a YUV frame and processSync(1, ...)
 * takes a JPEG image with a model path; each answers null when its input is missing. process2,
 * restart and finish drive the same session page a local caller gets. callback records onEvent,
 * onError and onResult as strings.
 */
package com.alibaba.security.biometrics.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.security.biometrics.LivenessDriver;
import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.build.AuthAidl;
import com.alibaba.security.biometrics.build.AuthCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthAidlServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    /**
     * Throws on -10102, so the last test can check what the service does when the caller's
     * callback fails.
     */
    private final AuthCallback callback = new AuthCallback.Stub() {
        public void onEvent(String name, Bundle data) {
            events.add(name + " " + data.getString("code"));
        }

        public void onError(int code, Bundle data) {
            events.add("error " + code);
            if (code == -10102) {
                throw new IllegalStateException("caller gone");
            }
        }

        public void onResult(int code, Bundle result) {
            events.add("result " + code);
        }
    };

    private static AuthAidl bind() {
        // Each call sets up a new service instance, so no state carries over between bindings.
        return AuthAidl.Stub.asInterface(Robolectric.setupService(AuthAidlService.class).onBind(new Intent()));
    }

    @Test
    public void detectFromYuvAnswersTheEnginesResultForTheFrame() throws Exception {
        AuthAidl aidl = bind();
        Bundle params = new Bundle();
        // A 160x120 frame with no action; width and height must match the buffer.
        params.putByteArray("yuv", LivenessDriver.frame(160, 120, null, true));
        params.putInt("width", 160);
        params.putInt("height", 120);
        params.putInt("angle", 0);
        Bundle result = aidl.processSync(0, params);
        assertEquals(0, result.getInt("result"));
        assertEquals(1, result.getInt("facesDetected"));
        assertEquals(160, result.getInt("imageWidth"));
        // The answer carries the engine's fields without echoing the input frame back.
        assertFalse(result.containsKey("yuv"));
        params.remove("yuv");
        // Without yuv the call answers null, not a bundle with an error code.
        assertNull(aidl.processSync(0, params));
        assertEquals("4.2.0 20200710", aidl.getVersion());
    }

    @Test
    public void extractFeatureNeedsAModelAndAnImage() throws Exception {
        Bitmap face = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        File model = new File(app.getFilesDir(), "face.model");
        // The model file holds a single byte; that is enough for init to succeed here.
        Files.write(model.toPath(), new byte[] {1});
        Bundle params = new Bundle();
        params.putByteArray("imgData", jpeg.toByteArray());
        params.putString("modelPath", new File(app.getFilesDir(), "none.model").getPath());
        AuthAidl aidl = bind();
        // A model path that does not exist gives result 401.
        assertEquals(401, aidl.processSync(1, params).getInt("result"));
        // a failed init is tried again on the next call
        params.putString("modelPath", model.getPath());
        // The same service, now given an existing model, initializes again and returns a 256-byte
        // feature.
        Bundle result = aidl.processSync(1, params);
        assertEquals(0, result.getInt("result"));
        assertEquals(256, result.getByteArray("feature").length);
        params.remove("imgData");
        // A new binding without imgData answers null.
        assertNull(bind().processSync(1, params));
    }

    @Test
    public void process2OpensTheSessionThatRestartAndFinishControl() throws Exception {
        LivenessDriver.setUpDevice(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AuthAidl aidl = bind();
        // process2 opens the session page. restart and finish then change it the same way the
        // restart and finish broadcasts do.
        aidl.process2(0, new Bundle(), callback);
        ALBiometricsActivity page = LivenessDriver.page(app).get();
        Bundle data = new Bundle();
        data.putInt("KEY_ERROR_DETECT_K", -10205);
        aidl.restart(data);
        LivenessDriver.idle();
        assertEquals("请重新验证（-10205）", ((TextView) page.findViewById(R.id.bio_action_hint)).getText().toString());
        aidl.finish(-10302, new Bundle());
        LivenessDriver.idle();
        assertTrue(page.isFinishing());
        // finish(-10302) reaches the callback as onError with that same code.
        assertEquals("[error -10302]", events.toString());
    }

    @Test
    public void aStartThatThrowsIsReportedAsARecordAndAnError() throws Exception {
        // no camera: the session cancels at once, and the caller's callback throws on that
        bind().process2(0, new Bundle(), callback);
        // With no camera set up, the session cancels and the callback throws on -10102. The
        // expected sequence after that is record 10099 through onEvent, then onError with -10000
        // on the same callback.
        assertEquals("[error -10102, doRecord 10099, error -10000]", events.toString());
    }
}
