/*
 * Reads texts from messages.CodeWithMeCommonBundle; an unknown key throws
 * MissingResourceException.
 */
package com.intellij.cwm.plugin.common

import java.util.ResourceBundle

object CodeWithMeCommonBundle {
  fun message(key: String): String = ResourceBundle.getBundle("messages.CodeWithMeCommonBundle").getString(key)
}
