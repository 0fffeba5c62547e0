/*
 * Acts as a one-argument callback whose behaviour depends on which constructor built it. The
 * AuthViewModel form stores a submitted code, reads the email from its second state and launches a
 * SelectorSuspendBlock on the view model's scope. The CoroutineScope form sets its two states and
 * launches a SheetSuspendBlock with the given SheetState. Both forms return Unit.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package ai.eltano.ui.login

import ai.eltano.ui.detail.SelectorSuspendBlock
import ai.eltano.ui.detail.components.SheetSuspendBlock
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.material3.SheetState

class CodeSubmitHandler : Function1<Any?, Any?> {
  // 0 submits an entered code, 1 handles a finished sheet job.
  val variant: Int

  val owner: Any?

  val payload: Any?

  val firstState: MutableState<Any?>

  val secondState: MutableState<Any?>

  constructor(viewModel: AuthViewModel, deviceInfo: DeviceInfo, codeState: MutableState<Any?>, emailState: MutableState<Any?>) {
    variant = 0
    owner = viewModel
    payload = deviceInfo
    firstState = codeState
    secondState = emailState
  }

  override fun invoke(arg: Any?): Any? {
    when (variant) {
      0 -> {
        val viewModel = owner as AuthViewModel
        val deviceInfo = payload as DeviceInfo
        val code = arg as String
        firstState.value = code
        val email = secondState.value as String
        // While the view model reports loading, the code is still stored but nothing is launched,
        // so a second submission during loading starts no new job.
        if (!viewModel.uiState.value.isLoading) {
          viewModel.viewModelScope.launch(block = SelectorSuspendBlock(viewModel, email, code, deviceInfo, null, 3))
        }
        return Unit
      }
      else -> {
        val scope = owner as CoroutineScope
        val sheetState = payload as SheetState
        // Both states change synchronously, before the coroutine is launched.
        firstState.value = false
        secondState.value = true
        scope.launch(block = SheetSuspendBlock(sheetState, null, 3))
        return Unit
      }
    }
  }

  constructor(scope: CoroutineScope, firstState: MutableState<Any?>, secondState: MutableState<Any?>, sheetState: SheetState) {
    variant = 1
    owner = scope
    this.firstState = firstState
    this.secondState = secondState
    payload = sheetState
  }
}
