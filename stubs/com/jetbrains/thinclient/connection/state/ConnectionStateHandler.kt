// Stand-in for the thin client's connection state handler base class.
package com.jetbrains.thinclient.connection.state

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.connection.ConnectionCode
import kotlinx.coroutines.CoroutineScope

open class ConnectionStateHandler(protected val scope: CoroutineScope) {
  fun processConnectionState(state: ConnectionStateKind) = println("Connection state: $state")

  fun toConnectionCode(exitCode: Int) = ConnectionCode.entries.find { it.exitCode == exitCode } ?: ConnectionCode.INVALID_VALUE

  /**
   * Only prints here; the platform's handler ends the session.
   */
  fun finishSession(exitCode: Int) = println("Session finished with exit code $exitCode")
}
