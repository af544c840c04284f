/*
 * AdDialogManager lists each title and opens the jumpUrl of the tapped item.
 */
package com.obdeno.jibu.bean

class RecommendRet {
    var list = ArrayList<Item>()

    class Item {
        var title = ""
        var jumpUrl = ""
    }
}
