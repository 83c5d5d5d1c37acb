/*
 * Hosts the app's web front end in one WebView and links it to Android: page file inputs get a
 * camera-or-gallery chooser, page location requests get a runtime permission check, and some links
 * go to outside apps. File uploads take three steps: a WebChromeClient callback stores the page's
 * ValueCallback, openFileChooser starts a chooser under request code 1, and onActivityResult
 * passes the picked or captured Uri back and clears the stored callback. Geolocation works the
 * same way, keeping the origin and callback until onGeolocationPermissionResult answers them. The
 * first page comes from the launch intent's data or "link" extra, and later intents replace it
 * through onNewIntent.
 */
package ir.lorvivan.customer.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.os.Parcelable
import android.provider.MediaStore
import android.webkit.GeolocationPermissions
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.google.firebase.analytics.FirebaseAnalytics

import io.adtrace.sdk.webbridge.AdTraceBridge

import timber.log.Timber

import ir.lorvivan.customer.R
import ir.lorvivan.customer.base.BaseActivity
import ir.lorvivan.customer.databinding.ActivityMainBinding
import ir.lorvivan.customer.utils.ShareHandler

import java.io.File

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Holds the pending answer for a page file input in the array form that onShowFileChooser
     * receives. It is nulled once answered so the same callback is never called twice.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The same, for the single-Uri form; onActivityResult checks this one before filePathCallback.
     */
    private var singleFileCallback: ValueCallback<Uri>? = null
    /**
     * The file the camera is told to write into. It becomes the result when the chooser returns
     * RESULT_OK without the data a gallery pick would carry.
     */
    private var cameraImageUri: Uri? = null

    /**
     * Kept from onGeolocationPermissionsShowPrompt until the permission check answers, together
     * with the origin the answer must name.
     */
    private var geolocationCallback: GeolocationPermissions.Callback? = null
    private var geolocationOrigin: String? = null

    /**
     * Builds a chooser whose main choice picks any openable image and whose extra initial choice
     * is a camera capture saved under the public Pictures folder; the outcome comes back to
     * onActivityResult under request code 1.
     */
    private fun openFileChooser() {
        try {
            val imageStorageDir = File(
                Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                ), "FolderName"
            )
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs()
            }

            // The name is IMG_<current millis>.jpg, so each capture gets its own file and
            // onActivityResult can read back this exact Uri.
            cameraImageUri =
                Uri.fromFile(File(imageStorageDir.toString() + File.separator + "IMG_" + System.currentTimeMillis().toString() + ".jpg"))

            val takePictureIntent =
                Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)

            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            // EXTRA_INITIAL_INTENTS adds the camera next to the apps that answer the content
            // intent.
            val intentArray = arrayOf<Parcelable>(takePictureIntent)

            val chooserIntent =
                Intent.createChooser(contentSelectionIntent, "Image Chooser").putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
            // Request code 1 is the only one onActivityResult acts on.
            startActivityForResult(
                chooserIntent,
                1
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // The page waits for an answer to its file input, so a chooser that can't start gives it none.
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
            singleFileCallback?.onReceiveValue(null)
            singleFileCallback = null
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The returned instance is not kept; the call is made only for its side effect.
        FirebaseAnalytics.getInstance(this)



        getBinding().webView.apply {
            settings.javaScriptEnabled = true


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                // DOM storage gives the page localStorage and sessionStorage.
                getBinding().webView.settings.domStorageEnabled = true
            }

            // Let JavaScript open windows automatically
            getBinding().webView.settings.javaScriptCanOpenWindowsAutomatically = true

            // allow multiple windows
            getBinding().webView.settings.setSupportMultipleWindows(true)


            // Pages reach ShareHandler's JavaScript-annotated methods through a global object
            // named AndroidShareHandler.
            addJavascriptInterface(ShareHandler(this@MainActivity), "AndroidShareHandler")
            getBinding().webView.setWebChromeClient(object : WebChromeClient() {

                // New-window requests reach this method because multiple windows are allowed. The
                // link under the last touch goes to whatever app handles ACTION_VIEW, and
                // returning false tells the WebView that no new window was made.
                override fun onCreateWindow(
                    view: WebView,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message
                ): Boolean {
                    // A window opened by script, not by a tapped link, has no link to open.
                    val href = view.hitTestResult.extra ?: return false
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(href))
                    view.context.startActivity(
                        intent
                    )
                    return false
                }

                // The callback is stored, not answered, because the answer depends on the
                // permission check. Only the granted branch calls onGeolocationPermissionResult;
                // the denied lambda is empty.
                override fun onGeolocationPermissionsShowPrompt(
                    origin: String,
                    callback: GeolocationPermissions.Callback
                ) {
                    geolocationCallback = callback
                    geolocationOrigin = origin
                    this@MainActivity.checkPermissions(
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), { _ ->
                            Timber.d(":::::::::::::: permission granted")
                            onGeolocationPermissionResult(true)
                        }, {}
                    )
                }

                // Returning true tells the WebView that the activity owns this input and will call
                // filePathCallback itself, with null if nothing is picked.
                override fun onShowFileChooser(
                    mWebView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    this@MainActivity.filePathCallback = filePathCallback
                    openFileChooser()
                    return true

                }

                // The single-file form that older WebViews call
                override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String?, capture: String?) {
                    // Stored in the single-file field, so onActivityResult answers it with a
                    // single Uri, not an array.
                    singleFileCallback = uploadFile
                    openFileChooser()
                }
            })

            webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                    // Errors are ignored
                }

                // An untrusted certificate is never accepted: either answer cancels the load.
                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    val builder = AlertDialog.Builder(this@MainActivity)
                    builder.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062d\u0627\u0636\u0631 \u0633\u0627\u06cc\u062a \u0646\u0645\u0648\u0646\u0647 \u0627\u0632 \u06af\u0648\u0627\u0647\u06cc\u0646\u0627\u0645\u0647 SSL \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u06cc \u0646\u0645\u06cc \u06a9\u0646\u062f \u0648 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0627\u062a\u0635\u0627\u0644 \u0634\u0645\u0627 \u0627\u0645\u0646 \u0646\u0628\u0627\u0634\u062f. \u0622\u06cc\u0627 \u0647\u0645\u0686\u0646\u0627\u0646 \u0627\u062f\u0627\u0645\u0647 \u0645\u06cc \u062f\u0647\u06cc\u062f\u061f")
                    builder.setPositiveButton("\u0627\u062f\u0627\u0645\u0647 \u0645\u06cc \u062f\u0647\u0645") { _, _ -> handler.cancel() }
                    builder.setNegativeButton("\u0628\u0639\u062f\u0627 \u0633\u0631 \u0645\u06cc \u0632\u0646\u0645") { _, _ -> handler.cancel() }
                    val dialog = builder.create()
                    dialog.show()
                }

                // Returning true stops the WebView from loading the URL itself. URLs whose prefix
                // matches a check below go to an outside app, and all others are loaded by hand
                // further down.
                @SuppressWarnings("deprecation")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    // The dialer opens with the number filled in, and the current page is then
                    // reloaded.
                    if (url.startsWith("tel:")) {
                        val intent = Intent(
                            Intent.ACTION_DIAL, Uri.parse(url)
                        )
                        view.context.startActivity(intent)
                        view.reload()
                        return true
                    }

                    if (url.startsWith("https://pep")){
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)
                        )

                        view.context.startActivity(intent)
                        return true
                    }

                    if (url.startsWith("https://play.google.com/store")){
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)
                        )

                        view.context.startActivity(intent)
                        return true
                    }

                    if (url.startsWith("https://api")){
                        val intent = Intent(
                            Intent.ACTION_VIEW, Uri.parse(url)
                        )
                        view.context.startActivity(intent)
                        return true
                    }


                    val uri = Uri.parse(url)
                    if (uri.scheme == "market") {
                        try {
                            val marketFull = "market://details?id=" + view.context.packageName
                            val marketUri = Uri.parse(marketFull)
                            val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, marketUri)
                            myAppLinkToMarket.addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                            )
                            view.context.startActivity(myAppLinkToMarket)
                            return true
                        } catch (e: ActivityNotFoundException) {
                            // With no store app to handle it, returning false lets the WebView try
                            // the market: URL itself.
                            return false
                        }

                    } else {
                        // Every other URL loads in this same WebView, so a link leaves the app
                        // only when a check above matches it.
                        view.loadUrl(url)
                    }

                    return true
                }
            }

            AdTraceBridge.registerAndGetInstance(this@MainActivity.application, getBinding().webView)
        }


        try {

            val data = intent.data
            if (data != null) {
                if (!intent.hasExtra("link")) {
                    val host = data.host
                    val path = data.path
                    val url = "https://$host$path"

                    getBinding().webView.loadUrl("$url?utm_source=mobileapp&utm_medium=mobileapp&utm_campaign=mobileapp&version=3.3.1")
                } else {
                    // When a data Uri is present, the link extra takes priority over it and is
                    // loaded exactly as given.
                    getBinding().webView.loadUrl(intent.getStringExtra("link")!!)
                }
            } else {
                getBinding().webView.loadUrl("https://www.service.example?utm_source=mobileapp&utm_medium=mobileapp&utm_campaign=mobileapp&version=3.3.1")
            }
        } catch (e: Exception) {
            // If anything here throws, the WebView is left without a page.
            e.printStackTrace()
        }
    }


    /**
     * Rebuilds the URL the same way onCreate does, but adds no version parameter and ignores any
     * link extra. An intent without data leaves the current page in place.
     */
    override fun onNewIntent(intent: Intent) {
        val data = intent.data
        if (data != null) {
            val host = data.host
            val path = data.path
            val url = "https://$host$path"

            getBinding().webView.loadUrl("$url?utm_source=mobileapp&utm_medium=mobileapp&utm_campaign=mobileapp")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the WebView's extra processing, such as animations and geolocation, while the
        // activity is hidden; onResume undoes it.
        getBinding().webView.onPause()
    }


    override fun onResume() {
        super.onResume()
        getBinding().webView.onResume()
    }



    /**
     * Returns early when neither callback is waiting. If the single-file callback is set, only it
     * is answered, and the array callback is left as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode != 1) return
        if (singleFileCallback == null && filePathCallback == null) return
        if (singleFileCallback != null) {
            handleSingleFileResult(requestCode, resultCode, intent)
        } else if (filePathCallback != null) {
            handleMultiFileResult(requestCode, resultCode, intent)
        }
    }

    private fun handleSingleFileResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result other than RESULT_OK, a cancelled chooser included, sends null, which the
        // page reads as no file chosen. A null intent with RESULT_OK means the camera wrote into
        // cameraImageUri.
        val result = if (resultCode != RESULT_OK) {
            null
        } else {
            try {
                if (intent == null) cameraImageUri else intent.data
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        singleFileCallback!!.onReceiveValue(result)
        // Clearing the field keeps a later result from calling the same callback again.
        singleFileCallback = null
    }

    /**
     * A gallery pick returns its Uri in dataString; a camera capture returns no dataString and is
     * answered with cameraImageUri.
     */
    private fun handleMultiFileResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: List<Uri>? = null
        if (resultCode == RESULT_OK) {
            try {
                when {
                    intent?.dataString != null -> {
                        val dataString = intent.dataString

                        val clipData = intent.clipData
                        if (clipData != null) {
                            val values = mutableListOf<Uri>()
                            results = values
                            for (i in 0 until clipData.itemCount) {
                                val item: ClipData.Item = clipData.getItemAt(i)
                                values.add(item.uri)
                            }
                        }

                        // Inside this branch dataString is already known to be non-null, so the
                        // page receives exactly this one Uri.
                        if (dataString != null) {
                            results = listOf(Uri.parse(dataString))
                        }
                    }
                    else -> {
                        // Reached when the intent or its dataString is null, which is how a camera
                        // capture returns.
                        results = listOf(cameraImageUri!!)
                    }
                }
            } catch (e: Exception) {
                // An exception leaves results null, so the page is still answered, with no files.
                e.printStackTrace()
            }
        }
        // A null list becomes a null array, the same answer as a cancel.
        filePathCallback!!.onReceiveValue(results?.toTypedArray())
        filePathCallback = null
    }

    /**
     * Back walks the WebView's history first and leaves the activity only when there is no earlier
     * page.
     */
    override fun onBackPressed() {
        if (getBinding().webView.canGoBack())
            getBinding().webView.goBack()
        else super.onBackPressed()
    }

    /**
     * Answers the stored prompt once. The final false tells the WebView not to remember the choice
     * for this origin, and both fields are cleared so the next prompt starts fresh.
     */
    fun onGeolocationPermissionResult(isGranted: Boolean?) {
        geolocationCallback!!.invoke(geolocationOrigin, isGranted!!, false)
        geolocationCallback = null
        geolocationOrigin = null
    }
}
