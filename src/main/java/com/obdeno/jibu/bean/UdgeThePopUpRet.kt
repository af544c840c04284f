/*
 * isShow equal to 1 makes checkShowDialog claim coins with this type and relationId.
 */
package com.obdeno.jibu.bean

class UdgeThePopUpRet {
    var isShow = 0
    var type = 0
    var relationId = 0
}
