package com.ixtafen.policy.builder

import android.content.Context
import android.text.TextUtils
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.R

/**
 * Builds the HTML page of the privacy policy (content type 1) or the user agreement (2), in the
 * given colours (their alpha is not used), naming the publisher account; without one, the app.
 * A CN account gets the Chinese text.
 */
class PolicyContentBuilder(private val context: Context) {
    private var textColor = 0x3D3D3D
    private var backgroundColor = 0xFFFFFF
    private var contentType = 1
    private var account: String? = null
    private var email = ""
    private var isCN = false

    fun setTextColor(color: Int) = apply { textColor = color }

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setContentType(type: Int) = apply { contentType = type }

    fun setPolicyAccount(policyAccount: EwPolicySDK.PolicyAccount) =
        setCustomPolicyAccount(policyAccount.account, policyAccount.email, policyAccount.isCN)

    fun setCustomPolicyAccount(account: String, email: String, isCN: Boolean) = apply {
        this.account = account
        this.email = email
        this.isCN = isCN
    }

    fun create(): String {
        val title = context.getString(
            if (contentType == 1) {
                if (isCN) R.string.ew_policy_privacy_cn else R.string.ew_policy_privacy
            } else {
                if (isCN) R.string.ew_policy_terms_cn else R.string.ew_policy_terms
            }
        )
        val text = context.getString(
            if (isCN) R.string.ew_policy_text_cn else R.string.ew_policy_text,
            title, account ?: context.applicationInfo.loadLabel(context.packageManager), email
        )
        return String.format(
            "<html><body style=\"color:#%06X;background-color:#%06X\"><h2>%s</h2><p>%s</p></body></html>",
            textColor and 0xFFFFFF, backgroundColor and 0xFFFFFF, TextUtils.htmlEncode(title), TextUtils.htmlEncode(text)
        )
    }
}
