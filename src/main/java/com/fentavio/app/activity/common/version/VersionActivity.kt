/*
 * Shows an app-update prompt filled from the launching intent's extras. A tap on the round
 * progress bar starts DownloadIntentService, first asking for storage permission on API 23 and
 * later. Progress comes back as broadcasts with the action "android.action.download.apk".
 * ProgressReceiver puts the int "progress" into Message.what and sends it through ActivityHandler,
 * which holds the activity weakly and calls updateProgress to move the bar. onCreate sets the
 * layout, fills the views, registers the receiver and then creates the handler; onDestroy
 * unregisters the receiver and drops the handler. For update types 0 and 1 the back key is
 * swallowed.
 */
package com.fentavio.app.activity.common.version

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.fentavio.app.R
import com.fentavio.app.base.BaseApplication
import com.fentavio.app.net.api.DownloadParams
import com.fentavio.app.service.DownloadIntentService
import com.fentavio.app.util.Config
import com.fentavio.app.util.LogUtil
import com.fentavio.app.util.MemoryUtil
import com.fentavio.app.util.TimerUtil
import com.fentavio.app.util.Util
import com.fentavio.app.widget.dialog.DownloadTipDialog
import com.fentavio.app.widget.progressbar.CustomProgressBar
import java.lang.ref.WeakReference

class VersionActivity : Activity(), Runnable {
    private var downloadThread: Thread? = null
    private var updating = false
    private var progressReceiver: ProgressReceiver? = null
    private var handler: ActivityHandler? = null
    private val logger = LogUtil.getInstance()
    private var downloadUrl: String? = null
    /**
     * Stays -1 until initViews reads "is_update". Type 0 shows the "later" button, and types 0 and
     * 1 both block the back key.
     */
    private var updateType = -1

