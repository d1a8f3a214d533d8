package com.zalvabex.kuaileshua.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class RawSoundPlayer {

    /**
     * Plays a res/raw sound once and frees the player when it ends. Without a context nothing
     * plays.
     */
    public static void playRawResource(int rawRes, Context context) {
        if (context == null) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }
}
