/*
 * Wraps one named PaperDB book so callers can read, write and delete keys without handling Book
 * directly.
 */
package com.ixtafen.tj.line3d.utils

import io.paperdb.Book
import io.paperdb.Paper

class PaperUtil(private val bookName: String) {

    companion object {
        const val BOOK_GAME_CONFIG = "game_config"
        const val BOOK_SETTING_BG = "setting_bg"
        const val BOOK_SETTING_MUSIC = "setting_music"
    }

    private val book: Book = Paper.book(bookName)

    fun <T> read(key: String): T {
        // Throws when the key is absent or stored as null; use the overload with a default
        // otherwise.
        return book.read(key)!!
    }

    fun <T> read(key: String, defValue: T): T {
        return book.read(key, defValue) ?: defValue
    }

    fun getBoolean(key: String): Boolean {
        // False when the key is missing or its value is false or null.
        return book.contains(key) && (book.read<Any>(key) as Boolean?) == true
    }

    fun write(key: String, value: Any): Book {
        return book.write(key, value)
    }

    fun contains(key: String): Boolean {
        return book.contains(key)
    }

    fun allKeys(): MutableList<String> {
        return book.allKeys
    }

    fun delete(key: String) {
        book.delete(key)
    }
}
