/*
 * Passes SDK exceptions to a client built lazily from the app context and a URL that embeds the
 * sentryDsn of the SDK config. Each report attaches a caller message and a CrashEvent tagged with
 * the app's package name.
 */
package ir.dorravo.crash;

import android.content.Context;

import ir.dorravo.crashreport.CrashEvent;
import ir.dorravo.internal.MetrixConfig;

import m.b.d;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

public final class CrashReporter {
    public CrashReporter(Context context, MetrixConfig metrixConfig) {
        this.context = context;
        this.config = metrixConfig;
        // Because the client is built on the first report, the DSN is read from the config as it
        // stands then, not at construction.
        this.sentryClient = LazyKt.lazy(() -> d.e("https://" + this.config.getSdkConfig().sentryDsn + "@sdk-sentry.analytics-vendor.example/6?stacktrace.app.packages=ir.dorravo&uncaught.handler.enabled=false", new m.b.g.b(this.context)));
    }

    public final Context context;
    public final MetrixConfig config;

    public final Lazy sentryClient;

    public final void reportException(Throwable e, String description) {
        Intrinsics.checkNotNullParameter(e, "e");
        m.b.c client = (m.b.c) this.sentryClient.getValue();
        m.b.n.c extras = new m.b.n.c();
        // A null description becomes an empty string, so the customMessage entry is always set.
        if (description == null) {
            description = "";
        }
        extras.i("customMessage", description);
        client.i(extras);
        client.a(new CrashEvent(this.context.getPackageName(), e));
    }
}
