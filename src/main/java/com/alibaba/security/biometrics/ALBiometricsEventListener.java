package com.alibaba.security.biometrics;

import android.os.Bundle;

import com.alibaba.security.common.track.model.TrackLog;

/**
 * 活体检测事件监听
 */
public interface ALBiometricsEventListener {

    /**
     * 检测结束
     *
     * @param code   结果码：0 通过，负数为错误码
     * @param result 检测结果数据
     */
    void onResult(int code, Bundle result);

    /**
     * 检测被取消或未能开始
     */
    void onCancel(int code);

    /**
     * 埋点日志
     */
    void onLogTrack(TrackLog log);
}
