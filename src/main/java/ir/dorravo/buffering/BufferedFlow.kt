package ir.dorravo.buffering

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import kotlin.jvm.internal.Ref

/**
 * Buffers elements from the upstream observable and emits them downstream as lists once their
 * accumulated size reaches the threshold. Whatever is left in the buffer is emitted on completion.
 *
 * @param T the type of the elements in the flow.
 * @property source the upstream source observable.
 * @property counterState the state that keeps track of the accumulated size of elements.
 * @property threshold the threshold size to trigger the flushing of the buffer.
 * @property buffer the temporary storage for the accumulated elements.
 * @property sizeSelector a function that determines the size of an element.
 */
internal class BufferedFlow<T : Any>(
    val source: Observable<T>,
    val counterState: Ref.IntRef,
    val threshold: Long,
    val buffer: Ref.ObjectRef<Any?>,
    val sizeSelector: (T) -> Int
) :

    ObservableOnSubscribe<List<T>> {

    override fun subscribe(emitter: ObservableEmitter<List<T>>) {

        // Emits only once the summed size reaches threshold. For example, threshold 10 with sizes
        // 4, 4, 3 flushes all three at a count of 11. A single element at least as large as
        // threshold is flushed alone.
        val flushBuffer = {
            if (counterState.element >= threshold) {
                emitter.onNext(
                    buffer.element as List<T>
                )
                counterState.element = 0
                // A new list replaces the emitted one, so later elements never change a list that
                // was already sent downstream.
                buffer.element = mutableListOf<T>()
            }
        }

        val onNext: (T) -> Unit = {
            counterState.element += sizeSelector(it)
            (buffer.element as MutableList<T>).add(it)
            flushBuffer()
        }
        val onError = ErrorHandler(
            emitter
        )
        // Always emits the remainder, which is an empty list if the last flush emptied the buffer.
        val onComplete = {
            emitter.onNext(
                buffer.element as List<T>
            )
            emitter.onComplete()
        }

        source.subscribe(Consumer(onNext), Consumer(onError), Action(onComplete))
    }
}
