/*
 * Gives activities a data-binding layout and a way to run code behind runtime permissions.
 * onCreate inflates getLayoutId() into the binding. checkPermissions either calls onGranted at
 * once, or stores both callbacks and asks under PERMISSIONS_REQUEST. onRequestPermissionsResult
 * then takes the callbacks back and calls one of them. Only one pending pair is kept, so asking
 * again before the answer replaces the earlier pair.
 */
package ir.lorvivan.customer.base

import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * Sets the content from getLayoutId() through data binding and asks for runtime permissions.
 */
abstract class BaseActivity<B : ViewDataBinding> : AppCompatActivity() {
    /**
     * Set in onCreate; calling getBinding before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: B
    private var onPermissionsGranted: ((Array<String>) -> Unit)? = null
    private var onPermissionsDenied: (() -> Unit)? = null

    abstract fun getLayoutId(): Int

    fun getBinding(): B = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise requests them and calls
     * onGranted or onDenied from the request's result.
     */
    fun checkPermissions(permissions: Array<String>, onGranted: (Array<String>) -> Unit, onDenied: () -> Unit) {
        // all is true for an empty array, so asking for nothing calls onGranted without a request.
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted(permissions)
            return
        }
        onPermissionsGranted = onGranted
        onPermissionsDenied = onDenied
        ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PERMISSIONS_REQUEST) return
        // An empty result counts as denied, and one denial among several permissions denies them
        // all.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val onGranted = onPermissionsGranted
        val onDenied = onPermissionsDenied
        // Cleared before calling, so a callback that asks again keeps its new pair.
        onPermissionsGranted = null
        onPermissionsDenied = null
        if (granted) onGranted?.invoke(permissions) else onDenied?.invoke()
    }

    private companion object {
        const val PERMISSIONS_REQUEST = 100
    }
}
