package com.ixtafen.policy.interf

/**
 * The app's online control of authentication, handed on between the authentication dialogs.
 */
interface OnlineAuthControlProvider
