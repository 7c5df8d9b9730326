/*
 * Empty marker interface; it declares no members for implementers to provide.
 */
package com.vallelia.news.splashlibrary.contract

interface BaseView
