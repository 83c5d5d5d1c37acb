package ir.dorravo.session;

import io.reactivex.rxjava3.functions.Function;

public final class ErrorToCompletableMapper<T, R> implements Function {
    public static final ErrorToCompletableMapper INSTANCE = new ErrorToCompletableMapper();

    /**
     * The error is dropped whatever it is, and the value from j_2.q() takes its place.
     */
    @Override
    public Object apply(Object o) {
        Throwable it = (Throwable) o;
        return m.a.a.b.j_2.q();
    }
}
