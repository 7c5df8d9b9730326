/*
 * Holds a recognition result: its error message and code, person count and foreground value.
 */
package com.bratalia.idphoto.bean

/**
 * @Package: com.bratalia.idphoto.bean
 * @Description: 识别结果类
 */
class BdPerson {
    var error_msg : String? = null
    var error_code : String? = null
    var person_num = 0
    var foreground : String? = null
}
