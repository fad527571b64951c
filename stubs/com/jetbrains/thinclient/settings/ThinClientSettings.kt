// Stand-in for the thin client's settings: the Jitsi URL held in memory.
package com.jetbrains.thinclient.settings

class ThinClientSettings {
  private var jitsiUrl: String? = null

  fun getJitsiUrl() = jitsiUrl

  fun setJitsiUrl(url: String?) {
    jitsiUrl = url
  }

  companion object {
    private val instance = ThinClientSettings()

    fun getInstance() = instance
  }
}
