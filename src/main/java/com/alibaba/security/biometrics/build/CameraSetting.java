/*
 * Holds the requested preview frame width, height and ratio, built directly or through the nested
 * Builder.
 */
package com.alibaba.security.biometrics.build;

/**
 * 相机设置
 */
public class CameraSetting {

    /**
     * TAG
     */
    public static final String TAG            = "CameraSetting";
    /**
     * 默认阈值
     */
    public static final float  DEFAULT_THRESHOLD = 0.85f;
    /**
     * 期望的预览帧的高度
     */
    public              int    height         = 720;
    /**
     * 期望的预览帧的宽度
     */
    public              int    width          = 1280;
    /**
     * 宽高比
     */
    public              float  scale;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public float getScale() {
        return scale;
    }

    /**
     * @param height 期望的预览帧的高度
     * @param width  期望的预览帧的宽度
     * @param scale  宽高比
     */
    public CameraSetting(int width, int height, float scale) {
        // The constructor takes width first, then height, whatever order the parameter docs list.
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    /**
     * Builder
     */
    public static class Builder {
        /**
         * The Builder defaults to a 1280 by 720 frame; scale stays 0.0f unless setScale is called.
         */
        public int   width  = 1280;
        public int   height = 720;
        public float scale;

        /**
         * @param height 期望的预览帧的高度
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 期望的预览帧的宽度
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 宽高比
         */
        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        /**
         * @return 返回CameraSetting
         */
        public CameraSetting build() {
            // build copies the current values, so the same Builder can be reused, and later setter
            // calls don't change settings already built.
            return new CameraSetting(width, height, scale);
        }
    }
}
