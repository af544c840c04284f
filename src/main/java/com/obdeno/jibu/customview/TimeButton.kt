/*
 * Turns a text view into a countdown button. startTime disables it and shows the remaining seconds
 * once a second, then re-enables it with the retry text. The chained setLenght and setTextAfter
 * only affect the next countdown, and detaching cancels the running timer.
 */
package com.obdeno.jibu.customview

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.obdeno.guess.R

class TimeButton : AppCompatTextView {

    //倒计时总时间
    private var length: Long = 60 * 1000L
    //点击之前的文本内容
    private var textbefore = "获取验证码"
    //点击之后的文本内容
    private var textafter = "s重新获取"
    //  计时完毕的文本内容
    private val textComplete = "重新获取"
    //计时器
    private var mCountDownTimer: CountDownTimer? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun onCreate() {
        startTime()
    }

    /**
     * Cancels the timer so it stops updating the view after it leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }

    fun setLenght(length: Long): TimeButton {
        this.length = length
        return this
    }

    fun setTextAfter(text: String): TimeButton {
        this.textafter = text
        return this
    }

    fun setTextBefore(text: String): TimeButton {
        this.textbefore = text
        setText(textbefore)
        setTextColor(resources.getColorStateList(R.color.red_ff7000))
        return this
    }

    fun startTime() {
        isEnabled = false

        // Ticks every 1000 ms. Seconds use integer division, so 59,999 ms left shows 59 followed
        // by textafter.
        mCountDownTimer = object : CountDownTimer(length, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                text = (millisUntilFinished / 1000).toString() + textafter
                setTextColor(resources.getColor(R.color.txt_b2b2b2))
            }

            override fun onFinish() {
                isEnabled = true
                text = textComplete
                setTextColor(resources.getColorStateList(R.color.red_ff7000))
            }
        }.start()
    }

    fun stop() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }
}
