/*
 * Only the nested UpdateBean carries data: version, url and content strings, all empty by default.
 */
package com.obdeno.jibu.bean

class StartRet {
    class UpdateBean {
        var version = ""
        var url = ""
        var content = ""
    }
}
