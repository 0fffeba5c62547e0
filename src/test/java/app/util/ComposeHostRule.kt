package app.util

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Wraps a compose test rule (createAndroidComposeRule<ComponentActivity>()) so that Robolectric's package manager
 * knows the ComponentActivity it launches. The rule gives each test its own recomposer and frame clock, so state
 * written by the test is recomposed even after other Compose tests ran in the same JVM.
 */
fun withComposeHost(compose: TestRule): RuleChain = RuleChain.outerRule(TestRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            base.evaluate()
        }
    }
}).around(compose)
