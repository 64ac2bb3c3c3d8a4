/*
 * Runnable that writes every key and value of a log bundle to debug output, then hands the bundle
 * to the callback of the reporter's config when both exist; any Throwable is caught and logged.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.common.log.Logging;

public class LogRecordTask implements Runnable {
    public final ErrorReporter recorder;
    public final Bundle data;

    public LogRecordTask(ErrorReporter recorder, Bundle bundle) {
        this.recorder = recorder;
        this.data = bundle;
    }

    @Override
    public void run() {
        try {
            Logging.d("ABLogRecorder", "record code=" + data.getString("code"));
            if (data != null) {
                for (String key : data.keySet()) {
                    Logging.d("ABLogRecorder", "record key=" + key + ",value=" + data.get(key));
                }
            }
            // With no config or callback, the record only reaches the debug log.
            if (recorder.config != null && recorder.config.getCallback() != null) {
                recorder.config.getCallback().onLogRecord(data);
            }
        } catch (Exception e) {
            Logging.e("ABLogRecorder", e);
        } catch (Throwable t) {
            Logging.e("ABLogRecorder", t);
        }
    }
}
