package com.ixtafen.ad.core

import org.json.JSONObject
import java.util.Locale

/**
 * Picks the entry for a locale out of a "locales" object, whose keys are locale tags such as
 * "zh-CN", "pt_BR" or "en", plus "default".
 */
object TranslateUtil {

    /** The "default" entry, else the "en" entry, else null. */
    fun getDefObj(locales: JSONObject): JSONObject? {
        return locales.optJSONObject("default") ?: locales.optJSONObject("en")
    }

    /**
     * The entry for the device locale: language and country ("zh-CN" or "zh_CN"), then the language
     * alone, then [getDefObj].
     */
    fun translateToJsonObj(locales: JSONObject): JSONObject? {
        val locale = Locale.getDefault()
        val keys = listOf(locale.language + "-" + locale.country, locale.language + "_" + locale.country, locale.language)
        for (key in keys) {
            val obj = locales.optJSONObject(key)
            if (obj != null) {
                return obj
            }
        }
        return getDefObj(locales)
    }
}
