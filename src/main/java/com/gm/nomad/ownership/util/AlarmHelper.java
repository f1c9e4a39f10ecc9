/*
 * Plays the default ringtone in a loop on the alarm stream and vibrates while this started service
 * runs. onCreate builds and prepares the player, onStartCommand starts sound and vibration, and
 * onDestroy stops and releases them. The player and vibrator are static fields that these
 * callbacks share.
 */
package com.gm.nomad.ownership.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.Vibrator;

import java.io.IOException;

public class AlarmHelper extends Service implements MediaPlayer.OnCompletionListener {
    private static MediaPlayer mMediaPlayer;
    private static Vibrator vibrator;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        try {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, alert);
        } catch (Exception ignored) {
        }
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // With the alarm volume at zero, the stream type, looping and prepare steps are all
        // skipped.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The isPlaying check keeps a repeated start command from restarting the sound or the
        // 30000 ms (30 second) vibration.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            vibrator.vibrate(30000);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            vibrator.cancel();
        }
        mMediaPlayer.release();
    }

    @Override
    public void onCompletion(MediaPlayer _mediaPlayer) {
        stopSelf();
    }

}
