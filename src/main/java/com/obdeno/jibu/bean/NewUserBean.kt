/*
 * Holds a single integer status, which is zero by default.
 */
package com.obdeno.jibu.bean

class NewUserBean {
    var status = 0
}
