/*
 * Wraps a SoundPool set up for game sound effects. The constructor builds the pool and loads four
 * clips, each play method plays one clip at the current media volume, and free releases the pool.
 * The sample IDs returned by load are kept in fields and passed to play.
 */
package com.veldavia.fool;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sounds {

    private SoundPool soundPool = null;
    private int idCardSound;
    private int idDealSound;
    private int idWinSound;
    private int idLoseSound;
    private Context context;

    private void load() {
        if (soundPool != null) {
            idCardSound = soundPool.load(context, R.raw.card_sound, 1);
            idDealSound = soundPool.load(context, R.raw.deal_2, 1);
            idWinSound = soundPool.load(context, R.raw.applause, 1);
            idLoseSound = soundPool.load(context, R.raw.game_over, 1);
        }
    }

    private void play(int id) {
        if (soundPool != null) {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Scales playback by the media stream volume as a fraction, e.g. level 7 of a maximum
            // of 15 gives about 0.47 for both channels.
            float volume = curVolume / maxVolume;
            // Priority 1, loop 0 so the clip plays once, and rate 1f for normal speed.
            soundPool.play(id, volume, volume, 1, 0, 1f);
        }
    }

    public Sounds(Context context) {
        this.context = context;
        AudioAttributes usageAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setAudioAttributes(usageAttributes).build();

        load();
    }

    public void playCardSound() { play(idCardSound); }
    public void playDealSound() { play(idDealSound); }
    public void playWinSound() { play(idWinSound); }
    public void playLoseSound() { play(idLoseSound); }

    public void free() {
        if (soundPool != null) {
            soundPool.release();
        }

    }
}
