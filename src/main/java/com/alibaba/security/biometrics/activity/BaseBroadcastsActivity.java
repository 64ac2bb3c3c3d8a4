/*
 * Base activity for the liveness screens that reacts to two broadcasts sent only within this app:
 * one restarts detection and one ends it. onCreate registers both receivers and onDestroy
 * unregisters them, so only a live activity hears them; sendRestart and sendFinish build the
 * matching intents. The restart receiver works out a reason code, resets the shared retry count
 * and queues a restart on the UI thread. The finish receiver either closes the screen and cancels
 * through the global manager's listener, or queues the finishing UI steps, and it reports an event
 * in every case.
 */
package com.alibaba.security.biometrics.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.security.biometrics.ALBiometricsEventListener;
import com.alibaba.security.biometrics.ALBiometricsRuntime;
import com.alibaba.security.biometrics.build.AlBiometricsManager;
import com.alibaba.security.biometrics.build.ComponentHolder;
import com.alibaba.security.biometrics.build.ErrorReporter;
import com.alibaba.security.biometrics.build.FaceParamsComponent;
import com.alibaba.security.biometrics.build.FinishDelayedRunnable;
import com.alibaba.security.biometrics.build.FinishUiRunnable;
import com.alibaba.security.biometrics.build.RestartUiRunnable;
import com.alibaba.security.biometrics.util.HandlerUtils;
import com.alibaba.security.common.log.Logging;

/**
 * 活体检测基类，负责注册重新开始和结束检测的广播
 */
public class BaseBroadcastsActivity extends Activity {
    
    public static final String                     TAG       = "BaseBroadcastsActivity";
    
    /**
     * Both receiver fields are null until registerReceivers runs, and unregisterReceivers sets
     * them back to null; the null checks in both methods rely on this to register each receiver at
     * most once.
     */
    public RestartBiometricsBroadcast              restartReceiver;
    public FinishBiometricsBroadcast               finishReceiver;
    
    /**
     * 发送重新开始检测的广播（只发给本应用）
     */
    public static void sendRestart(Context context, Bundle data) {
        // The action string must match the IntentFilter in registerReceivers, and setPackage
        // limits delivery to this app's package. The receiver reads the bundle back with
        // getBundleExtra, so a null bundle just leaves the default reason in place.
        context.sendBroadcast(new Intent("restartBiometricsDetect").setPackage(context.getPackageName())
            .putExtra("data", data));
    }

    /**
     * 发送结束检测的广播（只发给本应用），status 为结束状态
     */
    public static void sendFinish(Context context, int status, Bundle data) {
        // The receiver reads the status with a default of 0, which is also the value it treats as
        // normal completion, so a missing status behaves like status 0.
        context.sendBroadcast(new Intent("finishBiometricsDetect").setPackage(context.getPackageName())
            .putExtra("status", status).putExtra("data", data));
    }

    /**
     * 注册一些界面接收的广播方法
     */
    public void registerReceivers() {
        // A receiver is created and registered only while its field is null, so a second call
        // registers nothing new.
        if (restartReceiver == null) {
            restartReceiver = new RestartBiometricsBroadcast();
            registerAppReceiver(restartReceiver, new IntentFilter("restartBiometricsDetect"));
        }
        
        if (finishReceiver == null) {
            finishReceiver = new FinishBiometricsBroadcast();
            registerAppReceiver(finishReceiver, new IntentFilter("finishBiometricsDetect"));
        }
        
    }
    
    /**
     * 注册只接收本应用广播的接收器
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions. Before 33 the
        // receiver takes only senders that hold the app's own signature permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
    
    /**
     * 解除注册一些界面接收的广播方法
     */
    public void unregisterReceivers() {
        // Clearing the field after unregistering makes a second call a no-op; unregistering an
        // already unregistered receiver throws IllegalArgumentException.
        if (restartReceiver != null) {
            unregisterReceiver(restartReceiver);
            restartReceiver = null;
        }
        
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Subclasses that override onCreate must call super, or neither receiver is registered and
        // both broadcasts are ignored.
        registerReceivers();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receivers live only as long as this
        // activity instance.
        unregisterReceivers();
    }
    
