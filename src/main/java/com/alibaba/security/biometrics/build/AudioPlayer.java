package com.alibaba.security.biometrics.build;

/**
 * 音频播放器，支持单独播放音频文件，或者多次播放音频文件
 */
public interface AudioPlayer {
    
    /**
     * 播放音频
     * 
     * @param index
     *            声音资源id
     * @return 播放指定资源的音乐时长
     */
    int start(int index);
    
    /**
     * 播放音频
     * 
     * @param index
     *            声音资源id
     * @param callback
     *            播放完成回调
     * @return 播放指定资源的音乐时长
     */
    int startWithCallback(int index, PlaybackCallback callback);
    
    /**
     * 停止播放
     */
    void stop();
    
    /**
     * 是否正在播放
     * 
     * @return 是否在播放
     */
    boolean isPlaying();
    
    /**
     * 获取最后一次播放的音频时长
     * 
     * @return 最后一次播放时长
     */
    long getDuration();
    
    /**
     * 对播放器的资源释放
     */
    void destroy();
    
    /**
     * 设置是否主动静音
     * 
     * @param mute
     */
    void setMuted(boolean mute);
    
    /**
     * 获取当前播放器属性，是否静音
     * 
     * @return
     */
    boolean isMuted();
}
