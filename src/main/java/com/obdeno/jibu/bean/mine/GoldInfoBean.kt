/*
 * A coin balance and its money value as text, both shown in the gold dialog.
 */
package com.obdeno.jibu.bean.mine

class GoldInfoBean {
    var balanceCoin = 0
    var money = ""
}
