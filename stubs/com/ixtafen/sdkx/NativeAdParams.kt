// Stand-in for the maker's sdkX ad-mediation service: the parameters of a native ad show call.
// No caller in the project reads a member of it, so it carries none.
package com.ixtafen.sdkx

class NativeAdParams
