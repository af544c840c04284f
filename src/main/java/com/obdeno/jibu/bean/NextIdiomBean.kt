/*
 * Question data: an id, an image URL, an answer and option items, of which only items may be null.
 */
package com.obdeno.jibu.bean

class NextIdiomBean {
    var id = ""
    var img_url = ""
    var answer = ""
    var items: ArrayList<String>? = null
    // 1 on the round's last idiom
    var last = 0
}
