/*
 * Unchecked camera failure carrying a numeric error code: constructors taking a message or cause
 * set the code to -10102 unless one is passed, and the no-argument constructor leaves it 0.
 */
package com.alibaba.security.biometrics.build;

/**
 * @description: 相机异常类
 */
public class CameraException extends RuntimeException {

    public CameraException() {
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public int mErrorCode;

    public CameraException(String message) {
        super(message);
        mErrorCode = -10102;
    }

    public CameraException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public CameraException(Throwable cause) {
        super(cause);
        mErrorCode = -10102;
    }

    public CameraException(String message, Throwable cause) {
        super(message, cause);
        mErrorCode = -10102;
    }
}
