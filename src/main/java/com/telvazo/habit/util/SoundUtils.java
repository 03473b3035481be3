/*
 * Plays a raw sound and vibrates, each of which quietly does nothing when there is no context,
 * player or vibrator.
 */
package com.telvazo.habit.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 提示音和振动
 */
public class SoundUtils {
    /**
     * 播放 raw 资源，播完释放；失败时不出声
     */
    public static void playSound(Context context, int rawRes) {
        if (context == null) {
            return;
        }
        try {
            // create returns null when the resource can't be prepared, and the next check turns
            // that into silence.
            MediaPlayer player = MediaPlayer.create(context, rawRes);
            if (player == null) {
                return;
            }
            // Releasing on completion frees the player without the caller having to keep a
            // reference.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (RuntimeException e) {
            // 没有声音不影响打卡
            e.printStackTrace();
        }
    }

    public static void vibrator(Context context, long ms) {
        if (context == null) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // API 26 and above takes a VibrationEffect, whose createOneShot requires ms above zero;
        // older releases use the long overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(ms);
        }
    }
}
