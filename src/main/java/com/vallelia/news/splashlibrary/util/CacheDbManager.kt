package com.vallelia.news.splashlibrary.util

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Keeps the last good splash config: one row in JSON_CACHE.
 */
class CacheDbManager private constructor(
    context: Context,
    name: String,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE JSON_CACHE (JSON TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS JSON_CACHE")
        onCreate(db)
    }

    /**
     * Replaces the stored response with this one.
     */
    fun saveJson(json: String) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete("JSON_CACHE", null, null)
            db.insert("JSON_CACHE", null, ContentValues().apply { put("JSON", json) })
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        private var helper: CacheDbManager? = null

        /**
         * The shared helper, created on first use.
         */
        @JvmStatic
        fun open(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int): CacheDbManager {
            return helper ?: CacheDbManager(context.applicationContext, name, factory, version).also { helper = it }
        }

        @JvmStatic
        fun getHelper(): CacheDbManager? = helper

        /**
         * Closes and forgets the shared helper, so the next open starts a fresh one.
         */
        @JvmStatic
        fun init() {
            helper?.close()
            helper = null
        }

        /**
         * Frees the memory SQLite holds but does not need.
         */
        @JvmStatic
        fun reserveSpace() {
            SQLiteDatabase.releaseMemory()
        }
    }
}
