/*
 * Drives the liveness service directly with synthetic NV21 camera frames under Robolectric and
 * checks the Bundle handed to the finish listener. frame() paints a bright elliptical face on a
 * dark background, which can be shifted or given dark eye or mouth bands. act() picks the frame
 * that acts out the latest prompt, and run() keeps feeding frames like a camera until the session
 * finishes. The prompts and tracks lists are filled by the callbacks set in run() and read by the
 * frame producers. run() clears them, so each call starts a fresh session on the same service.
 */
package com.alibaba.security.biometrics.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ALBiometricsServiceTest {

    /**
     * Size of every synthetic frame; the result's imageWidth and imageHeight are checked against
     * it.
     */
    private static final int W = 160, H = 120;
    /**
     * One service per test instance, reused by every run() call in a test, so params changed on it
     * carry over to later runs until tearDown releases it.
     */
    private final ALBiometricsService service = new ALBiometricsService(RuntimeEnvironment.getApplication());
    /** 页面收到的提示（回调消息 4） */
    private final List<ABDetectType> prompts = new ArrayList<ABDetectType>();
    /** 埋点事件码（工作线程） */
    private final List<String> tracks = new CopyOnWriteArrayList<String>();
    /**
     * Counts the frames sent in the current run(); act() uses its parity to alternate acted and
     * neutral frames, and some producers use it to vary frames by position.
     */
    private int frameNo;

    @After
    public void tearDown() {
        service.release();
    }

    /** NV21：暗底上亮的椭圆人脸，可移动、可把眼睛或嘴涂暗 */
    private static byte[] frame(boolean face, int dx, int dy, boolean eyes, boolean mouth) {
        // NV21 holds W*H luma bytes followed by W*H/2 interleaved chroma bytes, so 160x120 gives
        // 28800 bytes.
        byte[] yuv = new byte[W * H * 3 / 2];
        // Chroma stays at the neutral value 128, so the picture is grey; the loop below overwrites
        // every luma byte.
        Arrays.fill(yuv, (byte) 128);
        int cx = W / 2 + dx, cy = H / 2 + dy;
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Offsets are scaled by half-axes of 30 and 40 pixels, so a pixel is inside the
                // face when ex*ex+ey*ey <= 1; for example (cx+15, cy+20) gives 0.25+0.25 = 0.5.
                float ex = (x - cx) / 30f, ey = (y - cy) / 40f;
                // Eyes darken rows cy-18..cy-7 at 6..21 pixels either side of the centre line;
                // mouth darkens rows cy+12..cy+27 within 14 pixels of it.
                boolean bright = face && ex * ex + ey * ey <= 1
                        && !(eyes && y >= cy - 18 && y < cy - 6 && Math.abs(x - cx) >= 6 && Math.abs(x - cx) < 22)
                        && !(mouth && y >= cy + 12 && y < cy + 28 && Math.abs(x - cx) < 15);
                yuv[y * W + x] = (byte) (bright ? 200 : 20);
            }
        }
        return yuv;
    }

    /** 隔一帧做一次最近提示的动作（像眨眼：闭上再睁开） */
    private byte[] act(ABDetectType type) {
        // A null action or an odd frame falls back to AIMLESS, the neutral face, so an action is
        // shown on even frames and undone on odd ones; for BLINK, frames 0, 1, 2 are closed, open,
        // closed.
        switch (type == null || frameNo % 2 == 1 ? ABDetectType.AIMLESS : type) {
            case BLINK: return frame(true, 0, 0, true, false);
            case MOUTH: return frame(true, 0, 0, false, true);
            // Yaw is mimicked by shifting the face 20 pixels right, and pitch by shifting it 15
            // pixels down.
            case POS_YAW: return frame(true, 20, 0, false, false);
            case POS_PITCH: return frame(true, 0, 15, false, false);
            default: return frame(true, 0, 0, false, false);
        }
    }

    private ABDetectType lastAction() {
        ABDetectType t = prompts.isEmpty() ? null : prompts.get(prompts.size() - 1);
        // Null before any prompt and for KEEP_STILL, which is a prompt but not an action, so act()
        // then shows the neutral face.
        return t == ABDetectType.KEEP_STILL ? null : t;
    }

    /**
     * Returns the next frame for the current action, which is null when there is no prompt yet or
     * the prompt is KEEP_STILL.
     */
    interface Frames {
        byte[] next(ABDetectType action);
    }

    /** 像相机一样不断送帧，直到 onFinished */
    private Bundle run(Frames frames) throws InterruptedException {
        // The single-slot array lets the lambda store the Bundle, and the latch lets the feeding
        // loop stop as soon as the listener fires.
        final Bundle[] out = new Bundle[1];
        final CountDownLatch latch = new CountDownLatch(1);
        prompts.clear();
        tracks.clear();
        service.setOnLogTrackListener(log -> tracks.add(log.getCode()));
        frameNo = 0;
        service.setOnFinishListener(b -> {
            // The finish listener must not be called on the main looper's thread.
            assertFalse(Looper.getMainLooper().isCurrentThread());
            out[0] = b;
            latch.countDown();
        });
        service.setDetectCallback((code, data) -> {
            if (code == 4) {
                prompts.add((ABDetectType) data);
            }
        });
        service.start();
        // At most 400 frames. Each frame waits up to 10 ms for the finish and then idles the main
        // looper, so posted prompt callbacks are delivered before the next frame picks its action.
        for (int i = 0; i < 400 && latch.getCount() > 0; i++, frameNo++) {
            service.process(frames.next(lastAction()), W, H, 0);
            latch.await(10, TimeUnit.MILLISECONDS);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // A session still unfinished after 400 frames fails here.
        assertNotNull("no result", out[0]);
        return out[0];
    }

    @Test
    public void faceOnlyGivesTheFrameFaceResult() throws Exception {
        // With the default params, a plain centred face gives a passed result with one face and
        // the frame's dimensions.
        Bundle r = run(a -> frame(true, 0, 0, false, false));
        assertEquals(0, r.getInt("result"));
        assertEquals(W, r.getInt("imageWidth"));
        assertEquals(H, r.getInt("imageHeight"));
        assertEquals(1, r.getInt("facesDetected"));
        assertTrue(r.getFloat("quality") > 20);
        assertTrue(r.getBoolean("passed"));
        assertNotNull(r.getByteArray("imageData"));
        // 没有人脸的帧
        r = run(a -> frame(false, 0, 0, false, false));
        assertEquals(0, r.getInt("result"));
        assertEquals(0, r.getInt("facesDetected"));
        assertFalse(r.getBoolean("passed"));
    }

    @Test
    public void fullSessionWithoutActionsPassesWithFaceImage() throws Exception {
        // Turning faceOnly off gives a full session; the change stays on the service for the rest
        // of the test.
        service.getParams().faceOnly = false;
        // The first three frames have no face, and every later frame shows the neutral face.
        Bundle r = run(a -> frameNo < 3 ? frame(false, 0, 0, false, false) : act(null));
        assertEquals(0, r.getInt("result"));
        assertTrue(r.getByteArray("faceImage").length > 0);
        assertTrue(tracks.contains("10005"));
    }

    @Test
    public void everyActionIsPromptedAndJudged() throws Exception {
        service.getParams().faceOnly = false;
        service.getParams().actionCount = 2;
        Bundle r = run(this::act);
        assertEquals(0, r.getInt("result"));
        assertNotNull(r.getByteArray("faceImage"));
        // The session prompts one KEEP_STILL and then one prompt per action, and the two actions
        // are different.
        assertEquals(3, prompts.size());
        assertEquals(ABDetectType.KEEP_STILL, prompts.get(0));
        assertTrue(prompts.get(1) != prompts.get(2));
    }

    @Test
    public void failuresAndTimeoutsEndWithTheirCodes() throws Exception {
        service.getParams().faceOnly = false;
        service.getParams().actionCount = 1;
        service.getParams().mineThreshold = 2;
        // 动作中人脸反复离开
        Frames leaving = a -> a != null && frameNo % 2 == 1 ? frame(false, 0, 0, false, false) : act(null);
        assertEquals(-10206, run(leaving).getInt("result"));
        assertEquals(2, Collections.frequency(tracks, "10010"));
        // A before-retry listener that returns true makes the same leaving face end with a
        // different code.
        service.setOnBeforeRetryListener(data -> true);
        assertEquals(-10407, run(leaving).getInt("result"));
        // 超时：调整结束前 -10205，之后 -10204
        service.getParams().timeout = 0;
        assertEquals(-10205, run(this::act).getInt("result"));
        service.getParams().timeout = 20000;
        // The timeout drops to 0 only when the first action is prompted, so it runs out after the
        // adjustment stage has ended.
        assertEquals(-10204, run(a -> {
            if (a != null) {
                service.getParams().timeout = 0;
            }
            return act(null);
        }).getInt("result"));
    }
}
