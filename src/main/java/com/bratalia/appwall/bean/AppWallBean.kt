/*
 * Response envelope pairing one app-wall payload with a status code and message.
 */
package com.bratalia.appwall.bean

data class AppWallBean(
    val data: AppWallData,
    val msg: String,
    val status: Int
)
