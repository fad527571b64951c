// Stand-in for the thin client's decline reason texts.
package com.jetbrains.thinclient.connection.decline

import com.intellij.platform.split.connection.ConnectionDeclineReason

class DeclineReasonMessage(private val reason: ConnectionDeclineReason) {
  fun text() = when (reason) {
    ConnectionDeclineReason.UserDeclined -> "The host declined the connection"
    ConnectionDeclineReason.GuestLimitReached -> "The session has no room for another guest"
    ConnectionDeclineReason.OtherControllerLaunched -> "Another controller was launched"
    ConnectionDeclineReason.HostExit -> "The host left"
  }
}
