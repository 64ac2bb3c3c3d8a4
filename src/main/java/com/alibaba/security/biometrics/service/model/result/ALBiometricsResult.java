/*
 * Holds the outcome of one detection session: a score for the quality image, a keep-still adjust
 * action, a list of per-action results, a recognition code and the illuminance and reflect values.
 * Numeric fields that start at -1 keep that value until a setter or a direct write replaces it.
 * Each ActionResult records its begin time when it is constructed, so its bt is the moment the
 * object was created and not a later start signal.
 */
package com.alibaba.security.biometrics.service.model.result;

import com.alibaba.security.biometrics.service.build.FaceResultBuilder;
import com.alibaba.security.biometrics.service.build.MineRecord;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次检测会话的结果
 */
public class ALBiometricsResult {

    /**
     * Value recognizeResult holds until setRecognizeResult is called.
     */
    public static final int UNDEFINED = -1;

    private final ImageResult qi = new ImageResult();
    /**
     * Being final and built with the result, the adjust action's begin time is the creation time
     * of this result object.
     */
    private final ActionResult adjustAction = new ActionResult(ABDetectType.KEEP_STILL);
    /**
     * Public and final: callers append ActionResult entries to it directly, and the list itself is
     * never replaced.
     */
    public final List<ActionResult> actions = new ArrayList<ActionResult>();
    private int recognizeResult = UNDEFINED;
    public float illuminance = -1;
    public int reflectAdjustCode;
    public float reflectScore;
    private FaceResultBuilder faceResult;

    /** 质量图（调整结束时的人脸帧）的分数 */
    public ImageResult getQi() {
        return qi;
    }

    public ActionResult getAdjustAction() {
        return adjustAction;
    }

    public int getRecognizeResult() {
        return recognizeResult;
    }

    public void setRecognizeResult(int recognizeResult) {
        this.recognizeResult = recognizeResult;
    }

    public void setIlluminance(float illuminance) {
        this.illuminance = illuminance;
    }

    public void setReflectAdjustCode(int code) {
        this.reflectAdjustCode = code;
    }

    public FaceResultBuilder getFaceResult() {
        return faceResult;
    }

    public void setFaceResult(FaceResultBuilder faceResult) {
        this.faceResult = faceResult;
    }

    public static class ImageResult {
        public float quality = -1;
        public float brightness = -1;
    }

    /**
     * 一个动作的结果：起止时间、最后的算法错误码、失败记录
     */
    public static class ActionResult {
        public final ABDetectType type;
        /**
         * Epoch milliseconds taken at construction; et stays 0 until setEt is called, so et - bt
         * is only a duration after that call.
         */
        public final long bt = System.currentTimeMillis();
        public long et;
        public boolean passed;
        /**
         * The code fields start at -1 and ecResult starts empty until the detector writes them.
         */
        public int ec = -1;
        public int etcc = -1;
        public int ecpc = -1;
        public String ecResult = "";
        /**
         * Failure records are appended by addMine in call order and never removed here.
         */
        public final List<MineRecord> mines = new ArrayList<MineRecord>();

        public ActionResult(ABDetectType type) {
            this.type = type;
        }

        public void setEt(long et) { this.et = et; }
        public void setEc(int ec) { this.ec = ec; }
        public void setEtcc(int etcc) { this.etcc = etcc; }
        public void setEcpc(int ecpc) { this.ecpc = ecpc; }
        public void setEcResult(String ecResult) { this.ecResult = ecResult; }
        public void addMine(MineRecord record) { mines.add(record); }
    }
}
