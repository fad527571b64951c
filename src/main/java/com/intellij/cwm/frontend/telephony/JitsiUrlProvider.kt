/*
 * Supplies the Jitsi URL; null when none is set.
 */
package com.intellij.cwm.frontend.telephony

interface JitsiUrlProvider {
    fun getJitsiUrl(): String?
}
