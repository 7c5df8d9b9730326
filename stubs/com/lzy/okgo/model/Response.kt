package com.lzy.okgo.model

/** Stand-in for the HTTP client's response: the body (null on failure) and the status code. */
class Response<T>(private val body: T?, private val code: Int) {
    fun body(): T? = body

    fun code(): Int = code
}
