// Stand-in for the IDE platform's application, its event-thread dispatcher and modality state.
package com.intellij.openapi.application

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class Application

val Dispatchers.EDT: CoroutineContext get() = Dispatchers.Swing

class ModalityState {
  companion object {
    fun any() = ModalityState()
  }
}

/**
 * Empty here; the platform's element carries the modality.
 */
fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext
