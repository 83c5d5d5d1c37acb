/*
 * Shows the splash layout with a fade-in and a progress bar, then opens whatever activity
 * LaunchRouter builds from the launch intent's type and link extras. A single-thread scheduler
 * ticks once a second; five ticks fill the bar in steps of 20, and the next tick sets the ready
 * flag and launches. onDestroy cancels the tick and shuts the scheduler down.
 */
package ir.lorvivan.customer.activity

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import ir.lorvivan.customer.LaunchRouter
import ir.lorvivan.customer.R
import ir.lorvivan.customer.binding.ProgressBaseBinding

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {

    private lateinit var binding: ProgressBaseBinding

    /**
     * launchNextActivity does nothing until markNavigationReady sets this.
     */
    private var isNavigationReady = false
    private var countdownTask: ScheduledFuture<*>? = null
    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Counts down from 5, once per tick; each decrement adds 20 to the progress bar.
     */
    private var countdownSeconds = 5L

    private fun animateFadeIn(view: View) {
        // Fades from transparent to opaque over 250 ms.
        view.alpha = 0f
        view.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun launchNextActivity() {
        if (isNavigationReady) {
            // Missing extras become empty strings, so LaunchRouter always receives non-null
            // values.
            val deepLinkType = if (intent.hasExtra("type")) intent.getStringExtra("type") ?: "" else ""
            val deepLink = if (intent.hasExtra("link")) intent.getStringExtra("link")!! else ""
            startActivity(
                LaunchRouter.INSTANCE.createLaunchIntent(
                    this,
                    deepLinkType,
                    deepLink
                )
            )
            // Finishing keeps the splash off the back stack.
            finish()
        }
    }

    private fun markNavigationReady() {
        // Cancelling stops later ticks, so the launch happens once; false lets the tick that is
        // running, which made this call, finish.
        countdownTask?.cancel(false)
        isNavigationReady = true
        launchNextActivity()
    }

    private fun startCountdown() {
        if (!executorService.isShutdown) {
            // The initial delay is 0, so ticks at 0 to 4 s move the bar to 20, 40, 60, 80 and 100,
            // and the tick at 5 s launches. The task runs on the executor's thread.
            countdownTask = executorService.scheduleAtFixedRate(
                {
                    if (countdownSeconds != 0L) {
                        countdownSeconds--
                        binding.progressBar.progress = (5 - countdownSeconds.toInt()) * 20
                    } else {
                        markNavigationReady()
                    }
                },
                0,
                1000,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)

        animateFadeIn(binding.root)
        startCountdown()
    }

    override fun onDestroy() {
        countdownTask?.cancel(false)
        // Shutting down stops the executor from running the task again after the activity is gone,
        // and makes the isShutdown check in startCountdown true.
        executorService.shutdown()
        super.onDestroy()
    }
}
