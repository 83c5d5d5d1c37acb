package ir.dorravo.buffering

import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Custom error handler for emitting errors to the downstream observer.
 * It implements the Function1 interface with Throwable as the input parameter.
 *
 * @property emitter the emitter of the downstream observer that receives the error.
 */
internal class ErrorHandler(
    val emitter: ObservableEmitter<*>
) :
    (Throwable) -> Unit {

    /**
     * The error is forwarded unchanged, and elements still in the buffer are not emitted.
     */
    override fun invoke(e: Throwable) {
        emitter.onError(e)
    }
}
