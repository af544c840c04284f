/*
 * Wraps the coin balance in a nested Info, which starts as a non-null instance with a zero
 * balance.
 */
package com.obdeno.jibu.bean

class GetGoldIsRet {
    var info = Info()

    class Info {
        var balanceCoin = 0
    }
}
