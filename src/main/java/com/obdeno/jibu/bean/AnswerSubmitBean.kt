/*
 * Two integer results, coin and last, both zero unless the response sets them.
 */
package com.obdeno.jibu.bean

class AnswerSubmitBean {
    var coin = 0
    var last = 0
}
