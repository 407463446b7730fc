/*
 * Builds a Param from a JSON object by reading three optional keys. The first two fields stay null
 * when their key is absent or JSON null, while bindOnlyFirst defaults to false.
 */
package com.ixtafen.config.bean

import org.json.JSONObject

/**
 * 参数，后续如有需要请自行添加
 */
data class Param(
        val changeValue: Boolean?, /* 是否覆盖本地数据 */
        val bindProperty: String?,
        val bindOnlyFirst: Boolean /* 只读取一次 */
) {


    companion object {

        fun getInstance(jsonObject: JSONObject): Param {
            var changeValue: Boolean? = null
            var bindProperty: String? = null
            var bindOnlyFirst = false

            try {
                if (!jsonObject.isNull("change_value")) {
                    // optBoolean returns false when the value is present but is not a boolean or a
                    // "true"/"false" string, so changeValue then becomes false rather than null.
                    changeValue = jsonObject.optBoolean("change_value", false)
                }

                if (!jsonObject.isNull("bind_property")) {
                    bindProperty = jsonObject.optString("bind_property")
                }

                if (!jsonObject.isNull("bind_OnlyFirst")) {
                    bindOnlyFirst = jsonObject.optBoolean("bind_OnlyFirst")
                }
            } catch (ignore: Exception) {
            }

            return Param(changeValue, bindProperty, bindOnlyFirst)
        }
    }

}
