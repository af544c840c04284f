/*
 * Holds a list of prompt strings, which is empty rather than null by default.
 */
package com.obdeno.jibu.bean

class promptBean {
    var prompt = ArrayList<String>()
}
