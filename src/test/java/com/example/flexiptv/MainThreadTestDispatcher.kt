@file:Suppress("INVISIBLE_REFERENCE")

package com.example.flexiptv

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestCoroutineScheduler
import kotlinx.coroutines.test.TestDispatcher
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlin.coroutines.CoroutineContext

/**
 * The Compose test rule's dispatcher. The rule's own one is unconfined: a composition's effect goes
 * on in whatever thread wakes it, such as a network worker, and touches views there. Here, as under
 * the main dispatcher on a device, effects and the recomposer go on on the main thread, queued in the
 * rule's scheduler, which the main looper runs next. The test's own coroutines (those of the rule's
 * test scope, which holds the scheduler) stay unconfined.
 */
class MainThreadTestDispatcher : TestDispatcher() {
    override val scheduler = TestCoroutineScheduler()
    private val unconfined = UnconfinedTestDispatcher(scheduler)
    private val queue = StandardTestDispatcher(scheduler)

    override fun isDispatchNeeded(context: CoroutineContext) = context[TestCoroutineScheduler] == null

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!isDispatchNeeded(context)) return unconfined.dispatch(context, block) // only yield() gets here
        queue.dispatch(context, block)
        Handler(Looper.getMainLooper()).post { scheduler.runCurrent() }
    }
}
