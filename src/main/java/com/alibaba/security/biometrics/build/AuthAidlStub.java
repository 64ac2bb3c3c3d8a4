/*
 * Serves the biometrics authentication AIDL interface by relaying each binder call to the owning
 * AuthAidlService or to helpers it creates. process2 lazily builds the service's shared AuthTask
 * and stores the caller's callback on the service, so restart and finish only act once process2
 * has created that task. processSync dispatches to two synchronous paths: detectFromYuv runs a
 * temporary ALBiometricsService on one frame and blocks for its output, while extractFeature
 * decodes an image and reuses a face recognizer that initRecognizer sets up once, on first
 * success.
 */
package com.alibaba.security.biometrics.build;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.security.biometrics.aidl.AuthAidlService;
import com.alibaba.security.biometrics.facerecognition.FaceFeature;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.service.ALBiometricsService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 人脸认证服务的aidl方式的认证Stub。
 */
public class AuthAidlStub extends AuthAidl.Stub {

    /**
     * Volatile so that a recognizer published by the synchronized initRecognizer is seen by
     * extractFeature's unsynchronized null check on other binder threads.
     */
    public volatile IFaceRecognizer faceRecognizer;
    public final AuthAidlService  service;

    public AuthAidlStub(AuthAidlService service) {
        this.service = service;
    }

