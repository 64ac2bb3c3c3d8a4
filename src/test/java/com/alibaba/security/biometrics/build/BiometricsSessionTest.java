/*
 * Tests BiometricsSession against Robolectric's ShadowCamera. Cameras are registered with a facing
 * and an orientation of 270. The session opens the one that matches the default CameraSetting,
 * starts the preview on a surface, forwards preview frames to its listener, takes a picture and
 * releases the camera. A missing front camera, a picture taken while not previewing, and a camera
 * whose parameters fail each end in CameraException. tearDown clears the static camera list and
 * DeviceCapability's back-camera flag, so tests cannot affect one another.
 */
package com.alibaba.security.biometrics.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class BiometricsSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds camera info under the given id to ShadowCamera's static list, so every camera in a test
     * comes from these calls.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    @After
    public void tearDown() {
        ShadowCamera.clearCameraInfo();
        // Resets a static flag so that no test starts with the back-camera configuration set.
        DeviceCapability.setBackCameraConfig(false);
    }

    @Test
    public void opensThePreviewForwardsFramesAndTakesAPicture() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        BiometricsSession session = new BiometricsSession(new CameraSetting.Builder().build());
        final List<byte[]> frames = new ArrayList<byte[]>();
        session.open(app, new CameraController.CameraPreviewListener() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                frames.add(data);
            }
        });
        // With a back camera at id 0 and a front camera at id 1, the default setting picks id 1.
        assertEquals(1, session.getCameraId());
        // Previewing starts once a surface is set, and the chosen preview size must then be at
        // least 540x300.
        session.setPreviewSurface(new SurfaceView(app).getHolder(), 4f / 3);
        assertTrue(session.previewing);
        assertTrue(session.getPreviewWidth() >= 540 && session.getPreviewHeight() >= 300);

        // One byte is enough: the session passes whatever the camera hands over to the listener.
        Shadows.shadowOf(session.camera).invokePreviewCallback(new byte[] {7});
        assertEquals(1, frames.size());

        final byte[][] picture = new byte[1][];
        // picture[0] must already be set when takePicture returns, and previewing must still be on
        // afterwards.
        session.takePicture(new FrameCallback() {
            @Override
            public void onFrame(byte[] jpeg) {
                picture[0] = jpeg;
            }
        });
        assertNotNull(picture[0]);
        assertTrue(session.previewing);

        Camera camera = session.camera;
        // release drops and releases the camera and clears the previewing flag.
        session.release();
        assertNull(session.camera);
        assertTrue(Shadows.shadowOf(camera).isReleased());
        assertFalse(session.previewing);
    }

    @Test
    public void failsWithoutACameraOfTheWantedFacing() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        try {
            // Only a back camera exists, so open with the default setting throws -10102.
            new BiometricsSession(new CameraSetting.Builder().build()).open(app, null);
            fail();
        } catch (CameraException e) {
            assertEquals(-10102, e.getErrorCode());
        }
    }

    @Test(expected = CameraException.class)
    public void refusesAPictureWhileNotPreviewing() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        BiometricsSession session = new BiometricsSession(new CameraSetting.Builder().build());
        session.open(app, null);
        // setPreviewSurface was never called, so the session is not previewing and takePicture
        // throws.
        session.takePicture(null);
    }

    /** a device whose camera opens but then fails to hand out its parameters */
    @Implements(Camera.class)
    public static class ShadowBrokenCamera extends ShadowCamera {
        /**
         * The first getParameters call succeeds and every later one throws, so the session fails
         * after the camera has opened.
         */
        private boolean opened;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            if (opened) {
                throw new RuntimeException("no parameters");
            }
            opened = true;
            return super.getParameters();
        }
    }

    @Test
    @Config(shadows = ShadowBrokenCamera.class)
    public void aCameraThatFailsItsProbeIsReleased() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        BiometricsSession session = new BiometricsSession(new CameraSetting.Builder().build());
        try {
            session.open(app, null);
            fail();
        } catch (CameraException e) {
            assertEquals("camera open fail by parameters fail", e.getMessage());
        }
        // The failed open must not leave a camera held by the session.
        assertNull(session.camera);
    }
}
