/*
 * Exchange offer: a coin amount and a cash string, shown together in the exchange dialog's
 * message.
 */
package com.obdeno.jibu.bean

class ChangeCashInfoRet {
    var cash = ""
    var coin = 0
}
