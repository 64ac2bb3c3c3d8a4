/*
 * Common base for the detection states. The constructor caches the context's service, the
 * service's params, the frame info and the detect listener, so subclasses can read them as fields.
 * sendMessage and postStateMessage pass their message to the context.
 */
package com.alibaba.security.biometrics.service.build;

import android.os.Message;

import com.alibaba.security.biometrics.service.ALBiometricsService;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

/**
 * 检测所有的状态父类
 */
public class BaseState extends AbstractState implements DetectEventListener {

    public static final String TAG = "ALBiometricsState";
    public DetectContext context;
    public ALBiometricsService service;
    public ALBiometricsParams params;
    public FrameInfo frameQueue;
    public DetectListener detectListener;

    public BaseState(DetectContext context) {
        this.context = context;
        this.service = this.context.getService();
        params = this.service.getParams();
        frameQueue = this.context.getFrameInfo();
        detectListener = this.context.getDetectListener();
    }

    /**
     * A null argument keeps the params that were read from the service at construction.
     */
    public final void setParams(ALBiometricsParams params) {
        if (params != null) {
            this.params = params;
        }
    }

    public final void sendMessage(Message msg) {
        context.sendMessage(msg);
    }

    public final void postStateMessage(StateMessage msg) {
        context.postStateMessage(msg);
    }
}
