// Does the host's part: sets the Jitsi URL, asks for it, then hands the handler one connection state.
package com.intellij.cwm.example

import com.intellij.cwm.connection.GuestConnectionStateHandler
import com.intellij.cwm.frontend.telephony.JitsiUrlProvider
import com.intellij.cwm.telephony.jitsi.JitsiUrlResolver
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.settings.ThinClientSettings
import kotlinx.coroutines.runBlocking

/**
 * Arguments: Jitsi URL, then an integer exit code or a decline reason name, then an optional
 * message.
 */
fun main(args: Array<String>) {
  // The URL is stored before the resolver is asked, because the resolver reads it from these
  // settings on every call.
  ThinClientSettings.getInstance().setJitsiUrl(args.getOrNull(0))
  val provider: JitsiUrlProvider = JitsiUrlResolver()
  println("Jitsi URL: ${provider.getJitsiUrl()}")

  // Without a second argument, only the URL is printed.
  val stateArg = args.getOrNull(1) ?: return
  val exitCode = stateArg.toIntOrNull()
  // "3" gives Terminated(3, args[2]) and "HostExit" gives Declined(HostExit); any other non-number
  // makes valueOf throw IllegalArgumentException.
  val state = if (exitCode != null) ConnectionStateKind.Terminated(exitCode, args.getOrNull(2))
  else ConnectionStateKind.Declined(ConnectionDeclineReason.valueOf(stateArg))
  // runBlocking waits for every coroutine the handler launches in this scope before main returns.
  runBlocking {
    GuestConnectionStateHandler(this).onConnectionStateChanged(state)
  }
}
