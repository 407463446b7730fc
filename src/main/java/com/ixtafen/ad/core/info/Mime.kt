package com.ixtafen.ad.core.info

/**
 * Marks a String holding a MIME type, e.g. "image/png", "image/jpeg" or "video/mp4".
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Mime
