/*
 * Runnable that calls dispatch on its DialogController target with the stored code and a null
 * second argument, on whatever thread runs it.
 */
package com.alibaba.security.biometrics.build;

/**
 * 将指定 code 派发给目标对象的 runnable
 * 
 */
public class KeyedDispatchTask implements Runnable {
    
    /** 父对象 **/
    public final DialogController target;
    
    /** 派发的 code **/
    public final int         code;
    
    public KeyedDispatchTask(final DialogController target, final int code){
        this.target = target;
        this.code = code;
    }
    
    @Override
    public void run() {
        target.dispatch(code, null);
    }
}
