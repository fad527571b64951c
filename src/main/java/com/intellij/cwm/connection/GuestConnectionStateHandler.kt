/*
 * Turns connection state changes seen by a guest client into user-facing dialogs and the end of
 * the session. A Declined state is first rewritten as an equivalent Terminated state, with an exit
 * code and a reason text, and handed to the base class's processConnectionState. A Terminated
 * state goes to onHostExit, which moves to the EDT and picks a reaction by connection code,
 * passing finishSession as the close callback. A private string table object supplies literal
 * texts such as bundle keys, the session id prefix and error messages; it decodes each entry on
 * first use and caches it by slot.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.state.ConnectionStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GuestConnectionStateHandler(scope: CoroutineScope) : ConnectionStateHandler(scope) {
  /**
   * Computed once, at construction, from the current application session's client id, so that
   * session must exist when the handler is built; it prefixes the error thrown for unlisted codes.
   */
  val sessionId = run {
    val id = ClientSessionsUtil.getCurrentSession(application).clientId.value
    "${EncryptedStrings.get(1678071883, -1678050902, 1678059091)}$id"
  }

  suspend fun onConnectionStateChanged(connectionState: ConnectionStateKind) {
    when (connectionState) {
      is ConnectionStateKind.Declined -> {
        processConnectionState(connectionState.toTerminatedState())
      }

      is ConnectionStateKind.Terminated -> {
        onHostExit(connectionState.exitCode, connectionState.message)
      }
    }
  }

  /**
   * ModalityState.any() lets the EDT dispatch run even while a modal dialog is open; whether
   * finishSession runs depends on which branch receives it as onClose.
   */
  suspend fun onHostExit(exitCode: Int, message: String?) {
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      showDialogForConnection(toConnectionCode(exitCode), message) {
        finishSession(exitCode)
      }
    }
  }

  //region ConnectionEvents exit and decline handling
  private fun showDialogForConnection(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    // onHostExit satisfies this through its withContext; any other caller must already be on the
    // EDT.
    ThreadingAssertions.assertEventDispatchThread()

    // Each code leads to one of three outcomes: nothing at all, an immediate onClose, or a dialog
    // that is handed onClose. For example, HOST_EXIT invokes onClose at once with no dialog, so
    // finishSession runs straight away.
    when (connectionCode) {
      // onClose is not called here, so finishSession is not reached for these codes.
      ConnectionCode.OTHER_CONTROLLER_LAUNCHED, ConnectionCode.LISTEN_ADDRESSES_NOT_RECEIVED -> {
        // no dialog is shown for these codes
      }
      ConnectionCode.FREE_SESSION_TIME_EXPIRED,
      ConnectionCode.HOST_EXIT -> onClose?.invoke()
      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)
      // This is the only dialog branch not given onClose, so this method does not finish the
      // session for this code.
      ConnectionCode.INVALID_VALUE -> {
        Messages.showErrorDialog(PlatformFrontendSplitBundle.message(EncryptedStrings.get(-658329636, -658323655, -658320954)),
                                 PlatformFrontendSplitBundle.message(EncryptedStrings.get(-658329637, -658313632, -658320954)))
      }
      ConnectionCode.JOIN_ERROR_NO_TOKEN -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)
      ConnectionCode.JOIN_LINK_ALREADY_OPENED -> {
        // A null message throws IllegalArgumentException before any dialog appears.
        requireNotNull(message) { EncryptedStrings.get(-658329638, 658340931, -658320954) }
        GuestNotifications.showSessionNotFoundDialog(message, onClose)
      }
      ConnectionCode.CONNECTION_DECLINED -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)
      ConnectionCode.FREE_SESSION_ENDED -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)
      ConnectionCode.KICKED_BY_HOST -> GuestNotifications.showKickedByHostDialog(onClose = onClose)
      ConnectionCode.SESSION_ENDED_BY_HOST -> GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)
      ConnectionCode.HOST_SHUTTING_DOWN -> GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)
      ConnectionCode.CONNECTION_REFUSED_ERROR,
      ConnectionCode.LISTEN_ADDRESSES_CONNECT_ERROR -> {
        // Falls back to a bundle text when no message was sent.
        GuestNotifications.showCwmErrorDialog(message ?: CodeWithMeCommonBundle.message(EncryptedStrings.get(-658329639, 658329746, -658320954)),
                                              onClose = onClose)
      }
      else -> {
        // Any code not listed throws; the session id leads the message so the failing session can
        // be identified.
        throw IllegalStateException("$sessionId${EncryptedStrings.get(-658329640, -658337969, -658320954)}$connectionCode")
      }
    }
  }

  /**
   * Each of the four known decline reasons maps to a connection code and its reason text, and the
   * code's exitCode becomes the Terminated exit code. For example, HostExit yields
   * Terminated(HOST_EXIT.exitCode, text), which onHostExit later routes back through
   * toConnectionCode. Any other reason fails through error().
   */
  private fun ConnectionStateKind.Declined.toTerminatedState(): ConnectionStateKind.Terminated {
    val (code, message) = when (reason) {
      ConnectionDeclineReason.UserDeclined -> ConnectionCode.CONNECTION_DECLINED to DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).text()
      ConnectionDeclineReason.GuestLimitReached -> ConnectionCode.GUEST_LIMIT_REACHED to DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).text()
      ConnectionDeclineReason.OtherControllerLaunched -> ConnectionCode.OTHER_CONTROLLER_LAUNCHED to DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).text()
      ConnectionDeclineReason.HostExit -> ConnectionCode.HOST_EXIT to DeclineReasonMessage(ConnectionDeclineReason.HostExit).text()
      else -> error(EncryptedStrings.get(237907909, -237914597, 237916628) + reason)
    }
    return ConnectionStateKind.Terminated(code.exitCode, message)
  }
  //endregion
}

