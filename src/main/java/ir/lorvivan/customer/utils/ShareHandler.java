package ir.lorvivan.customer.utils;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Registered on the WebView as AndroidShareHandler: the page calls share(text) to open the
 * system share sheet.
 */
public final class ShareHandler {
    private final Context context;

    public ShareHandler(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void share(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sendIntent, null));
    }
}
