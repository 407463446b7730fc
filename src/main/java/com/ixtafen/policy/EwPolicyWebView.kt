/*
 * A WebView that builds and shows policy HTML from its XML attributes. The constructors that
 * receive attributes read the styled values and feed them into a content builder from EwPolicySDK.
 * The generated HTML is then loaded 200 ms later. The context-only constructor never calls
 * initStyle, so that view loads nothing on its own.
 */
package com.ixtafen.policy

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.ixtafen.policy.builder.PolicyContentBuilder

/**
 * 隐私政策，用户协议webView
 */

class EwPolicyWebView : WebView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initStyle(context, attrs, defStyleAttr)
    }

    private fun initStyle(
        context: Context, attrs: AttributeSet?,
        defStyle: Int = 0
    ) {

        // Without attributes nothing is configured or loaded.
        attrs ?: return
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.EwPolicyWebView, defStyle, 0)
        val textColor = ta.getColor(
            R.styleable.EwPolicyWebView_foreColor,
            0x3D3D3D
        )
        val backgroundColor = ta.getColor(
            R.styleable.EwPolicyWebView_bgColor,
            0xFFFFFF
        )
        val contentType = ta.getInt(
            R.styleable.EwPolicyWebView_ewContentType,
            1
        )
        val accountNo = ta.getInt(
            R.styleable.EwPolicyWebView_policyAccount,
            0
        )
        // Matches the attribute against each PolicyAccount's no_. With no match, including the
        // default 0 when nothing matches it, this stays null.
        val policyAccount =
            EwPolicySDK.PolicyAccount.values().find { it.no_ == accountNo }
        val customPolicyAccount =
            ta.getString(R.styleable.EwPolicyWebView_customPolicyAccount)
        // An explicit isCNAccount value wins. Otherwise the policy counts as CN only when
        // customPolicyBriefAccount is absent.
        var isCNPolicy =
            if (ta.hasValue(R.styleable.EwPolicyWebView_isCNAccount)) {
                ta.getBoolean(
                    R.styleable.EwPolicyWebView_isCNAccount,
                    false
                )
            } else {
                !ta.hasValue(R.styleable.EwPolicyWebView_customPolicyBriefAccount)
            }
        val customEmail =
            ta.getString(R.styleable.EwPolicyWebView_customEmail)
        val builder =
            EwPolicySDK.createPolicyContent(context).setTextColor(textColor)
                .setBackgroundColor(backgroundColor).setContentType(
                    when (contentType) {
                        // 1 stays 1 and every other value, including unknown ones, becomes 2.
                        1 -> 1
                        else -> 2
                    }
                )
        // A built-in account takes precedence. A custom account is used only when both its name
        // and email are non-empty, and otherwise neither is set.
        if (policyAccount != null) {
            builder.setPolicyAccount(policyAccount)
        } else if (customPolicyAccount.isNullOrEmpty().not()
            && !customEmail.isNullOrEmpty()
        ) {
            builder.setCustomPolicyAccount(
                customPolicyAccount!!,
                customEmail!!,
                isCNPolicy
            )
        }
        //延时200毫秒后加载内容
        postDelayed({
            // builder.create() runs inside the delayed runnable, so the HTML is generated when the
            // load happens and is loaded with a null base URL.
            loadDataWithBaseURL(
                null,
                builder.create(),
                "text/html",
                "UTF-8",
                null
            )
        }, 200)
        // Recycling before the delayed load is fine because the runnable only uses builder, never
        // ta.
        ta.recycle()
    }

}
