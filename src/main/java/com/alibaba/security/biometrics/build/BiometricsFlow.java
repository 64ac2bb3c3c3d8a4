/*
 * Drives one liveness session for both the full-screen page and the dialog. The host calls create,
 * then resume until it returns true, then startDetect; resume opens the camera, preview frames
 * reach the engine only while detecting is set, and the engine's result is posted to the UI thread
 * and handed to ResultComponent. Failures to start dispatch an error code and close the host, a
 * user cancel reports onCancel, and destroy releases the engine, camera and components. The flags
 * started, detecting and surfaceReady are its shared state across these callbacks.
 */
package com.alibaba.security.biometrics.build;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.build.DetectController;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.track.model.BaseTrackLog;
import com.alibaba.security.common.track.model.TrackLog;

/**
 * 检测流程：组件、相机预览、检测引擎与结果派发，activity 与 dialog 两种模式共用；显示与关闭由页面（Host）负责
 */
public class BiometricsFlow implements SurfaceHolder.Callback, CameraController.CameraPreviewListener,
    OnFinishListener, ALBiometricsService.OnLogTrackListener {

    public static final String TAG = "BiometricsFlow";

    public final Activity activity;
    public final AlBiometricsManager manager;
    public final ALBiometricsParams params;
    public final SurfaceView preview;
    public final Host host;
    public ALBiometricsService service;
    public BiometricsSession session;
    /** 组件已允许开始（相机已打开） */
    public boolean started;
    /** 引擎正在检测，预览帧交给引擎 */
    public boolean detecting;
    /**
     * Set while the preview surface exists; the camera is attached to it only when both the
     * surface and an open camera are present.
     */
    public boolean surfaceReady;

    public BiometricsFlow(Activity activity, AlBiometricsManager manager, SurfaceView preview, Host host) {
        this.activity = activity;
        this.manager = manager;
        this.params = manager.getParams();
        this.preview = preview;
        this.host = host;
        // Registered here so surface events are seen whether the surface appears before or after
        // the camera opens.
        preview.getHolder().addCallback(this);
    }

    /**
     * 组件 onCreate，建立引擎
     */
    public void create() {
        // Components are reloaded before onCreate, so each session starts from fresh component
        // state.
        ComponentHolder.reloadComponents();
        ComponentHolder.dispatchCreate(activity, params, manager.getEventListener());
        service = new ALBiometricsService(activity);
        service.setOnFinishListener(this);
        // The host receives engine events through notifyEvent as its DetectController.Callback.
        service.setDetectCallback(host);
        service.setOnLogTrackListener(this);
    }

    /**
     * 组件 onResume；未能开始时结果交给监听并关闭页面
     *
     * @return 刚刚开始（相机已打开），页面随后显示引导或开始检测
     */
    public boolean resume() {
        // Component onResume runs on every call, even after the session has started.
        ComponentHolder.dispatchResume(activity);
        if (started) {
            return false;
        }
        BiometricsResult result = ComponentHolder.getInstance(BiometricsResult.class);
        // A non-zero error code from the components ends the session; a supported environment
        // starts it; if neither holds, the method returns false and the host stays open.
        if (result.getErrorCode() != 0) {
            end(result.getErrorCode());
        } else if (result.isEnvironmentSupported()) {
            started = true;
            openCamera();
            return true;
        }
        return false;
    }

    /**
     * 结果码交给监听并关闭页面
     */
    public void end(int code) {
        // The error code goes to the listener through ResultDispatcher before the host closes.
        ResultDispatcher.dispatch(activity, code, false);
        host.close();
    }

    /**
     * 打开相机，预览帧经 onPreviewFrame 交给引擎
     */
    public void openCamera() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The preview scale is long side over short side, independent of orientation; for example
        // 1080 by 2340 gives 2340 / 1080, about 2.17.
        float rate = (float) Math.max(dm.widthPixels, dm.heightPixels) / Math.min(dm.widthPixels, dm.heightPixels);
        session = new BiometricsSession(new CameraSetting.Builder().setScale(rate).build());
        try {
            session.open(activity, this);
            startPreview();
        } catch (CameraException e) {
            Logging.e(TAG, "open camera fail", e);
            // A camera failure ends the session with the exception's own error code.
            end(e.getErrorCode());
        }
    }

    public void startPreview() {
        // Called from both openCamera and surfaceCreated; whichever of the two happens last
        // attaches the preview.
        if (surfaceReady && session != null && session.camera != null) {
            session.setPreviewSurface(preview.getHolder(), session.previewRate);
        }
    }

    /**
     * 按页面参数设置引擎并开始检测
     */
    public void startDetect() {
        // The engine's params are overwritten from the page params on every start, and faceOnly is
        // always forced to false.
        com.alibaba.security.biometrics.service.model.params.ALBiometricsParams engineParams = service.getParams();
        engineParams.faceOnly = false;
        engineParams.actionCount = params.actionCount;
        engineParams.mineThreshold = params.mineThreshold;
        engineParams.timeout = params.timeout;
        engineParams.reflectEnable = params.reflectEnable;
        // The host shows its first prompt before frames are let through and the engine starts.
        host.onDetectStart();
        detecting = true;
        service.start();
    }

    public void stopDetect() {
        detecting = false;
        service.stop();
    }

    /**
     * 用户退出：关闭页面，监听收到 onCancel
     */
    public void cancel() {
        // Frames stop going to the engine at once; the engine is stopped and released in destroy
        // when the host goes away.
        detecting = false;
        host.close();
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            listener.onCancel(ALBiometricsKeys.CANCEL_BY_USER);
        }
    }

    /**
     * 释放引擎与相机，组件 onDestroy
     */
    public void destroy() {
        // Stopping first clears detecting, so no late preview frame reaches the engine while it is
        // being released.
        stopDetect();
        service.release();
        if (session != null) {
            session.release();
        }
        ComponentHolder.dispatchDestroy(activity);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arriving before startDetect or after stopDetect or a finish are dropped.
        if (detecting) {
            service.process(data, session.getPreviewWidth(), session.getPreviewHeight(), DeviceCapability.captureRotation);
        }
    }

    @Override
    public void onFinished(final Bundle result) {
        // The engine may call this off the UI thread, so the UI-side result handling is posted to
        // it.
        HandlerUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detecting = false;
                // The host reacts before ResultComponent hands the result to the listener.
                host.onDetectFinished();
                ComponentHolder.getInstance(ResultComponent.class).onFinished(result);
            }
        });
    }

    @Override
    public void onLogTrack(BaseTrackLog log) {
        ALBiometricsEventListener listener = manager.getEventListener();
        if (listener != null) {
            // The engine's log is copied into a TrackLog with the same code and params; nothing is
            // sent when no listener is set.
            listener.onLogTrack(new TrackLog(log.getCode(), log.getParams()));
        }
    }

    /**
     * 页面：显示引擎事件（notifyEvent）、检测开始与结束，关闭自己
     */
    public interface Host extends DetectController.Callback {
        void onDetectStart();

        /** 引擎已结束，结果交给监听之前 */
        void onDetectFinished();

        void close();
    }
}
