/*
 * Checks that ErrorToCompletableMapper, used in onErrorResumeNext, turns any error into plain
 * completion.
 */
package ir.dorravo.session;

import io.reactivex.rxjava3.core.Completable;

import org.junit.Test;

public class ErrorToCompletableMapperTest {

    @Test
    public void anyErrorBecomesACompletion() {
        Completable.error(new IllegalStateException("session lost"))
                .onErrorResumeNext(ErrorToCompletableMapper.INSTANCE)
                .test()
                .assertComplete()
                .assertNoErrors();
    }
}
