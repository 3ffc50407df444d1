/*
 * Splits a string on single spaces into a Token; null input or fewer than two parts yield null.
 */
@file:JvmName("TokenKt")

package de.talsavel.android.model.auth

fun parseToken(token: String?): Token? {
    return token
        ?.split(Regex(" "))
        ?.toTypedArray()
        ?.takeIf { it.size >= 2 }
        ?.let { Token(it[0], it[1]) }
}
