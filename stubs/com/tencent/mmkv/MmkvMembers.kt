// Stands for members of the MMKV library class com.tencent.mmkv.MMKV under their minified names
// (as called from Kotlin): each one hands on to the real MMKV method of the same signature.
@file:JvmName("MmkvMembers")

package com.tencent.mmkv

/** decodeInt(key, defaultValue) */
fun MMKV.f(defaultValue: Int, key: String): Int = decodeInt(key, defaultValue)

/** decodeLong(key, defaultValue) */
fun MMKV.g(defaultValue: Long, key: String): Long = decodeLong(key, defaultValue)

/** decodeString(key, defaultValue) */
fun MMKV.i(key: String, defaultValue: String?): String? = decodeString(key, defaultValue)

/** decodeStringSet(key, defaultValue) */
fun MMKV.j(key: String, defaultValue: Set<String>?): Set<String>? = decodeStringSet(key, defaultValue)

/** encode(key, long) */
fun MMKV.m(value: Long, key: String): Boolean = encode(key, value)

/** removeValueForKey(key) */
fun MMKV.u(key: String) = removeValueForKey(key)

/** decodeBool(key) */
fun MMKV.c(key: String): Boolean = decodeBool(key)

/** decodeString(key) */
fun MMKV.h(key: String): String? = decodeString(key)

/** encode(key, int) */
fun MMKV.l(value: Int, key: String): Boolean = encode(key, value)

/** encode(key, bool) */
fun MMKV.p(key: String, value: Boolean): Boolean = encode(key, value)

/** encode(key, string) */
fun MMKV.r(key: String, value: String?): Boolean = encode(key, value)

/** allKeys() */
fun MMKV.a(): Array<String>? = allKeys()
