/*
 * Check-in state nested under signInfo: the isSign flag and signCount, both zero by default.
 */
package com.obdeno.jibu.bean

class WelfareInfoRet {
    var signInfo = SignInfo()

    class SignInfo {
        var isSign = 0
        var signCount = 0
    }
}
