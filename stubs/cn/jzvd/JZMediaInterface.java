/* Stand-in for the JiaoZi player's media interface (cn.jzvd): the android.media.MediaPlayer behind a Jzvd; its
   calls run on the main thread. */
package cn.jzvd;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class JZMediaInterface {

    public final MediaPlayer mediaPlayer = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Jzvd jzvd;

    JZMediaInterface(Jzvd jzvd) {
        this.jzvd = jzvd;
    }

    void prepare(String url) {
        mediaPlayer.setOnPreparedListener(mp -> jzvd.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> jzvd.onCompletion());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            jzvd.onError();
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            jzvd.onError();
        }
    }

    /** 跳到 time 毫秒处 */
    public void seekTo(long time) {
        handler.post(() -> mediaPlayer.seekTo((int) time));
    }

    void release() {
        handler.post(mediaPlayer::release);
    }
}
