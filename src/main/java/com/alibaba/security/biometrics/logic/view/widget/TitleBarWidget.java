/*
 * Title bar with a title, a back button and a sound button. The title comes from ConfigManager's
 * "title" key, with the bio_title string given as the default. The two click listeners live in
 * separate classes and reach the page's TitleBarListener and the soundOn flag through the static
 * accessors.
 */
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.build.ConfigManager;
import com.alibaba.security.biometrics.build.TitleBarBackClickListener;
import com.alibaba.security.biometrics.build.TitleBarSoundClickListener;

/**
 * 标题栏：返回（确认退出）与声音开关
 */
public class TitleBarWidget extends FrameLayout {

    public Button backButton;
    public Button soundButton;
    public TitleBarListener titleBarListener;
    /** 声音是否打开 */
    public boolean soundOn = true;

    public TitleBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.bio_widget_title_bar, this);
        ((TextView) findViewById(R.id.bio_title_text))
            .setText(ConfigManager.getInstance().getString("title", context.getString(R.string.bio_title)));
        backButton = findViewById(R.id.bio_title_back);
        backButton.setOnClickListener(new TitleBarBackClickListener(this));
        soundButton = findViewById(R.id.bio_title_sound);
        soundButton.setOnClickListener(new TitleBarSoundClickListener(this));
    }

    /**
     * Stays null until set; the click listeners read it through getTitleBarListener.
     */
    public void setTitleBarListener(TitleBarListener listener) {
        this.titleBarListener = listener;
    }

    /**
     * 显示声音开关的状态
     */
    public void setSoundEnable(boolean enable) {
        // Changes only the button text, not soundOn, so the label and the flag are kept in step
        // only if callers update both.
        soundButton.setText(enable ? R.string.bio_sound_on : R.string.bio_sound_off);
    }

    public static TitleBarListener getTitleBarListener(TitleBarWidget widget) {
        return widget.titleBarListener;
    }

    public static boolean isSoundOn(TitleBarWidget widget) {
        return widget.soundOn;
    }

    public static void setSoundOn(TitleBarWidget widget, boolean soundOn) {
        widget.soundOn = soundOn;
    }

    /**
     * 标题栏事件，由页面实现
     */
    public interface TitleBarListener {
        /** 用户确认退出 */
        void onExit();

        /** 声音开关切换 */
        void onSoundChanged(boolean soundOn);
    }
}
