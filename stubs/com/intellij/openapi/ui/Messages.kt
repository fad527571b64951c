// Stand-in for the IDE platform's message dialogs: prints them to standard output.
package com.intellij.openapi.ui

object Messages {
  fun showErrorDialog(message: String, title: String) = println("$title: $message")
}
