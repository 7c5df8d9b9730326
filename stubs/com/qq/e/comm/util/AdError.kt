package com.qq.e.comm.util

/** Stand-in for the GDT SDK's error: a code and a message. */
class AdError(val errorCode: Int, val errorMsg: String)