// Holds the encoded string table and decodes entries on first use.
private object EncryptedStrings {
  /**
   * Cycled by character position within each entry in unpack and combined with that blob's key.
   */
  private val CHAR_KEYS = intArrayOf(126, 103, 10, 44, 48, 59, 35)

  /**
   * Holds 256 entries, so any value masked with 0xff is a valid index.
   */
  private val OFFSETS = intArrayOf(
    1, 64, 36, 102, 63, 229, 148, 145, 228, 0,
    170, 166, 197, 60, 38, 212, 199, 160, 14, 33,
    90, 168, 58, 250, 235, 234, 140, 76, 9, 152,
    238, 157, 175, 42, 3, 26, 108, 147, 97, 27,
    52, 55, 66, 19, 203, 159, 135, 35, 251, 218,
    123, 132, 100, 244, 21, 179, 73, 137, 112, 226,
    111, 162, 71, 79, 206, 245, 24, 67, 227, 196,
    12, 215, 29, 75, 84, 142, 118, 119, 213, 191,
    183, 80, 214, 122, 72, 70, 165, 151, 121, 254,
    69, 193, 17, 65, 32, 182, 139, 61, 185, 141,
    178, 30, 176, 41, 54, 20, 184, 211, 186, 101,
    120, 201, 248, 237, 225, 188, 83, 7, 44, 18,
    89, 144, 92, 13, 253, 34, 74, 93, 68, 81,
    109, 249, 169, 85, 130, 110, 194, 161, 103, 134,
    208, 22, 94, 40, 233, 37, 209, 104, 99, 91,
    133, 167, 210, 11, 221, 16, 190, 195, 107, 243,
    247, 232, 56, 150, 25, 217, 6, 105, 252, 82,
    149, 146, 95, 50, 59, 49, 45, 154, 172, 115,
    23, 216, 181, 156, 187, 171, 117, 125, 43, 4,
    86, 5, 158, 200, 231, 128, 78, 87, 129, 220,
    88, 138, 230, 205, 126, 143, 31, 96, 204, 53,
    113, 255, 173, 136, 15, 47, 51, 219, 131, 28,
    236, 163, 180, 8, 77, 124, 116, 198, 164, 207,
    222, 240, 46, 48, 242, 39, 62, 202, 114, 177,
    10, 98, 192, 127, 239, 106, 57, 223, 189, 2,
    174, 241, 155, 224, 153, 246,
  )

  /**
   * Slot numbers computed in get index this combined list, with the first blob's entries placed
   * first.
   */
  private val encoded: Array<String> = (unpack("", 9, 2) + unpack("", 97, 30)).toTypedArray()

  /**
   * One cache cell per table entry; get fills a cell the first time that slot is asked for.
   */
  private val decoded = arrayOfNulls<String>(9)

  // Splits a blob of length-prefixed entries and removes the per-character mask.
  private fun unpack(blob: String, key: Int, firstLength: Int): List<String> {
    val result = ArrayList<String>()
    // Only the first entry's length is passed in; each later entry is preceded by one character
    // whose code is its length.
    var length = firstLength
    var start = 0
    while (true) {
      val chars = blob.substring(start, start + length).toCharArray()
      for (i in chars.indices) {
        // Because i is the position within the current entry, the mask pattern restarts for every
        // entry; with key 9, position 0 uses 9 xor 126 = 119.
        chars[i] = (chars[i].code xor (key xor CHAR_KEYS[i % 7])).toChar()
      }
      result.add(String(chars).intern())
      start += length
      // Stops once the read position reaches or passes the end, so the last entry is followed by
      // no length character.
      if (start >= blob.length) return result
      length = blob[start].code
      start++
    }
  }

  fun get(id: Int, seed: Int, key: Int): String {
    // The three arguments must combine to a slot in 0..8; any other slot fails on array access.
    val slot = (id xor key xor 0x7e19) and 0xffff
    decoded[slot]?.let { return it }
    val chars = encoded[slot].toCharArray()
    // The offset is chosen from the first character before that character is decoded.
    val offset = OFFSETS[chars[0].code and 0xff]
    val mixed = seed xor key
    // The +256 keeps the result non-negative; for example, a low byte of 10 with offset 36 gives
    // (10 - 36 + 256) % 256 = 230.
    var evenMask = ((mixed and 0xff) - offset + 256) % 256
    var oddMask = (((mixed and 0xffff) ushr 8) - offset + 256) % 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenMask).toChar()
        // The mask is rotated right by 3 within 8 bits and then XORed with the decoded character,
        // so each character depends on every earlier one of the same parity and decoding has to
        // run front to back.
        evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddMask).toChar()
        oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Cached, so later calls for the same slot skip decoding.
    return String(chars).intern().also { decoded[slot] = it }
  }
}
