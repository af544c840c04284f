/*
 * IdiomOptionAdapter reads text and visibile on each bind, and its clearAnswer sets visibile back
 * to true.
 */
package com.obdeno.jibu.bean

class GussTextBean {
    var text = ""
    var visibile = true
}
