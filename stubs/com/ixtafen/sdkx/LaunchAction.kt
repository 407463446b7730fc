// Stand-in for the maker's sdkX consent service: what the launch flow did before answering.
package com.ixtafen.sdkx

enum class LaunchAction {
    /** No consent form was shown; the app continues with consent given. */
    CONTINUE
}
