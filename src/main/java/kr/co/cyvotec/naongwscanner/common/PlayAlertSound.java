/*
 * Plays a sound resource once through MediaPlayer and adjusts the music stream volume through
 * AudioManager. setResId must be called before play(), which creates its player from mResId. The
 * volume helpers read the system stream on each call instead of caching it.
 */
package kr.co.cyvotec.naongwscanner.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 알림음을 재생하는 모듈
 *
 */
public class PlayAlertSound {
    /**
     * Holds the most recent player, which each play() releases and replaces.
     */
    MediaPlayer mMediaPlayer;
    /**
     * Raw resource played by play(); it is 0 until setResId is called.
     */
    int mResId;
    Context mContext;
    /**
     * Only stored and returned by setVolumn and getVolumn; no method here applies it to the
     * stream.
     */
    int mVolumn;
    AudioManager am;
    int currVol;

    public PlayAlertSound(Context context) {
        mContext = context;
    }

    public int getResId() {
        return mResId;
    }

    public void setResId(int resId) {
        mResId = resId;
    }

    /**
     * create() builds a new prepared player on each call, and the field is overwritten with it after
     * the previous player is released. A null from create() makes setLooping throw. The catch only
     * logs, and the check below returns before the listener is set.
     */
    public void play() {
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        try {
            mMediaPlayer = MediaPlayer.create(mContext, mResId);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.d("playAlertSound", "error=", e);
        }
        // MediaPlayer.create returns null when the resource cannot be loaded
        if (mMediaPlayer == null)
            return;
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The finished player stays allocated until the next play() releases it.
                mMediaPlayer.stop(); // 필요하다면 stop()을 해준다.
            }
        });

    }

    public void setVolumn(int volumn) {
        mVolumn = volumn;
    }

    public int getVolumn() {
        return mVolumn;
    }

    /**
     * Maps a 0–100 percentage onto the music stream's range and sets the volume one step below the
     * result. With a maximum of 15 and volumn 60: 15 × 0.6 = 9.0, cast to 9, so the stream is set
     * to 8. A volumn of 0 or below changes nothing.
     */
    public void setCurrentVolumn(int volumn)
    {
        am =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        double dbl = (double) volumn;
        double dMaxVol = (double)maxVol;
        int iVol = (int)(dMaxVol * (dbl/100.0));
        Log.d("VOL" , "VOL max = " + iVol);
        if(volumn > 0)
            am.setStreamVolume(AudioManager.STREAM_MUSIC , iVol-1 , AudioManager.FLAG_PLAY_SOUND);
    }

    public int getCurrentVolumn()
    {
        am =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int vol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return vol;
    }

    public void volumnUP()
    {
        am =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int currVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Log.d("VOL" , "CURRENT VOL = " + currVol + ", MAX VOL = " + maxVol);
        // Raises the volume by one step, up to the stream maximum. FLAG_PLAY_SOUND makes the
        // system play its feedback tone.
        if( currVol < maxVol )
            am.setStreamVolume(AudioManager.STREAM_MUSIC, currVol+1, AudioManager.FLAG_PLAY_SOUND);
    }

    public void volumnDOWN()
    {
        am =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        int currVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("VOL" , "CURRENT VOL = " + currVol);
        // Lowers the volume by one step, never below 0.
        if( currVol > 0 )
            am.setStreamVolume(AudioManager.STREAM_MUSIC , currVol-1, AudioManager.FLAG_PLAY_SOUND);
    }
}
