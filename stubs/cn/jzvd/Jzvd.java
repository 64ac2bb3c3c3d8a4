/* Stand-in for the JiaoZi video player's Jzvd (cn.jzvd; the app uses a changed copy with the static isHand): a
   player view playing one address through android.media.MediaPlayer (JZMediaInterface). */
package cn.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class Jzvd extends FrameLayout implements View.OnClickListener {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** 用户手动操作：1 手动暂停，2 手动继续播放，0 无 */
    public static int isHand;
    /** 正在使用播放器的视图 */
    public static Jzvd CURRENT_JZVD;

    public int state = STATE_NORMAL;
    public String url;
    public String title;
    public JZMediaInterface mediaInterface;
    public TextureView textureView;
    public Button startButton;
    public SeekBar progressBar;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (mediaInterface != null) mediaInterface.mediaPlayer.setSurface(new Surface(surface));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottomContainer = new LinearLayout(context);
        startButton = new Button(context);
        startButton.setText("播放/暂停");
        startButton.setOnClickListener(this);
        progressBar = new SeekBar(context);
        // The bar is only read when the user lets go of it, and nothing moves it during playback,
        // unlike JiaoZi, whose progress timer keeps it updated.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaInterface != null) {
                    mediaInterface.seekTo((long) seekBar.getProgress() * mediaInterface.mediaPlayer.getDuration() / seekBar.getMax());
                }
            }
        });
        bottomContainer.addView(startButton);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setUp(String url, String title) {
        if (mediaInterface != null) mediaInterface.release();
        mediaInterface = null;
        this.url = url;
        this.title = title;
        state = STATE_NORMAL;
    }

    public void startVideo() {
        if (CURRENT_JZVD != null && CURRENT_JZVD != this && CURRENT_JZVD.mediaInterface != null) {
            CURRENT_JZVD.mediaInterface.release();
        }
        CURRENT_JZVD = this;
        state = STATE_PREPARING;
        mediaInterface = new JZMediaInterface(this);
        mediaInterface.prepare(url);
    }

    protected void onPrepared() {
        mediaInterface.mediaPlayer.start();
        state = STATE_PLAYING;
    }

    protected void onCompletion() {
        state = STATE_AUTO_COMPLETE;
    }

    protected void onError() {
        state = STATE_ERROR;
    }

    public long getCurrentPositionWhenPlaying() {
        if (state == STATE_PLAYING || state == STATE_PAUSE) return mediaInterface.mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v != startButton) return;
        if (state == STATE_PLAYING) {
            mediaInterface.mediaPlayer.pause();
            state = STATE_PAUSE;
        } else if (state == STATE_PAUSE) {
            mediaInterface.mediaPlayer.start();
            state = STATE_PLAYING;
        } else if (state != STATE_PREPARING) {
            startVideo();
        }
    }

    /** 界面暂停时暂停正在播放的视频 */
    public static void goOnPlayOnPause() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PLAYING) {
            CURRENT_JZVD.mediaInterface.mediaPlayer.pause();
            CURRENT_JZVD.state = STATE_PAUSE;
        }
    }

    /** 界面恢复时继续播放暂停的视频 */
    public static void goOnPlayOnResume() {
        // Any paused video resumes here, even one the user paused by hand, unlike JiaoZi, which
        // keeps a video paused if it was already paused when goOnPlayOnPause ran.
        if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE) {
            CURRENT_JZVD.mediaInterface.mediaPlayer.start();
            CURRENT_JZVD.state = STATE_PLAYING;
        }
    }

    /** true when the player used the back press itself (this player has no full screen: never) */
    public static boolean backPress() {
        return false;
    }
}
