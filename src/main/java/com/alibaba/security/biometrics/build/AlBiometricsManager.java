/*
 * Holds the settings for one liveness run (params, extras, config, listener and the dialog flag)
 * and starts the run in open. open registers itself with ErrorReporter, rejects devices without
 * NEON, may load theme config, and checks the camera unless showCheckDialog is set. It then shows
 * either ALBiometricsDialog or ALBiometricsActivity with this manager. On a rejection it reports
 * events "10000" and "10031" and cancels through the listener with the reason code. setup and the
 * setters must run before open, which reads params and showInDialog.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.activity.ALBiometricsActivity;
import com.alibaba.security.biometrics.activity.ALBiometricsDialog;
import com.alibaba.security.biometrics.params.ALBiometricsKeys;
import com.alibaba.security.biometrics.params.ALBiometricsParams;
import com.alibaba.security.biometrics.service.util.SystemUtil;
import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.common.log.Logging;
import com.alibaba.security.common.track.model.TrackLog;
import com.alibaba.security.common.utils.JsonUtils;

/**
 * ALBiometricsManager，负责配置相关参数以及启动活体检测
 */
public class AlBiometricsManager implements ALBiometricsKeys {
    
    public static final String        TAG = "ALBiometricsManager";
    
    /**
     * The listener open cancels through on failure; it stays null until setEventListener runs.
     */
    public ALBiometricsEventListener  eventListener;
    
    /**
     * 类型：activity 和 dialog 两种模式共享
     */
    public ALBiometricsConfig         config;
    
    /**
     * 初始化状态码
     */
    public ProcessState               state    = ProcessState.INITED;
    
    /**
     * Activity设置参数
     */
    public ALBiometricsParams           params = new ALBiometricsParams();
    
    /**
     * 透传信息
     */
    public Bundle                     extras = new Bundle();
    
    /**
     * 是否在当前 activity 上使用dialog 展示 ui
     */
    public boolean         showInDialog = false;
    
    /**
     * 应用上下文
     */
    public Context                    context;
    
    /**
     * open works with this stored context, through getContext, for theme loading, camera checks
     * and launching the UI.
     */
    public AlBiometricsManager(Context context){
        this.context = context;
    }
    
    /**
     * 启动活体服务
     */
    public void open(final Context context) {
        // Params are serialized to JSON only when logging is enabled.
        if (Logging.isEnable()) {
            Logging.d(TAG, "open start ..." + JsonUtils.toJSON(params));
        }
        // Registered before any check, so the failure reports below go out with this manager set.
        ErrorReporter.getInstance().setManager(AlBiometricsManager.this);
        
        // Without NEON it reports "10000" with the nav flag, then "10031" with succ 0 and reason
        // -10100. It then calls onCancel(-10100) and returns without showing any UI.
        if (!SystemUtil.supportNEON()) {
            
            Bundle bundle = new Bundle();
            bundle.putString("nav", params.stepNav ? "1" : "0");
            bundle.putString("code", "10000");
            bundle.putString("eventId", "10000");
            ErrorReporter.getInstance().report("10000", bundle);
            
            bundle = new Bundle();
            bundle.putInt("succ", 0);
            bundle.putInt("reason", -10100);
            bundle.putString("code", "10031");
            bundle.putString("eventId", "10031");
            bundle.putInt("retry_tt", 0);
            bundle.putInt("time_show_nav", params.stepNav ? 1 : 0);
            bundle.putInt("time_adj_enable", params.stepAdjust ? 1 : 0);
            ErrorReporter.getInstance().report("10031", bundle);
            getEventListener().onCancel(-10100);
            return;
        }
        
        // Theme loading needs both a context and a theme; when no theme files are found, no config
        // is loaded and there is no wait.
        if (getContext() != null && params.theme != null) {
            /*
             * 0-1、加载主题资源
             */
            ConfigManager manager = ConfigManager.getInstance();
            manager.init(getContext());
            if (manager.getThemeFiles(params.theme).size() > 0) {
                /*
                 * 0-2、加载配置
                 */
                ConfigManager.getInstance().loadConfig(ConfigManager.defaultConfig, 3);
                // Blocks the calling thread for 150 ms after the config load starts; an interrupt
                // or any other throwable during the sleep is only logged.
                try {
                    Thread.sleep(150);
                } catch (Throwable ex) {
                    Logging.e(TAG, ex);
                }
            }
        }
        
        // Set before the camera check below chooses between the two checkers.
        DeviceCapability.setBackCameraConfig(params.backCameraCfg);
        // 检测设备是否支持
        if (!params.showCheckDialog) {
            
            // DeviceCapability.useNewCamera() picks the checker; both take supportX86 and expose
            // an error code after a failed check.
            CameraChecker checker = null;
            if (DeviceCapability.useNewCamera()){
                checker = new NewCameraChecker(getContext());
            }else {
                checker = new LegacyCameraChecker(getContext());
            }
            
            // When the check fails and a listener exists, the same two events go out as in the
            // NEON case but with the checker's error code, followed by onCancel with that code.
            // Without a listener the method returns silently.
            if (!checker.check(params.supportX86)) {
                if (getEventListener() != null) {
                    
                    Bundle bundle = new Bundle();
                    bundle.putString("nav", params.stepNav ? "1" : "0");
                    bundle.putString("code", "10000");
                    bundle.putString("eventId", "10000");
                    ErrorReporter.getInstance().report("10000", bundle);
                    
                    bundle = new Bundle();
                    bundle.putInt("succ", 0);
                    bundle.putInt("reason", checker.getErrorCode());
                    bundle.putString("code", "10031");
                    bundle.putString("eventId", "10031");
                    bundle.putInt("retry_tt", 0);
                    bundle.putInt("time_show_nav", params.stepNav ? 1 : 0);
                    bundle.putInt("time_adj_enable", params.stepAdjust ? 1 : 0);
                    ErrorReporter.getInstance().report("10031", bundle);
                    getEventListener().onCancel(checker.getErrorCode());
                }
                return;
            }
        }
        
        // The identifier combines the class name with the current time in milliseconds. Only the
        // Activity path receives it; the dialog path gets just the context and this manager.
        final String account = AlBiometricsManager.class.getName() + "." + System.currentTimeMillis();
        // 是否在 Activity 上显示dialog
        if (showInDialog) {
            ALBiometricsDialog.show(getContext(), this);
        } else {
            ALBiometricsActivity.start(getContext(), account, this);
        }
    }
    
