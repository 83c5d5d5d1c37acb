/*
 * Tests BufferedFlow as an Observable source that collects strings into lists until their summed
 * length reaches 10, then emits what is left on completion.
 */
package ir.dorravo.buffering;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.internal.Ref;

import org.junit.Test;

public class BufferedFlowTest {

    /** Buffers words by their length, flushing at a summed length of 10. */
    private static Observable<java.util.List<? extends String>> buffered(Observable<String> source) {
        // Each call builds a fresh buffer and counter, so the tests share no state.
        Ref.ObjectRef<Object> buffer = new Ref.ObjectRef<>();
        buffer.element = new ArrayList<String>();
        return Observable.create(new BufferedFlow<>(source, new Ref.IntRef(), 10L, buffer, String::length));
    }

    @Test
    public void flushesOnceTheSizeReachesTheThresholdAndEmitsTheRestOnCompletion() {
        // Lengths sum to 4, 8, then 11, which reaches 10 and flushes three words; dd is left for
        // completion.
        buffered(Observable.just("aaaa", "bbbb", "ccc", "dd")).test()
                .assertValues(Arrays.asList("aaaa", "bbbb", "ccc"), Collections.singletonList("dd"))
                .assertComplete();
    }

    @Test
    public void flushesExactlyAtTheThresholdAndThenEmitsAnEmptyRemainder() {
        // 5 + 5 lands on 10 exactly, so completion finds an empty buffer and still emits it.
        buffered(Observable.just("aaaaa", "bbbbb")).test()
                .assertValues(Arrays.asList("aaaaa", "bbbbb"), Collections.emptyList())
                .assertComplete();
    }

    @Test
    public void anOversizedElementIsFlushedAlone() {
        // Twelve alone passes 10, so that word is emitted by itself.
        buffered(Observable.just("aaaaaaaaaaaa", "b")).test()
                .assertValues(Collections.singletonList("aaaaaaaaaaaa"), Collections.singletonList("b"))
                .assertComplete();
    }

    @Test
    public void anUpstreamErrorPassesDownAndDropsTheBuffer() {
        IOException failure = new IOException("offline");
        // The word buffered before the error is never emitted.
        buffered(Observable.just("aaaa").concatWith(Observable.error(failure))).test()
                .assertNoValues()
                .assertError(failure);
    }
}
