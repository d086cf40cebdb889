package cn.wl.android.imageconvert.util

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Vibrator

/**
 * A short tone and/or vibration, as set.
 */
class BeepManager(private val context: Context) {
    private var playBeep = true
    private var vibrate = false

    fun setPlayBeep(playBeep: Boolean) {
        this.playBeep = playBeep
    }

    fun setVibrate(vibrate: Boolean) {
        this.vibrate = vibrate
    }

    @Suppress("DEPRECATION")
    fun playBeepSoundAndVibrate() {
        if (playBeep) {
            ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        }
        if (vibrate) {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
    }
}