    public ProcessState getState() {
        return state;
    }
    
    /**
     * 获取上下文
     * 
     * @return
     */
    public Context getContext() {
        return context;
    }
    
    /**
     * 获取监听对象
     * 
     * @return
     */
    public ALBiometricsEventListener getEventListener() {
        return eventListener;
    }
    
    public ALBiometricsParams getParams() {
        return params;
    }
    
    public Bundle getExtras() {
        return extras;
    }
    
    /**
     * 派发日志事件
     * 
     * @param eventBuilder
     */
    private void dispatchTrackLog(TrackLog eventBuilder) {
        // 派发事件
        getEventListener().onLogTrack(eventBuilder);
    }
    
    /**
     * 设置监听
     * 
     * @param eventListener
     */
    public void setEventListener(ALBiometricsEventListener eventListener) {
        this.eventListener = eventListener;
    }
    
    /**
     * 设置是否在 Activity 上显示Dialog
     * 
     * @param showInDialog
     *            true 使用 dialog， false 使用原生 Activity
     */
    public void setShowInDialog(boolean showInDialog) {
        this.showInDialog = showInDialog;
    }
    
    /**
     * 对内：对上层进行配置属性的管理
     */
    public AlBiometricsManager setup(Bundle extras, ALBiometricsParams params) {
        // Stores both arguments as given, replacing the previous objects, and returns this so
        // calls can be chained.
        this.params = params;
        this.extras = extras;
        return this;
    }
    
    /**
     * Builds a default config on the first call and keeps it, so later calls return the same
     * object until setConfig replaces it.
     */
    public ALBiometricsConfig getConfig() {
        if (config == null) {
            config = new ALBiometricsConfig.Builder().build();
        }
        return config;
    }
    
    public void setConfig(ALBiometricsConfig config) {
        this.config = config;
    }
    
    public void setState(ProcessState state) {
        this.state = state;
    }
    
    public static String getVersion() {
        return "4.2.0 20200710";
    }
    
    /**
     * Stages of a run; within this class the state only starts at INITED and changes through
     * setState.
     */
    public enum ProcessState {
        
        INITED(),
        PROCESSING(),
        CANCELED(),
        PROCESS_END();
        
    }
    
}
