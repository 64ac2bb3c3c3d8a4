/*
 * Toggles sound from the title bar. The flag is flipped first, then the registered listener, if
 * any, is told the new state, and finally the button is updated, so both see the same value. For
 * example, on becomes off and onSoundChanged(false) is called.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import com.alibaba.security.biometrics.logic.view.widget.TitleBarWidget;

/**
 * 标题栏声音开关事件监听实现
 * <p>
 * 1、开启或关闭声音
 * </p>
 *
 */
public class TitleBarSoundClickListener implements View.OnClickListener {

    /**
     * 标题栏
     */
    public final TitleBarWidget titleBar;

    public TitleBarSoundClickListener(TitleBarWidget titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View v) {
        TitleBarWidget.setSoundOn(titleBar, !TitleBarWidget.isSoundOn(titleBar));
        if (TitleBarWidget.getTitleBarListener(titleBar) != null) {
            TitleBarWidget.getTitleBarListener(titleBar).onSoundChanged(TitleBarWidget.isSoundOn(titleBar));
        }
        titleBar.setSoundEnable(TitleBarWidget.isSoundOn(titleBar));
    }
}
