package com.ixtafen.nativead

/**
 * Native ad templates. Global variables are values that every template may refer to by name,
 * e.g. "ixtafenAppId".
 */
object NativeAd {
    private val globalVariables = HashMap<String, String?>()

    @JvmStatic
    fun setGlobalVariable(name: String, value: String?) {
        globalVariables[name] = value
    }
}
