/*
 * Checks the dialogs by capturing standard output, where the stubbed Messages prints "title:
 * message", and by noting whether onClose ran.
 */
package com.intellij.cwm.frontend.notifications

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.Test
import kotlin.test.assertEquals

class GuestNotificationsTest {
  /**
   * System.out is restored in finally even if the dialog throws; " [closed]" is added only when
   * the callback ran.
   */
  private fun shown(dialog: (() -> Unit) -> Unit): String {
    val out = ByteArrayOutputStream()
    val stdout = System.out
    var closed = false
    System.setOut(PrintStream(out))
    try {
      dialog { closed = true }
    }
    finally {
      System.setOut(stdout)
    }
    return out.toString().trim() + if (closed) " [closed]" else ""
  }

  @Test
  fun dialogShowsGivenOrBundledTextThenCloses() {
    assertEquals("Connection Error: refused [closed]", shown { GuestNotifications.showCwmErrorDialog("refused", it) })
    // A null message falls back to the bundle's text.
    assertEquals("Session Ended: The host ended the session. [closed]", shown { GuestNotifications.showSessionEndedByHostDialog(null, it) })
    assertEquals("Guest Limit Reached: The session has reached its limit of guests. [closed]",
                 shown { GuestNotifications.showGuestLimitReachedDialog(it) })
  }
}
