/*
 * Carries one string tag; data class equality compares only that tag.
 */
package cn.wl.android.imageconvert.config

data class MessageEvent(val type: String)
