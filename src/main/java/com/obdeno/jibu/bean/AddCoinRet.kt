/*
 * Holds the amount of a coin claim, which the reward dialog shows as "+coin".
 */
package com.obdeno.jibu.bean

class AddCoinRet {
    var coin = 0
}
