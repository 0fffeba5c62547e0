/*
 * Holds one function object that many unrelated call sites use. The integer chosen at construction
 * decides which branch `invoke` runs, and the two captured values plus the per-call argument are
 * cast to the types that branch expects. The branches cover several jobs: routing drag and scroll
 * deltas, configuring navigation and registering every route, reacting to permission results and
 * settings taps, placing and drawing layout nodes, and building semantics, date-picker and
 * transition values. The instance holds no state of its own beyond its three fields, so each
 * creator must pair a variant with captured values of the matching types.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package t3

import app.calendar.DragHandler
import app.calendar.DraggableState
import app.calendar.TransitionHolder
import a6.DrawFunctions
import ai.eltano.R
import ai.eltano.ui.case_device.CaseScanViewModel
import ai.eltano.ui.component.PairLambda
import ai.eltano.ui.component.Strings
import ai.eltano.ui.detail.DisposableResult
import ai.eltano.ui.main.CardCategory
import ai.eltano.ui.settings.SettingItemType
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import b4.ListenerRegistration
import chars.IntSpan
import com.google.android.gms.internal.measurement.g5_2
import com.google.android.gms.internal.measurement.z3_2
import app.scribe.ui.DeviceUiState
import app.scribe.ui.DeviceViewModel
import app.state.FloatStateHolder
import d5.MutableStateHolder
import d5.StateHolder
import androidx.lifecycle.LifecycleOwner
import app.sequence.SequenceBuilders
import app.obvilia.Runner
import app.dispatch6.IterableJoins
import j4.SheetHandle
import app.support.DragAdapter
import androidx.compose.runtime.internal.ComposableLambda
import m3.SharedTransitionScope
import app.media2.NavGraphBuilders
import app.state.Animatable
import n7.IntOffsetValue
import o6.Placeable
import o6.PlacementScope
import o9.CustomTabsBuilder
import q6.ContentDrawScope
import r7.DialogOptions
import t2.Lists
import androidx.navigation.NavDestination
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import state.Logger
import app.ui.EffectTarget
import app.ui.EmptyDisposable
import app.navigation.routes.ArgumentLambda
import app.navigation.routes.DialogContent
import app.navigation.routes.FixedScreens
import app.navigation.routes.ScreenContent
import app.navigation.routes.SharedScreenContent
import x3.OffsetLambdaNode
import x3.OffsetModifierNode
import x3.OffsetNode
import x3.StateChange
import x3.TransitionState
import x3.ViewAttacher
import x5.OffsetMath
import y5.ColorValue
import y5.LayerScope
import y5.Path
import y5.SolidColorBrush
import y5.TransformOrigins
import y6.SemanticsProps
import y6.SemanticsReceiver
import z3.LazyListScope
import ui.sheet.state.DatePickerFormatter
import ui.sheet.state.DatePickerStateValue
import ui.sheet.state.DeltaConsumer
import ui.sheet.state.IndicatorNode
import ui.sheet.state.ScaleMath
import ui.sheet.state.ScaleSpec
import java.net.URLEncoder
import java.util.Locale

/**
 * One function object shared by many call sites; [variant] selects the behaviour and
 * [first] and [second] hold the values it captured.
 */
