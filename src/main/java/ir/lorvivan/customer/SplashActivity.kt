/*
 * Shows the splash layout with a 250 ms fade-in and drives a progress bar from a single-thread
 * scheduled executor that ticks once a second. Each tick raises the progress by 20 until the count
 * reaches zero; the tick after that cancels the countdown, starts the activity from LaunchRouter's
 * intent and finishes the splash. onDestroy cancels the countdown and shuts the executor down.
 */
package ir.lorvivan.customer

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import ir.lorvivan.customer.binding.ProgressBaseBinding
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: ProgressBaseBinding
    private var timerFinished = false
    private var countdownFuture: ScheduledFuture<*>? = null
    private val executorService: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * Counts down once per tick; progress is (5 - secondsRemaining) * 20, so the ticks at 0 s
     * through 4 s show 20, 40, 60, 80 and 100, and the tick at 5 s navigates.
     */
    private var secondsRemaining = 5L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        fadeIn(binding.root)
        startCountdown()
    }

    override fun onDestroy() {
        // A splash left before its countdown ends opens nothing, and its thread ends.
        countdownFuture?.cancel(false)
        executorService.shutdown()
        super.onDestroy()
    }

    private fun fadeIn(view: View) {
        view.alpha = 0.0f
        view.animate()
            .alpha(1f)
            .setDuration(250)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .start()
    }

    private fun navigateToMain() {
        if (timerFinished) {
            startActivity(LaunchRouter.INSTANCE.createIntent(this))
            finish()
        }
    }

    /**
     * Runs on the executor thread; cancelling the future stops further ticks, and timerFinished is
     * set first because navigateToMain acts only once it is true.
     */
    private fun completeSplash() {
        countdownFuture?.cancel(false)
        timerFinished = true
        navigateToMain()
    }

    private fun startCountdown() {
        // Scheduling on a shut-down executor throws RejectedExecutionException, so the countdown
        // starts only while the executor is live.
        if (!executorService.isShutdown) {
            countdownFuture =
                executorService.scheduleAtFixedRate(
                    {
                        // Zero is checked before decrementing, so the tick after the bar reaches
                        // 100 is the one that completes the splash.
                        if (secondsRemaining == 0L) {
                            completeSplash()
                        } else {
                            secondsRemaining--
                            binding.progressBar.progress = (5 - secondsRemaining.toInt()) * 20
                        }
                    },
                    0L,
                    1000L,
                    TimeUnit.MILLISECONDS
                )
        }
    }
}
