package com.intellij.cwm.telephony.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.settings.ThinClientSettings

/**
 * JitsiUrlProvider that takes the Jitsi URL from the thin client settings.
 */
class JitsiUrlResolver : JitsiUrlProvider {
    override fun getJitsiUrl(): String? {
        // Settings are queried on every call, and a null URL passes through unchanged.
        return ThinClientSettings.getInstance().getJitsiUrl()
    }
}
