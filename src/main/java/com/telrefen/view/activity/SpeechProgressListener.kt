/*
 * Reacts to text-to-speech progress. When speech starts, it sets the content video to play when
 * ready. When the utterance whose id equals the video script finishes, it stops and drops any
 * earlier audio player. It then starts a new MediaPlayer for the saved speech file.
 */
package com.telrefen.view.activity

import android.media.MediaPlayer
import android.net.Uri
import android.speech.tts.UtteranceProgressListener
import com.telrefen.R
import com.potyvideo.library.AndExoPlayerView

class SpeechProgressListener(private val activity: CreateImageActivity, private val videoScript: String) : UtteranceProgressListener() {

    override fun onStart(utteranceId: String?) {
        // UtteranceProgressListener callbacks can arrive off the main thread, so the view is
        // touched on the UI thread.
        activity.runOnUiThread {
            activity.findViewById<AndExoPlayerView>(R.id.vidCreateContent).setPlayWhenReady(true)
        }
    }

    override fun onDone(utteranceId: String?) {

        if (utteranceId == videoScript) {

            if (activity.ttsAudioFile!!.exists()) {

                if (activity.ttsAudioPlayer != null) {

                    if (activity.ttsAudioPlayer?.isPlaying!!) {
                        activity.ttsAudioPlayer?.stop()
                    }
                    activity.ttsAudioPlayer = null

                }
                activity.ttsAudioPlayer = MediaPlayer.create(activity.applicationContext, Uri.parse(activity.ttsAudioFile!!.absolutePath))
                activity.ttsAudioPlayer?.start()

            }

        }

    }

    override fun onError(utteranceId: String?) {}

}
