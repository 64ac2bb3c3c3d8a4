/*
 * Turns a detected face frame into a FaceResultBuilder, stores it on the session result and then
 * sends message 100. Entering the state sets the phase to FACE_DETECT. Only message 99 with a
 * non-null frame does the work; message 99 with a null obj is still reported as handled. Metrics
 * are copied from the detect info first, then face data, the pass flag and error codes are added
 * only when the frame has a face.
 */
package com.alibaba.security.biometrics.service.build;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;
import com.alibaba.security.common.log.Logging;

/**
 * 人脸识别
 */
public class FaceDetectState extends BaseState {

    public FaceDetectState(DetectContext context) {
        super(context);
    }

    /**
     * 当前状态退出
     */
    @Override
    public void exit() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceDetectState exit()");
        }
    }

    /**
     * 当前状态开始执行操作
     */
    @Override
    public void enter() {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceDetectState enter()");
        }
        SessionHolder.getInstance().setPhase(DetectPhase.FACE_DETECT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != 99) {
            return false;
        }
        ABFaceFrame frame = null;
        if (msg.obj != null) {
            frame = (ABFaceFrame) msg.obj;
            doFaceDetect(frame);
        }
        return true;
    }

    private void doFaceDetect(ABFaceFrame frame) {
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceDetectState doFaceDetect start ...");
        }
        FaceResultBuilder result = new FaceResultBuilder();
        if (frame != null && frame.getDetectInfo() != null) {
            // Quality falls back to the face score. For example, a quality score of 0 with a face
            // score of 5 stores 5, while a face score of -1 leaves quality unset.
            if (frame.getDetectInfo().getQualityScore() > 0) {
                result.setQuality(frame.getDetectInfo().getQualityScore());
            } else {
                if (frame.getDetectInfo().getFaceScore() >= 0) {
                    result.setQuality(frame.getDetectInfo().getFaceScore());
                }
            }
            // Negative brightness or blur values are skipped, so the builder keeps its own value;
            // zero is copied.
            if (frame.getDetectInfo().getBrightness() >= 0) {
                result.setBrightness(frame.getDetectInfo().getBrightness());
            }
            if (frame.getDetectInfo().getBlurScore() >= 0) {
                result.setBlurScore(frame.getDetectInfo().getBlurScore());
            }
            result.setImageWidth(frame.getImageWidth());
            result.setImageHeight(frame.getImageHeight());
            result.setYaw(frame.getDetectInfo().getYaw());
            result.setPitch(frame.getDetectInfo().getPitch());
            result.setRoll(frame.getDetectInfo().getRoll());
            result.setLeftEyeScore(frame.getDetectInfo().getLeftEyeScore());
            result.setRightEyeScore(frame.getDetectInfo().getRightEyeScore());
            result.setMouthScore(frame.getDetectInfo().getMouthScore());
            result.setFaceAngle(frame.getDetectInfo().getFaceAngle());
            result.setFaceDistance(frame.getDetectInfo().getFaceDistance());
        }
        if (frame != null && frame.hasFace()) {
            result.setFacesDetected(frame.facesDetected());
            if (frame.getFacePos() != null) {
                // The position and size rectangles are copied into new objects, so the result does
                // not share them with the frame.
                RectF rect = new RectF(frame.getFacePos());
                result.setFacePos(rect);
            }
            if (frame.getFaceSize() != null) {
                Rect rect = new Rect(frame.getFaceSize());
                result.setFaceSize(rect);
            }
            result.setLandmarks(frame.getDetectInfo().getLandmarks());
            // K_RESULT is read only when present and defaults to false. A passing result attaches
            // the image data of the first frame in the frame queue rather than this frame, and
            // attaches nothing when that list is null or empty.
            if (frame.getExts() != null
                    && frame.getExts().containsKey("K_RESULT")) {
                //检测结果
                result.setPassed(frame.getExts().getBoolean("K_RESULT",
                        false));
                if (result.isPassed()) {
                    //结果为true时附带第一帧图像
                    if (frameQueue.getFrames() != null
                            && frameQueue.getFrames().size() > 0) {
                        //获取第一帧
                        ABFaceFrame f = frameQueue.getFrames().get(0);
                        result.setImageData(f.getImageData());
                    }
                }
            }
            // Error codes are read independently of the pass flag, so a result can carry both.
            if (frame.getExts() != null
                    && frame.getExts().containsKey("K_ERROR_CODE")) {
                //错误码
                result.setErrorCodes(frame.getExts()
                        .getIntArray("K_ERROR_CODE"));
            }
        }
        // A result is stored even when the frame had no face or no detect info, so message 100
        // always follows with some result.
        SessionHolder.getInstance().getResult().setFaceResult(result);
        context.sendEmptyMessage(100);
        if (Logging.isEnable()) {
            Logging.d(TAG, "FaceDetectState doFaceDetect... end");
        }
    }

}
