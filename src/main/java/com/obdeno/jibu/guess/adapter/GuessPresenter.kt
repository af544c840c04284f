/*
 * release has an empty body, so calling it has no effect.
 */
package com.obdeno.jibu.guess.adapter

class GuessPresenter {
    fun release() {}
}
