/*
 * Bundles many one-argument functions into one class whose integer kind picks the body on each
 * call. The bodies cover card list keys, navigation options, field getters, hex formatting,
 * onboarding transitions and list-state restoring. Kinds 13 and 24 build further instances of
 * kinds 12, 25 and 26 as nested lambdas. Each branch casts its argument first, so a mismatched
 * argument throws ClassCastException.
 */
package app.cardlist

import ai.eltano.server.model.SpeakerItemInfo
import ai.eltano.service.model.ImageUri
import ai.eltano.ui.onboarding.OnboardingStep
import ai.eltano.websocket.model.CreateCardQueue
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.card.Card
import app.model.ListEntry
import b4.l1
import x3.c2_2
import yc.c_2
import androidx.compose.foundation.lazy.LazyListLayoutInfo as j
import androidx.compose.foundation.lazy.LazyListState
class CardLambda(val kind: Int) : (Any?) -> Any? {
    /**
     * Kind 29 matches no branch, so such an instance takes the else branch.
     */
    constructor(sampleSet: j) : this(29)

    override fun invoke(receiver: Any?): Any? {
        return when (kind) {
            // Kinds 0, 4 and 6 give one key for every card, while 1, 2, 3 and 5 add the id, e.g.
            // id 42 under kind 3 gives task_card_42.
            0 -> {
                receiver as Card
                "listener_card"
            }
            1 -> "generic_card_${(receiver as Card).id}"
            2 -> "card_type_${(receiver as Card).id}"
            3 -> "task_card_${(receiver as Card).id}"
            4 -> {
                receiver as Card
                "task_card"
            }
            5 -> "idea_card_${(receiver as Card).id}"
            6 -> {
                receiver as Card
                "idea_card"
            }
            7 -> (receiver as ImageUri).uri
            8 -> receiver as Int
            9 -> {
                receiver as Boolean
                Unit
            }
            10 -> {
                receiver as Int
                Unit
            }
            11 -> {
                (receiver as NavOptionsBuilder).launchSingleTop = true
                Unit
            }
            12 -> {
                (receiver as PopUpToBuilder).inclusive = true
                Unit
            }
            // Makes navigation single-top and pops the back stack up to and including case_scan,
            // using kind 12 for the inclusive setting.
            13 -> {
                val builder = receiver as NavOptionsBuilder
                builder.launchSingleTop = true
                builder.popUpTo("case_scan", CardLambda(12) as PopUpToBuilder.() -> Unit)
                Unit
            }
            // E.g. id 7 with a status named COMPLETED gives 7:COMPLETED.
            14 -> {
                val queue = receiver as CreateCardQueue
                "${queue.id}:${queue.status.name}"
            }
            15 -> (receiver as c2_2).c
            16 -> (receiver as c2_2).e
            17 -> (receiver as c2_2).l
            18 -> (receiver as c2_2).f
            // A name of only spaces yields null rather than an empty label.
            19 -> {
                val info = receiver as SpeakerItemInfo
                val name = info.name
                if (name == null || name.isBlank()) null else name
            }
            20 -> -(receiver as Int)
            21 -> receiver as c_2
            22 -> (receiver as ListEntry).value
            // Java's formatter treats a negative byte as unsigned, so -1 gives ff and 10 gives 0a.
            23 -> "%02x".format(receiver as Byte)
            24 -> {
                val scope = receiver as AnimatedContentTransitionScope<OnboardingStep>
                val step = OnboardingStep.WELCOME_ANIM
                // Entering WELCOME_ANIM fades over 300 ms and leaving it is instant. Other moves
                // compare enum ordinals, sliding in from the right when going forward and from the
                // left when going back.
                if (scope.targetState == step) {
                    fadeIn(tween(300)) togetherWith fadeOut(tween(300))
                } else if (scope.initialState == step) {
                    fadeIn(tween(0)) togetherWith fadeOut(tween(0))
                } else if (scope.targetState.ordinal > scope.initialState.ordinal) {
                    (slideInHorizontally { it } + fadeIn(tween(300))) togetherWith
                        (slideOutHorizontally(targetOffsetX = CardLambda(25) as (Int) -> Int) + fadeOut(tween(300)))
                } else {
                    (slideInHorizontally(initialOffsetX = CardLambda(26) as (Int) -> Int) + fadeIn(tween(300))) togetherWith
                        (slideOutHorizontally { it } + fadeOut(tween(300)))
                }
            }
            // Negates a width, e.g. 1080 becomes -1080, so the slide starts or ends one full width
            // to the left.
            25 -> -(receiver as Int)
            26 -> -(receiver as Int)
            27 -> {
                receiver as Int
                null
            }
            // Expects the first visible item index and its scroll offset, in that order, e.g. [5,
            // 120].
            28 -> {
                val list = receiver as List<*>
                LazyListState((list[0] as Number).toInt(), (list[1] as Number).toInt())
            }
            else -> {
                receiver as l1
                Unit
            }
        }
    }
}
