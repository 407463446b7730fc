package com.ixtafen.policy

import android.content.Context
import com.ixtafen.policy.builder.PolicyContentBuilder

/**
 * The policy SDK: the content of the privacy policy and user agreement pages, and the accounts and
 * authentication modes that the pages and dialogs name.
 */
object EwPolicySDK {

    /**
     * The publishers a policy can name; [no_] is the value of EwPolicyWebView's policyAccount.
     */
    enum class PolicyAccount(val no_: Int, val account: String, val email: String, val isCN: Boolean) {
        ixtafen(1, "Ixtafen", "support@example.com", false)
    }

    enum class AuthMode {
        UnAuth
    }

    @JvmStatic
    fun createPolicyContent(context: Context) = PolicyContentBuilder(context)
}
