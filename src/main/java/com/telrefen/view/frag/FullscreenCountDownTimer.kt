/*
 * Runs a fullscreen dialog's countdown in one-second ticks, writing minutes and seconds into two
 * text views. When time runs out it hides the timer row and closes the dialog.
 */
package com.telrefen.view.frag

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import com.telrefen.common.AnalyticsHelper

class FullscreenCountDownTimer(private val countDouwn: AppCompatTextView,
                               private val txtSecond: AppCompatTextView,
                               private val linCountDownTimer: LinearLayoutCompat,
                               private val dialog: Dialog,
                               private val frg: BusinessFrg,
                               millisInFuture: Long) : CountDownTimer(millisInFuture, 1000L) {


    override fun onFinish() {
        linCountDownTimer.visibility = View.GONE
        // Dismisses only when the dialog is showing and the fragment's activity exists and is not
        // finishing; a null activity fails the == false check.
        if (dialog.isShowing && frg.activity?.isFinishing == false)
            dialog.dismiss()
    }

    override fun onTick(millisUntilFinished: Long) {
        val uiTime = AnalyticsHelper().format(millisUntilFinished)
        if (uiTime.isNotEmpty()) {
            // The last two characters are seconds and the rest are minutes, so "0512" splits into
            // "05" and "12"; for a short string such as "7", maxOf gives "" and "7".
            val seconds =
                uiTime.substring(maxOf(uiTime.length - 2, 0))
            val minuts = uiTime.substring(0, maxOf(uiTime.length - 2, 0))
            countDouwn.text = minuts
            txtSecond.text = seconds
        }
    }
}
