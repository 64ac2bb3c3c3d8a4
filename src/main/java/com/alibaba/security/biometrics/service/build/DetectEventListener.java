/*
 * Algorithm callbacks whose defaults do nothing, so an implementer overrides only the events it
 * needs. If onDetectSuccess is not overridden, it returns AIMLESS and leaves the algorithm's
 * detection type unchanged.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;
import com.alibaba.security.biometrics.service.model.detector.ABFaceFrame;

/**
 * 算法事件回调
 */
public interface DetectEventListener {

    /** 每一帧的检测结果 */
    default void onFrameDetected(long timeToTimeOut, ABFaceFrame faceFrame) {
    }

    /** 当前检测类型通过，返回算法接下来的检测类型（AIMLESS 不变，DONE 停止） */
    default ABDetectType onDetectSuccess(ABFaceFrame faceFrame, ABDetectType detectType) {
        return ABDetectType.AIMLESS;
    }

    /** 检测失败，errorType 为 FailReason 的值 */
    default void onDetectFailed(int errorType, Bundle bundle) {
    }
}
