/*
 * Holds one integer flag, isShow, which is zero by default.
 */
package com.obdeno.jibu.bean

class IndexVideoRet {
    var isShow = 0
}
