package com.alibaba.security.biometrics.params;

/**
 * 活体检测页面参数（与检测引擎参数 service.model.params.ALBiometricsParams 不同）
 */
public class ALBiometricsParams {

    /** 显示引导页（倒计时后开始检测） */
    public boolean stepNav = true;
    /** 开始动作前先调整姿势 */
    public boolean stepAdjust = true;
    /** 主题：assets 下的主题目录，null 时使用默认资源 */
    public String theme = "bio_theme";
    /** 使用后置相机 */
    public boolean backCameraCfg = false;
    /** 由页面提示设备检查，open 时不再检查相机 */
    public boolean showCheckDialog = false;
    /** 允许在 x86 设备上运行 */
    public boolean supportX86 = false;
    /** 动作个数 */
    public int actionCount = 2;
    /** 动作失败次数上限 */
    public int mineThreshold = 3;
    /** 检测超时（毫秒） */
    public int timeout = 20000;
    /** 反光检测 */
    public boolean reflectEnable = false;
}