    /**
     * 用于重新开始活体检测的广播接收
     */
    public class RestartBiometricsBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rejects a null intent or any other action, even though the filter only passes this
            // one.
            if (!(intent != null && TextUtils.equals(intent.getAction(), "restartBiometricsDetect"))) {
                return;
            }
            
            Bundle data = intent.getBundleExtra("data");
            Logging.d(TAG, "[restartAction] start ... --data: " + data);
            // 一些参数的透传
            int reason = -10300;
            // The reason stays -10300 when no bundle was sent or the bundle lacks the key.
            // Otherwise the bundle's int replaces it, so a bundle holding KEY_ERROR_DETECT_K=7
            // gives reason 7.
            if (data != null && data.containsKey("KEY_ERROR_DETECT_K")) {// 这里可能没有KEY_ERROR_DETECT_K
                
                reason = data.getInt("KEY_ERROR_DETECT_K");
                Logging.d(TAG, " ... data.getInt(KEY_ERROR_DETECT_K)=" + reason);
            }
            // 将retry次数置0
            ComponentHolder.getInstance(FaceParamsComponent.class).getFaceDetectConfig().setRetryCount(0);
            // 切换到UI线程去处理
            HandlerUtils.runOnUiThread(new RestartUiRunnable(this, reason));
            // At this point the work is only queued. The retry count in the shared
            // FaceParamsComponent, which getInstance creates if it is missing, is already 0 before
            // RestartUiRunnable runs on the UI thread.
            Logging.d(TAG, "[restartAction] ... end");
        }

        /**
         * Lets runnables that hold this receiver reach the enclosing activity.
         */
        public BaseBroadcastsActivity getActivity() {
            return BaseBroadcastsActivity.this;
        }
    }
    
    /**
     * 用于执行最终结果返回的广播接收
     */
    public class FinishBiometricsBroadcast extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!(intent != null && TextUtils.equals(intent.getAction(), "finishBiometricsDetect"))) {
                return;
            }
            // 结束状态和部分返回值
            int endStatus = intent.getIntExtra("status", 0);
            Logging.d(TAG, "[finishAction] start ... --endStatus: " + endStatus + " data: " + intent.getBundleExtra("data"));
            // Status -10302 closes the activity at once and notifies the listener. Status 0 queues
            // the finishing UI work. Any other status skips both and only reaches the event report
            // below.
            if (endStatus == -10302) {
                // 主动cancel：
                // 1、关闭当前的界面
                // 2、触发事件
                finish();
                // finish() only schedules the activity to close, so this lookup and the onCancel
                // call still run within this onReceive.
                ALBiometricsEventListener eventListener = fetchListener();
                if (eventListener != null) {
                    eventListener.onCancel(-10302);
                }
            } else if (endStatus == 0) {
                HandlerUtils.runOnUiThread(new FinishUiRunnable(this));
                // FinishUiRunnable is posted now and FinishDelayedRunnable 300 ms later, so the
                // delayed step runs after the first one on the UI thread.
                HandlerUtils.runOnUiThreadDelayed(new FinishDelayedRunnable(this), 300);
            }
            
            // 上报结束事件
            ErrorReporter.getInstance().report("10035", new Bundle());
            // The "10035" event with an empty bundle is reported for every finish broadcast that
            // passed the action check, whatever its status.
            Logging.d(TAG, "[finishAction] ... end");
        }
        
        /**
         * Reads the listener from the global manager in ALBiometricsRuntime each time it is
         * called. It returns null when no manager is set, so callers must check for null.
         */
        private ALBiometricsEventListener fetchListener() {
            AlBiometricsManager mgr = ALBiometricsRuntime.mGlobalAlBiometricManager;
            if (mgr != null) {
                return mgr.getEventListener();
            }
            return null;
        }

        /**
         * Delegates to the given receiver, not this one; both read the same global manager, so the
         * result is the same.
         */
        public ALBiometricsEventListener getListener(FinishBiometricsBroadcast receiver) {
            return receiver.fetchListener();
        }

        /**
         * Lets runnables that hold this receiver reach the enclosing activity.
         */
        public BaseBroadcastsActivity getActivity() {
            return BaseBroadcastsActivity.this;
        }
    }
}
