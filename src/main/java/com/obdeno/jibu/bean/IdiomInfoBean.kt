/*
 * Idiom game counters plus extra, whose largest count GussProgressView uses as its bar's maximum.
 */
package com.obdeno.jibu.bean

class IdiomInfoBean {
    var today_coin = 0
    var last_count = 0
    var right_count = 0
    // Reward milestones of right answers
    var extra = ArrayList<ExtraBean>()

    class ExtraBean {
        var count = 0
        var coin = 0
    }
}
