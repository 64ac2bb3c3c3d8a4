/*
 * Global mutable static fields shared across screens for the current course, chapter and playback
 * state; CatalogAdapter compares videoTag with each row position to highlight the selected
 * chapter. Every value lives only in process memory and returns to its default when the process
 * restarts.
 */
package com.example.webcamera.model.tools;

/**
 *  共享常量使用
 */

public class Constants {


    // 当前课程ID
    public static int curriculumId;


    // 测试信息ID
    public static int testInfoId;

    // 当前章节ID
    public static int fragmentId;

    // 是否播放完成
    public static boolean isFinished = false;

    //  刷新视频标记索引
    public static int videoTag ;

    // 是否为回放
    public static boolean isReturn = false;

    // 刷新标记
    public static int refreshTag = 0 ;

    // 是否在学习
    public static boolean isStudy = false;

    // 视频的播放和暂停
    public static boolean isFacePlay = true;
    public static boolean isFacePause = true ;


    // 标记
    public  static String isPicture = "isPicture";

    // 是否保存图片
    public  static boolean isBgPicture = false;
}
