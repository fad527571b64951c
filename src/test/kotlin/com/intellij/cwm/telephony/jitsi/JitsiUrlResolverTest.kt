/*
 * Checks that JitsiUrlResolver reads ThinClientSettings on every call rather than keeping the
 * first value, and answers null once the URL is cleared.
 */
package com.intellij.cwm.telephony.jitsi

import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.jetbrains.thinclient.settings.ThinClientSettings
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class JitsiUrlResolverTest {
    @Test
    fun answersTheUrlInSettingsOnEveryCall() {
        // The settings are one shared instance, so the URL this test sets last, which is null,
        // stays for later code in the same JVM.
        val settings = ThinClientSettings.getInstance()
        val provider: JitsiUrlProvider = JitsiUrlResolver()
        settings.setJitsiUrl("https://meet.example.org/a")
        assertEquals("https://meet.example.org/a", provider.getJitsiUrl())
        settings.setJitsiUrl("https://meet.example.org/b")
        assertEquals("https://meet.example.org/b", provider.getJitsiUrl())
        settings.setJitsiUrl(null)
        assertNull(provider.getJitsiUrl())
    }
}
