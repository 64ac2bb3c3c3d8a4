package com.alibaba.security.biometrics.service.model.params;

/**
 * 检测引擎参数（与页面参数 biometrics.params.ALBiometricsParams 不同）
 */
public class ALBiometricsParams {

    /** 只做人脸检测：每帧给出人脸结果后结束 */
    public boolean faceOnly = true;
    /** 调整结束后做人脸识别 */
    public boolean faceRecognizeEnable = false;
    /** 识别前检查人脸图像 */
    public boolean faceImgCheckEnable = false;
    /** 动作个数 */
    public int actionCount = 0;
    /** 反光检测 */
    public boolean reflectEnable = false;
    /** 显示等待界面 */
    public boolean needDisplayWaitingView = false;
    /** 采集图像个数 */
    public int imageCount = 1;
    /** 动作失败次数上限 */
    public int mineThreshold = 3;
    /** 整个检测的超时时间（毫秒） */
    public int timeout = 20000;
}
