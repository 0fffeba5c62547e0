// transition.AnimationParams / transition.AnimatedScope -> androidx.compose.animation.SharedTransitionScope /
// AnimatedVisibilityScope (the scopes a shared-element screen receives).
@file:OptIn(androidx.compose.animation.ExperimentalSharedTransitionApi::class)
package transition

typealias AnimationParams = androidx.compose.animation.SharedTransitionScope
typealias AnimatedScope = androidx.compose.animation.AnimatedVisibilityScope