    private fun initViews() {
        // The `!!` on extras means the launching intent must carry extras. A missing string key
        // yields null, and String.format then prints "null" in the text.
        val version = intent.extras!!.getString("version")
        val size = intent.extras!!.getString("size")
        val time = intent.extras!!.getString("time")
        val content = intent.extras!!.getString("content")
        // Bundle.getInt returns 0 for an absent key, so a missing flag is treated as type 0 and
        // the "later" button shows.
        updateType = intent.extras!!.getInt("is_update")
        downloadUrl = intent?.extras?.getString("url")
        (findViewById<View>(R.id.dialog_version) as TextView).text = String.format(
            resources.getString(R.string.version),
            version
        )
        (findViewById<View>(R.id.dialog_size) as TextView).text =
            String.format(resources.getString(R.string.size), size)
        (findViewById<View>(R.id.dialog_time) as TextView).text =
            resources.getString(R.string.versiontime) + ": " + time
        (findViewById<View>(R.id.dialog_content) as TextView).text = content
        // On API 23 and later, a missing WRITE_EXTERNAL_STORAGE grant is requested with request
        // code 1, which onRequestPermissionsResult matches before it starts the download.
        findViewById<View>(R.id.roundBar).setOnClickListener {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(
                        this@VersionActivity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(
                        this@VersionActivity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1
                    )
                } else {
                    startDownload()
                }
            } else {
                startDownload()
            }
        }
        val dialog_late = findViewById<View>(R.id.update_late) as TextView
        // Only type 0 lets the user postpone.
        dialog_late.visibility = if (updateType == 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.update_late).setOnClickListener {
            // Clears the update flag and stores the current time through Config before closing,
            // which records that the user postponed.
            Config.setVersionUpdate(false)
            Config.setVersionTime(TimerUtil.getCurrentTimes())
            finish()
        }
        // Opens Config.NETURL in whatever activity handles a VIEW intent.
        findViewById<View>(R.id.net).setOnClickListener {
            val viewIntent = Intent()
            viewIntent.action = "android.intent.action.VIEW"
            viewIntent.data = Uri.parse(Config.NETURL)
            startActivity(viewIntent)
        }
    }

    /**
     * Both the click path and the permission-result path come through here.
     */
    private fun startDownload() {
        startDownloadService()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request 1 is the download button's; the download starts once storage is granted.
        if (requestCode == 1 && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            startDownload()
        }
    }

    /**
     * The progress value (0 to 100) travels in msg.what and is set on the bar as a float. At
     * exactly 100, complete() is also called.
     */
    private fun updateProgress(msg: Message) {
        val progressBar = findViewById<CustomProgressBar>(R.id.roundBar)
        progressBar.progress = msg.what.toFloat()
        if (msg.what == 100) {
            findViewById<CustomProgressBar>(R.id.roundBar).complete()
        }
    }

    /**
     * If the service is already running, a tip dialog is shown and no second download starts.
     */
    private fun startDownloadService() {
        if (Util.isServiceRunning(DownloadIntentService::class.java.name)) {
            DownloadTipDialog.getInstance().show(BaseApplication.getInstance(), null, "")
            return
        }
        val intent = Intent(this, DownloadIntentService::class.java)
        val params = Bundle()
        // Split the update URL into its base address and the file name after the last '/'
        val slashIndex = downloadUrl!!.lastIndexOf('/')
        val baseUrl = downloadUrl!!.substring(0, slashIndex)
        val suffix = downloadUrl!!.substring(downloadUrl!!.lastIndexOf('/') + 1)
        // The base address is set on the shared DownloadParams object before the service is
        // started.
        DownloadParams.baseUrl = baseUrl
        params.putString("download_url", "/$suffix")
        params.putInt("download_id", 10)
        params.putString("download_file", suffix)
        intent.putExtras(params)
        startService(intent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this dialog-styled activity from closing when the user touches outside it.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_updateversion)
        initViews()
        // The receiver is registered before the handler is assigned. A broadcast arriving in
        // between finds getHandler returning null and is dropped.
        registerDownloadReceiver()
        handler = ActivityHandler(this)
    }

    private fun registerDownloadReceiver() {
        val progressFilter = IntentFilter()
        progressFilter.addAction("android.action.download.apk")
        progressReceiver = ProgressReceiver()
        // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(progressReceiver, progressFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(progressReceiver, progressFilter)
        }
    }

    public override fun onResume() {
        super.onResume()
        val progressBarView =  findViewById<CustomProgressBar>(R.id.roundBar)
        // When the user comes back after a finished download, the bar is reset so it can be tapped
        // again.
        if (progressBarView.progress == 100f) {
            findViewById<CustomProgressBar>(R.id.roundBar).reset()
            updating = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MemoryUtil.releaseInputMethodManagerFocus(this)
        // Pairs with the registration in onCreate; the receiver must not be unregistered twice.
        unregisterReceiver(progressReceiver)
        if (handler != null) {
            // Removes any pending posts of this Runnable before the handler reference is dropped.
            handler!!.removeCallbacks(this)
            handler = null
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_UP -> {
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the back key from finishing the prompt
            // for these update types.
            if (updateType == 1 || updateType == 0) {
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Loops until the thread is interrupted or the computed value reaches 100. Each pass reads the
     * bar, adds 2, sleeps 200 ms and sends a message with the value in arg1.
     */
    override fun run() {
        try {
            var progressValue: Float
            do {
                if (downloadThread!!.isInterrupted) {
                    return
                }
                progressValue = findViewById<CustomProgressBar>(R.id.roundBar).progress + 2
                Thread.sleep(200)
                val msg = handler?.obtainMessage()
                msg?.arg1 = progressValue.toInt()
                handler?.sendMessage(msg)
            } while (progressValue != 100f)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which is the main
     * thread when built in onCreate. The WeakReference keeps queued messages from holding a
     * finished activity.
     */
    private class ActivityHandler(activity: Activity) : Handler() {
        private val activityRef: WeakReference<*>

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Drops the message once the activity has been collected.
            val activity = activityRef.get() as VersionActivity? ?: return
            dispatchProgress(activity, msg)
        }

        init {
            activityRef = WeakReference(activity)
        }
    }

    inner class ProgressReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras
            // Requires extras on the broadcast. A missing "progress" reads as 0.
            val progress = bundle!!.getInt("progress")
            val msg = Message()
            msg.what = progress
            // Sending through the handler makes updateProgress run on the handler's looper thread,
            // not inside onReceive.
            getHandler(this@VersionActivity)?.sendMessage(msg)
        }
    }

    companion object {
        private fun getHandler(activity: VersionActivity): ActivityHandler? {
            return activity.handler
        }

        private fun dispatchProgress(activity: VersionActivity, msg: Message) {
            activity.updateProgress(msg)
        }
    }

}
