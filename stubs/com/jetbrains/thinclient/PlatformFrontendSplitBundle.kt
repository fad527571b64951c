// Stand-in for the thin client's message bundle: answers the key itself.
package com.jetbrains.thinclient

object PlatformFrontendSplitBundle {
  fun message(key: String) = key
}