    @Override
    public void process2(int cmd, Bundle params, final AuthCallback callback) throws RemoteException {
        // Without a callback there is no way to report progress or errors, so the call is dropped
        // after logging.
        if (callback == null) {
            Log.e("AuthAidlService", "callback is null, process(int cmd, Bundle params, final IAuthCallback callback)");
            return;
        }
        try {
            // The task is created once and kept on the service; later calls reuse it and don't
            // pass their params to it, but they still replace the stored callback.
            if (null == service.authTask) {
                service.authTask = new AuthTask(this, service, params);
            }
            service.authCallback = callback;
            // Only cmd 0 starts the task; any other cmd just registers the task and callback.
            if (cmd == 0) {
                service.authTask.start(service);
            }
        } catch (Throwable throwable) {
            // Failures reach the caller twice: first as a doRecord event with the message, stack
            // text and code 10099, then as onError with -10000 and the same bundle.
            Log.e("AuthAidlService", "AuthAidlService.process", throwable);
            Bundle enterBundle = new Bundle();
            enterBundle.putString("msg", throwable.getMessage());
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(throwable.getMessage());
            stringBuilder.append(" ");
            if (throwable.getStackTrace() != null) {
                for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                    stringBuilder.append(stackTraceElement);
                    stringBuilder.append(" ");
                }
            }
            enterBundle.putString("source", "AuthAidlService.process");
            enterBundle.putString("stack", stringBuilder.toString());
            enterBundle.putString("code", "10099");
            enterBundle.putString("eventId", "10099");
            enterBundle.putString("version", "4.2.0 20200710");
            callback.onEvent("doRecord", enterBundle);
            callback.onError(-10000, enterBundle);
        }
    }

    @Override
    public Bundle extractFeature(Bundle params) {
        // A missing or undecodable image gives null instead of a bundle, so callers must handle
        // both a null return and a non-zero result code.
        if (!params.containsKey("imgData")) {
            Log.e("AuthAidlService", "Failed  !params.containsKey(FACE_KEY_IMAGE_DATA)");
            return null;
        }
        Bundle result = new Bundle();
        result.putInt("result", -1);
        byte[] bytes = params.getByteArray("imgData");
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        if (bitmap == null) {
            return null;
        }
        if (faceRecognizer == null) {
            // The recognizer is initialized on the first extraction with this call's model path;
            // if init fails, its code is returned and the next call tries again.
            int code = initRecognizer(params.getString("modelPath"));
            if (code != 0) {
                Log.e("AuthAidlService", "createFaceRecognizer Failed  result=" + code);
                result.putInt("result", code);
                return result;
            }
        }
        FaceFeature faceFeature = faceRecognizer.extractFeature(bitmap);
        result.putInt("result", faceFeature.getResult());
        if (faceFeature.getResult() == 0) {
            result.putByteArray("feature", faceFeature.getFeature()); //特征值
        } else {
            Log.e("AuthAidlService", "Failed to extractFeature result=" + faceFeature.getResult());
        }
        return result;
    }

    @Override
    public Bundle restart(Bundle params) {
        try {
            // restart and finish do nothing until process2 has created the task; both log any
            // error and return null.
            if (service.authTask != null) {
                service.authTask.restart(service, params);
            }
        } catch (Throwable throwable) {
            Log.e("AuthAidlService", "AuthAidlService.process", throwable);
        }
        return null;
    }

    @Override
    public Bundle finish(int cmd, Bundle params) {
        try {
            if (service.authTask != null) {
                service.authTask.finish(service, cmd, params);
            }
        } catch (Throwable throwable) {
            Log.e("AuthAidlService", "AuthAidlService.process", throwable);
        }
        return null;
    }

    @Override
    public Bundle processSync(int cmd, Bundle params) {
        try {
            Log.d("AuthAidlService", "processSync cmd=" + cmd + ", params=" + params);
            // cmd 0 maps to frame detection and cmd 1 to feature extraction; any other cmd, or a
            // thrown error, yields null.
            switch (cmd) {
                case 0:
                    return detectFromYuv(params);
                case 1:
                    return extractFeature(params);
                default:
                    break;
            }
        } catch (Throwable throwable) {
            Log.e("AuthAidlService", "AuthAidlService.processSync", throwable);
        }
        return null;
    }

    @Override
    public Bundle detectFromYuv(Bundle params) {
        if (!params.containsKey("yuv")
            || !params.containsKey("width")
            || !params.containsKey("height")
            || !params.containsKey("angle")) {
            Log.e("AuthAidlService", "Failed FACE_KEY_YUV=" + params.containsKey("yuv")
                + ", FACE_KEY_WIDTH=" + params.containsKey("width") + ", FACE_KEY_HEIGHT=" + params.containsKey("height")
                + ", FACE_KEY_ANGLE=" + params.containsKey("angle"));
            return null;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        byte[] yuv = params.getByteArray("yuv");
        int width = params.getInt("width");
        int height = params.getInt("height");
        int angle = params.getInt("angle");

        // The result starts as a copy of the input without the raw frame, and the detection output
        // is merged over it, so detection keys override input keys with the same name.
        Bundle result = new Bundle();
        result.putAll(params);
        result.remove("yuv"); //不返回yuv
        // A fresh service is built for each call, so each frame is processed on its own.
        final ALBiometricsService service = new ALBiometricsService(this.service.getApplicationContext());
        service.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinished(Bundle bundle) {
                // Counting down releases the binder thread that waits below.
                result.putAll(bundle);
                countDownLatch.countDown();
            }
        });
        service.start();
        service.process(yuv, width, height, angle);

        try {
            // Waits at most 15 seconds; on timeout or interrupt, the service is still stopped and
            // released, and the result may lack the detection output.
            countDownLatch.await(15L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        service.stop();
        service.release();
        return result;
    }

    //初始化人脸识别器，初始化成功后才保存，失败时下次调用重新初始化
    public synchronized int initRecognizer(String modelPath) {
        // The check runs under the method lock, so concurrent callers create at most one
        // recognizer, and later callers return 0 once one has succeeded.
        if (faceRecognizer != null) {
            return 0;
        }
        IFaceRecognizer recognizer = FaceRecognizerFactory.getInstance();
        if (recognizer == null) {
            Log.e("FaceRecognizer", "Failed to init FaceRecognizer, FaceRecognizerFactory.getInstance() return null");
            // 400 reports that the factory returned no recognizer.
            return 400;
        }
        Log.d("FaceRecognizer", "FaceRecognizerFactory.getInstance(), version=" + recognizer.getVersion());
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FACEMODEL_PATH", modelPath); //模型文件路径
        int code = recognizer.init(this.service.getApplicationContext(), bundle);
        Log.e("AuthAidlService", "FaceRecognizer.init, result=" + code);
        if (code == 0) {
            faceRecognizer = recognizer;
        }
        return code;
    }

    @Override
    public String getVersion() {
        return "4.2.0 20200710";
    }
}
