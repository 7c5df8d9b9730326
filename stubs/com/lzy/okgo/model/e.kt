package com.lzy.okgo.model

/** Stand-in for the HTTP client's response: [a] the body (null on failure), [b] the status code. */
class e<T>(@JvmField val a: T?, @JvmField val b: Int)
