// Stand-in for the IDE platform's client sessions: one guest session.
package com.intellij.openapi.client

import com.intellij.openapi.application.Application

class ClientId(val value: String)

class ClientSession(val clientId: ClientId)

object ClientSessionsUtil {
  private val guest = ClientSession(ClientId("Guest"))

  /**
   * Always one guest; the application is ignored.
   */
  fun getCurrentSession(application: Application) = guest
}
