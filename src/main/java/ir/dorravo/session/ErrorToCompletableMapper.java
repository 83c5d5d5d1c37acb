package ir.dorravo.session;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

public final class ErrorToCompletableMapper<T, R> implements Function {
    public static final ErrorToCompletableMapper INSTANCE = new ErrorToCompletableMapper();

    /**
     * The error is dropped whatever it is, and a completed Completable takes its place.
     */
    @Override
    public Object apply(Object o) {
        return Completable.complete();
    }
}