class SharedLambda(
    @JvmField val variant: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : (Any?) -> Any? {

    /**
     * Dispatches on `variant` and casts `first`, `second` and `argument` unchecked; a mismatched
     * type throws ClassCastException at the cast. Variants 6, 7, 17 and 19 return a constructed
     * object. Variants 0 to 5 and 8 to 21 return Unit, and the final branch catches every other
     * value, negative ones included.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        // The branch order matters only for the fallback. Any variant outside 0 to 21 reaches the
        // transition-state branch at the end instead of failing.
        return when (variant) {
            0 -> {
                // Removes the captured listener from the registration's registry. The call
                // argument is ignored, so this branch can be stored as a cleanup callback and run
                // with any value.
                val registration = first as ListenerRegistration
                val listener = second as RegisteredListener
                registration.registry.unregister(listener)
                Unit
            }
            1 -> {
                // Turns a drag event into a single float along the node's scroll axis, then hands
                // it to one of three receivers chosen by the handler's kind.
                val handler = first as DragHandler
                val node = second as ScrollableNode
                // When the direction is reversed, both packed components are scaled by -1. This
                // flips the sign of the value picked below without changing which axis is read.
                val delta = OffsetMath.scale((argument as DragEvent).delta, if (node.reverseDirection) -1.0f else 1.0f)
                // The packed long keeps the horizontal component in the high 32 bits and the
                // vertical one in the low 32. Example: a horizontal node reads `delta shr 32`, and
                // a vertical node reads `delta and 0xffffffff`, each reinterpreted as float bits.
                val orientation = node.orientation
                // Pick the component of the packed offset along the scroll axis
                val value = Float.fromBits(
                    (if (orientation == Orientation.Vertical) delta and 0xffffffffL else delta shr 32).toInt()
                )
                // Kind 0 converts the value through the adapter and dispatches it to the adapter's
                // owner as a DraggableState. Kind 1 calls the target's `onDelta`. Any other kind
                // passes the value to a DeltaConsumer.
                when (handler.kind) {
                    0 -> {
                        val adapter = handler.target as DragAdapter
                        DraggableState.dispatch(adapter.owner as DraggableState, adapter.convert(value))
                    }
                    1 -> (handler.target as DeltaCallback).onDelta.invoke(value)
                    else -> (handler.target as DeltaConsumer).consume(value)
                }
                Unit
            }
            2 -> {
                // Scrolls the captured scope by the event's delta, with one packed component
                // replaced by 0 depending on the orientation in the scroll logic.
                val scope = first as ScrollScope
                val logic = second as ScrollLogic
                val event = argument as DragEvent
                // An inverted event negates the whole adjusted offset before it reaches
                // `scrollBy`.
                val sign = if (event.inverted) -1.0f else 1.0f
                val delta = event.delta
                // The first argument, 1, is passed through unchanged to `scrollBy`.
                scope.scrollBy(
                    1,
                    OffsetMath.scale(
                        if (logic.orientation == Orientation.Horizontal) OffsetMath.copyWith(delta, 0.0f, 1)
                        else OffsetMath.copyWith(delta, 0.0f, 2),
                        sign
                    )
                )
                Unit
            }
            3 -> {
                // Flushes an accumulated scroll delta to the callback.
                val pending = first as PendingScroll
                val callback = second as (Float) -> Unit
                val delta = pending.pendingDelta
                // The pending value is cleared before the callback runs. The callback therefore
                // receives the accumulated amount exactly once, and anything it adds to
                // `pendingDelta` during the call starts from zero rather than being wiped
                // afterwards.
                pending.pendingDelta = 0.0f
                callback.invoke(delta)
                Unit
            }
            4 -> {
                // Configures the navigation options for a move to `destination`. Both animations
                // are zeroed first, so they stay disabled even when the method returns early
                // below.
                val destination = first as NavDestination
                val impl = (second as NavController).impl
                val builder = argument as NavOptionsBuilder
                val options = builder.options
                options.enterAnim = 0
                options.exitAnim = 0
                // Pop-up settings are touched only for graph destinations. A plain destination
                // keeps the builder's existing pop behaviour.
                if (destination is NavGraph) {
                    // Nothing to pop when the current destination already sits inside the target's hierarchy
                    for (ancestor in g5_2.s(destination)) {
                        // The current destination is read again on each pass. A null current
                        // destination compares against null, so a null element in the sequence
                        // would also trigger the early return.
                        val current = impl.currentDestination()
                        if (ancestor == current?.parent) {
                            return Unit
                        }
                    }
                    // The pop target is the last element of a sequence generated from the root
                    // graph. The popped range is non-inclusive, so that destination itself stays
                    // on the back stack.
                    val start = SequenceBuilders.generate(impl.rootGraph(), RouteLambda(5)).last() as NavDestination
                    builder.popUpToId = start.impl.id
                    builder.inclusive = false
                    // A fresh PopUpToBuilder with `saveState` set supplies the final flags. Its
                    // `inclusive` value replaces the false assigned just above, and its
                    // `saveState` is copied into the options builder.
                    val popUpTo = PopUpToBuilder()
                    popUpTo.saveState = true
                    builder.inclusive = popUpTo.inclusive
                    builder.saveState = popUpTo.saveState
                }
                Unit
            }
            5 -> {
                // Runs the action first, then closes the sheet. A null condition closes
                // unconditionally; otherwise the sheet closes only when the condition returns
                // true. Example: with a condition returning false, the action runs and the sheet
                // stays open.
                val action = first as () -> Unit
                val condition = second as (() -> Boolean)?
                val handle = argument as SheetHandle
                action.invoke()
                if (condition?.invoke() ?: true) {
                    handle.close()
                }
                Unit
            }
            // Wraps the captured holder and target into a DisposableResult of kind 15, with both
            // possibly null. The call argument is ignored.
            6 -> DisposableResult(15, first as StateHolder?, second as EffectTarget?)
            7 -> {
                // Binds the controller's lifecycle observer to the given owner and returns a no-op
                // disposable.
                val navController = first as NavController
                val owner = second as LifecycleOwner
                val impl = navController.impl
                val observer = impl.lifecycleObserver
                // When the owner is unchanged, the observer is not added again, so repeated calls
                // with the same owner register it once.
                if (owner != impl.lifecycleOwner) {
                    // Detaching from the previous owner before attaching to the new one keeps the
                    // observer from receiving events from two lifecycles. On the first call the
                    // previous owner is null and the safe call skips removal.
                    impl.lifecycleOwner?.lifecycle()?.removeObserver(observer)
                    impl.lifecycleOwner = owner
                    owner.lifecycle().addObserver(observer)
                }
                EmptyDisposable()
            }
            8 -> {
                // Each route string is registered once, either as a full-screen composable or as a
                // dialog. Its content lambda captures the controller, and some also capture the
                // graph builder or the shared-transition scope. The integer given to
                // `composableLambdaInstance` is a distinct key per route, and the trailing integer
                // is passed through unchanged.
                val navController = first as NavController
                val sharedScope = second as SharedTransitionScope
                val graphBuilder = argument as NavGraphBuilder
                // Registers every destination of the app's navigation graph
                NavGraphBuilders.composable(graphBuilder, "splash", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1071140851, true, ScreenContent(navController, 0)), 254)
                NavGraphBuilders.composable(graphBuilder, "login", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1402899236, true, ScreenContent(navController, 1)), 254)
                NavGraphBuilders.composable(graphBuilder, "verification/{email}", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1958713723, true, ScreenContent(navController, 2)), 254)
                NavGraphBuilders.composable(graphBuilder, "webview/{url}", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1025359386, true, ScreenContent(navController, 3)), 254)
                NavGraphBuilders.composable(graphBuilder, "onboarding", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(92005049, true, ScreenContent(navController, 4)), 254)
                // Dialog routes pass DialogOptions(true, true, false). The "record" dialog further
                // down is the one exception: it passes false for all three.
                NavGraphBuilders.dialog(graphBuilder, "language", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(359659024, true, DialogContent(navController, 15)), 6)
                NavGraphBuilders.dialog(graphBuilder, "function_new", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1926624953, true, DialogContent(navController, 20)), 6)
                NavGraphBuilders.dialog(graphBuilder, "speak_language", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1286534056, true, DialogContent(navController, 8)), 6)
                NavGraphBuilders.dialog(graphBuilder, "feedback", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-204725769, true, DialogContent(navController, 9)), 6)
                NavGraphBuilders.dialog(graphBuilder, "feedback_list", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(877082518, true, DialogContent(navController, 10)), 6)
                NavGraphBuilders.dialog(graphBuilder, "tags", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1958890805, true, DialogContent(navController, graphBuilder, 11)), 6)
                NavGraphBuilders.composable(graphBuilder, "user_info_screen", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-190493293, true, ScreenContent(navController, 8)), 254)
                NavGraphBuilders.dialog(graphBuilder, "my_devices", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1254268204, true, DialogContent(navController, graphBuilder, 12)), 6)
                NavGraphBuilders.dialog(graphBuilder, "case_scan", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-172459917, true, DialogContent(navController, graphBuilder, 13)), 6)
                NavGraphBuilders.dialog(graphBuilder, "case_device", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(909348370, true, DialogContent(navController, graphBuilder, 14)), 6)
                NavGraphBuilders.dialog(graphBuilder, "case_device_name_edit", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1991156657, true, DialogContent(navController, graphBuilder, 16)), 6)
                NavGraphBuilders.dialog(graphBuilder, "settings", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-452394901, true, DialogContent(navController, graphBuilder, 17)), 6)
                // Routes with a query or path argument that needs a declared type pass a
                // one-element argument list. Here the "autoInstall" argument is built by
                // ArgumentLambda(13); routes without this need pass null.
                NavGraphBuilders.dialog(graphBuilder, "case_firmware/{version}?autoInstall={autoInstall}",
                    Lists.singletonList(z3_2.z("autoInstall", ArgumentLambda(13))), DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(629413386, true, DialogContent(navController, graphBuilder, 18)), 4)
                NavGraphBuilders.dialog(graphBuilder, "settings_webview/{url}", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1711221673, true, DialogContent(navController, 19)), 6)
                // "main" and "card_detail/{id}" receive the shared-transition scope through
                // SharedScreenContent. The calendar card-detail dialog below gets the same scope
                // through PairLambda(12), so shared-element transitions can span these screens.
                NavGraphBuilders.composable(graphBuilder, "main", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1771378555, true, SharedScreenContent(navController, sharedScope, 1)), 254)
                NavGraphBuilders.dialog(graphBuilder, "record", null, DialogOptions(false, false, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1804759618, true, DialogContent(navController, 2)), 6)
                NavGraphBuilders.composable(graphBuilder, "card_detail/{id}",
                    Lists.singletonList(z3_2.z("id", RouteLambda(28))), null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1618825627, true, SharedScreenContent(navController, sharedScope, 0)), 252)
                // This route uses a fixed composable from FixedScreens instead of a per-call
                // lambda. As a result, it captures neither the controller nor the graph builder.
                NavGraphBuilders.composable(graphBuilder, "markdown_editor", null, null, null, null, null,
                    FixedScreens.markdownEditor, 254)
                NavGraphBuilders.composable(graphBuilder, "summary_preference_setup/{step}",
                    Lists.singletonList(z3_2.z("step", RouteLambda(29))), null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1405705747, true, ScreenContent(navController, 5)), 252)
                NavGraphBuilders.composable(graphBuilder, "summary_preference_requirements", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-932186804, true, ScreenContent(navController, 6)), 254)
                NavGraphBuilders.composable(graphBuilder, "summary_preference_edit", null, null, null, null, null,
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-458667861, true, ScreenContent(navController, 7)), 254)
                NavGraphBuilders.dialog(graphBuilder, "calendar_card_detail/{id}",
                    Lists.singletonList(z3_2.z("id", ArgumentLambda(0))), DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1957312546, true, PairLambda(12, navController, sharedScope)), 4)
                NavGraphBuilders.dialog(graphBuilder, "eltano_scan", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(266431856, true, DialogContent(navController, graphBuilder, 3)), 6)
                NavGraphBuilders.dialog(graphBuilder, "eltano_device", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(2024549017, true, DialogContent(navController, graphBuilder, 4)), 6)
                NavGraphBuilders.dialog(graphBuilder, "eltano_device_name_edit", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-434575432, true, DialogContent(navController, graphBuilder, 5)), 6)
                NavGraphBuilders.dialog(graphBuilder, "eltano_general_settings", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(1401267415, true, DialogContent(navController, graphBuilder, 6)), 6)
                NavGraphBuilders.dialog(graphBuilder, "eltano_firmware/{deviceType}/{version}?autoInstall={autoInstall}",
                    Lists.singletonList(z3_2.z("autoInstall", ArgumentLambda(5))), DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1057857034, true, DialogContent(navController, 7)), 4)
                NavGraphBuilders.dialog(graphBuilder, "calendar", null, DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-866838224, true, DialogContent(navController, 0)), 6)
                NavGraphBuilders.dialog(graphBuilder, "calendar_list?cardId={cardId}",
                    Lists.singletonList(z3_2.z("cardId", RouteLambda(27))), DialogOptions(true, true, false),
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(700127705, true, DialogContent(navController, 1)), 4)
                Unit
            }
            9 -> {
                // Handles a multi-permission request result. On success, the device view model is
                // notified; otherwise a short Bluetooth-denied toast is shown in the captured
                // context.
                val viewModel = first as DeviceViewModel
                val context = second as Context
                val result = argument as Map<*, *>
                // Every entry must be true; an empty map (a dismissed request) counts as denied,
                // and a non-Boolean value throws on the cast.
                if (result.isNotEmpty() && result.values.all { it as Boolean }) {
                    viewModel.onPermissionsGranted()
                } else {
                    Toast.makeText(context, R.string.bluetooth_permission_denied, Toast.LENGTH_SHORT).show()
                }
                Unit
            }
            10 -> {
                // Maps a tapped settings item to a destination. Most items navigate to a fixed
                // route; any item type not listed does nothing.
                val navController = first as NavController
                val deviceState = second as StateHolder
                when (argument as SettingItemType) {
                    SettingItemType.ACCOUNT -> NavController.navigateTo("user_info_screen", navController)
                    SettingItemType.MY_DEVICES -> NavController.navigateTo("my_devices", navController)
                    SettingItemType.ELTANO_SCRIBE ->
                        if ((deviceState.value as DeviceUiState).hasPairedDevice) {
                            navController.navigate("eltano_device", ArgumentLambda(17))
                        } else {
                            navController.navigate("eltano_scan", ArgumentLambda(18))
                        }
                    SettingItemType.SPEAK_LANGUAGE -> NavController.navigateTo("speak_language", navController)
                    SettingItemType.APP_LANGUAGE -> NavController.navigateTo("language", navController)
                    SettingItemType.NEW_FUNCTION -> NavController.navigateTo("function_new", navController)
                    SettingItemType.FEEDBACK -> NavController.navigateTo("feedback", navController)
                    SettingItemType.TERMS_OF_SERVICE ->
                        try {
                            // Builds a custom tab whose intent carries the title-visibility extra
                            // set to 1, then configures and launches it in the controller's
                            // context.
                            val builder = CustomTabsBuilder()
                            (builder.intent as Intent).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                            builder.configure()
                            builder.build().launchUrl(navController.context,
                                Uri.parse("https://www.notes-app.example/policies/terms-of-service"))
                        } catch (e: Exception) {
                            // Fall back to the in-app web view when no custom tab can be opened
                            NavController.navigateTo("settings_webview/"
                                    + URLEncoder.encode("https://www.notes-app.example/policies/terms-of-service",
                                "UTF-8"), navController)
                        }
                    SettingItemType.PRIVACY_POLICY ->
                        try {
                            val builder = CustomTabsBuilder()
                            (builder.intent as Intent).putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1)
                            builder.configure()
                            builder.build().launchUrl(navController.context,
                                Uri.parse("https://www.notes-app.example/policies/privacy-policy"))
                        } catch (e: Exception) {
                            // Takes the same fallback as the terms item: any exception while
                            // launching the tab sends the encoded address to the in-app web-view
                            // route.
                            NavController.navigateTo("settings_webview/"
                                    + URLEncoder.encode("https://www.notes-app.example/policies/privacy-policy",
                                "UTF-8"), navController)
                        }
                    else -> {}
                }
                Unit
            }
            11 -> {
                // Adds a single item keyed "empty_state" to the lazy list. Its content captures
                // the category and state holder, and the fixed key keeps that item's identity
                // stable across recompositions.
                val category = first as CardCategory
                val state = second as StateHolder
                val scope = argument as LazyListScope
                LazyListScope.item(scope, "empty_state",
                    androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-497380806, true, PairLambda(13, category, state)), 2)
                Unit
            }
            12 -> {
                val viewModel = first as DeviceViewModel
                val model = second as CaseScanViewModel
                val permissions = argument as Map<*, *>
                // When any permission is denied, only the denied keys are logged, and invoke
                // returns before the prompt, reconnect or scan state changes. An empty map (a
                // dismissed request) counts as denied.
                if (permissions.isEmpty() || !permissions.values.all { it as Boolean }) {
                    // Insertion order is kept, so the logged keys appear in the order the result
                    // map iterated them. For an empty map, the warning lists no keys.
                    val denied = LinkedHashMap<Any?, Any?>()
                    for (entry in permissions.entries) {
                        if (!(entry.value as Boolean)) {
                            denied[entry.key] = entry.value
                        }
                    }
                    Logger.tree.warn(Strings.concat("\u84dd\u7259\u6743\u9650\u88ab\u62d2\u7edd: ",
                        IterableJoins.joinToString(denied.keys, null, null, null, null, 63)))
                    return Unit
                }
                // Runs only when every entry is true. In order, it logs an info message, hides the
                // prompt, asks the device view model to reconnect with a reason tag, clears the
                // scan model's permission flag and starts scanning.
                Logger.tree.info("\u84dd\u7259\u6743\u9650\u5df2\u6388\u4e88\uff0c\u7acb\u5373\u89e6\u53d1\u81ea\u52a8\u91cd\u8fde")
                viewModel.showPermissionPrompt.value = false
                viewModel.triggerAutoReconnect("bluetooth_permission_granted")
                model.permissionRequired.value = false
                model.startScan()
                Unit
            }
            13 -> {
                // Marks the captured state inactive before finishing the runner. Anything
                // observing the flag therefore sees false by the time the runner's finish logic
                // runs.
                val runner = first as Runner
                val active = second as MutableStateHolder
                active.value = false
                runner.finish()
                Unit
            }
            14 -> {
                // Places the child at the node's offset converted to whole pixels by the scope.
                // When `rtlAware` is set, `placeRelative` mirrors the x offset in right-to-left
                // layouts; otherwise `place` uses the raw position with zero z-index.
                val node = first as OffsetNode
                val placeable = second as Placeable
                val scope = argument as PlacementScope
                if (node.rtlAware) {
                    PlacementScope.placeRelative(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                } else {
                    scope.place(placeable, scope.roundToPx(node.x), scope.roundToPx(node.y), 0.0f)
                }
                Unit
            }
            15 -> {
                // Evaluates the node's offset lambda against the placement scope at placement
                // time, so the position can change without remeasuring. Example: a packed value of
                // (10L shl 32) or 20 places the child at x 10, y 20.
                val node = first as OffsetLambdaNode
                val placeable = second as Placeable
                val scope = argument as PlacementScope
                val packed = (node.offset.invoke(scope) as IntOffsetValue).packed
                if (node.rtlAware) {
                    PlacementScope.placeRelativeWithLayer(scope, placeable, (packed shr 32).toInt(),
                        (packed and 0xffffffffL).toInt(), null, 12)
                } else {
                    PlacementScope.placeWithLayer(scope, placeable, (packed shr 32).toInt(),
                        (packed and 0xffffffffL).toInt(), null, 12)
                }
                Unit
            }
            16 -> {
                // Follows the same placement rule as the OffsetNode branch, for another node type
                // carrying `x`, `y` and `rtlAware`.
                val node = first as OffsetModifierNode
                val placeable = second as Placeable
                val scope = argument as PlacementScope
                if (node.rtlAware) {
                    PlacementScope.placeRelative(scope, placeable, scope.roundToPx(node.x), scope.roundToPx(node.y))
                } else {
                    scope.place(placeable, scope.roundToPx(node.x), scope.roundToPx(node.y), 0.0f)
                }
                Unit
            }
            17 -> {
                // Attaches the view immediately and returns a DisposableResult of kind 19 holding
                // the attacher and view, so the pairing is available when the effect is disposed.
                val attacher = first as ViewAttacher
                val view = second as View
                attacher.attach(view)
                DisposableResult(19, attacher, view)
            }
            18 -> {
                val label = first as String?
                val detail = second as String?
                SemanticsProps.setContentDescription(argument as SemanticsReceiver, label + ", " + detail)
                Unit
            }
            19 -> {
                // Rebuilds date-picker state from a five-element saved list. Positions 0 and 1 are
                // nullable Longs, 2 and 3 bound an IntSpan with step 1, and 4 is an Int. A shorter
                // list or a wrong element type throws.
                val formatter = first as DatePickerFormatter
                val locale = second as Locale
                val values = argument as List<*>
                DatePickerStateValue(
                    values[0] as Long?,
                    values[1] as Long?,
                    IntSpan(values[2] as Int, values[3] as Int, 1),
                    values[4] as Int,
                    formatter,
                    locale
                )
            }
            20 -> {
                val path = first as Path
                val node = second as IndicatorNode
                val scope = argument as ContentDrawScope
                // Draws the node's own content first, so the path painted after it appears on top.
                // The `!!` throws if the colour animation has not been set.
                scope.drawContent()
                val color = (node.colorAnimation!!.currentValue() as ColorValue).packed
                // Fills the captured path with a solid brush in the animation's current colour.
                // The 0.0f and 60 arguments pass straight through to the draw helper.
                DrawFunctions.drawPath(scope, path, SolidColorBrush(color), 0.0f, null, 60)
                Unit
            }
            21 -> {
                val spec = first as ScaleSpec
                val animation = second as Animatable
                val layer = argument as LayerScope
                // Scales the layer by the animation's current value around a vertical origin
                // derived from two heights. The packed layer size keeps its height in the low 32
                // bits.
                val height = (spec.state.height as FloatStateHolder).floatValue()
                val layerHeight = Float.fromBits((layer.size and 0xffffffffL).toInt())
                // The guard skips all layer changes when either height is NaN or the layer height
                // is zero, because the origin divides by the layer height.
                if (!height.isNaN() && !layerHeight.isNaN() && layerHeight != 0.0f) {
                    val scale = (animation.currentValue() as Number).toFloat()
                    layer.setScaleX(ScaleMath.scaleX(layer, scale))
                    layer.setScaleY(ScaleMath.scaleY(layer, scale))
                    // The horizontal origin is centred. Example: with a state height of 100 and a
                    // layer height of 200, the vertical origin is (100 + 200) / 200 = 1.5, which
                    // lies below the layer's bottom edge.
                    layer.setTransformOrigin(TransformOrigins.pack(0.5f, (height + layerHeight) / layerHeight))
                }
                Unit
            }
            else -> {
                // Publishes the previous and next transition states, either of which may be null,
                // as one StateChange. Observers of the holder therefore see both ends of the
                // change together.
                val holder = first as TransitionHolder
                val previous = second as TransitionState?
                val next = argument as TransitionState?
                holder.state.value = StateChange(previous, next)
                Unit
            }
        }
    }
}
