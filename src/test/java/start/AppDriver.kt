// Runs the app the way a device would, under Robolectric, for the tests and the start command:
// starts the stub backend on the port of the app's broker_domain setting, launches the manifest's
// launcher activity, follows the activities the app starts and finishes, and carries out steps
// (tap, type, pick, back, wait, show, shot). Shots need @GraphicsMode(NATIVE) on the test.
// In a test: val app = AppDriver(); app.launch(); app.tap("imageView41"); app.waitIdle();
// assertEquals("...", app.text("tvTitle")).
package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ComponentName
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.android.material.textfield.TextInputLayout
import com.quavinex.investpartners.R
import lorvabex.activity.AppApplication
import lorvabex.utils.AppSession
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import stub.backend.StubBackend
import java.io.File

class AppDriver {

    val app: Application = RuntimeEnvironment.getApplication()

    /** The app's broker domain setting, host:port: where the backend listens. */
    val backendDomain: String = app.getString(R.string.broker_domain)

    /** The stub backend, started once per JVM and reset for each driver. */
    val backend: StubBackend = StubBackend.ensureStarted(backendDomain.substringAfterLast(':').toInt())

    /** Every intent the app started, in order, including those for activities outside the app. */
    val startedIntents = mutableListOf<Intent>()

    private class Screen(val controller: ActivityController<out Activity>) {
        var resumed = true
        val activity: Activity get() = controller.get()
    }

    // the back stack, the current activity last
    private val stack = mutableListOf<Screen>()
    private var toastsShown = 0

    init {
        backend.reset()
        // A device starts the app in a new process; Robolectric keeps static fields from test to
        // test, and AppSession's singleton would keep an earlier test's SharedPreferences.
        ReflectionHelpers.setStaticField(AppSession::class.java, "sInstance", null)
        // (and the app's request queue, whose dispatchers end below)
        ReflectionHelpers.setStaticField(AppApplication::class.java, "sRequestQueue", null)
        // (and the snackbar queue, which would wait for an earlier run's snackbar to go)
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null)
        // and the threads of an earlier run end with its process: the intro's endless text loop,
        // and the dispatchers of every Volley queue the app made (each keeps its screen alive)
        for (thread in Thread.getAllStackTraces().keys) {
            val name = thread.javaClass.name
            if (name == "com.android.volley.NetworkDispatcher" || name == "com.android.volley.CacheDispatcher") {
                thread.javaClass.getMethod("quit").invoke(thread)
            } else if (name.startsWith("lorvabex.")) {
                thread.interrupt()
            }
        }
        // frames come as the clock advances (frame by frame in wait), as on a device; by default
        // Robolectric runs each frame at once, so an animation ends, or an endless one hangs, in idle()
        ShadowChoreographer.setPaused(true)
        // a device's shared storage holds the public directories (Download, ...): Robolectric's
        // differ, and each test has its own (which FileProvider's cache of its roots must forget)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    val currentActivity: Activity
        get() = stack.lastOrNull()?.activity ?: fail("no activity: the app has closed")

    /** The dialog showing over the current activity, if any. */
    val dialog: Dialog?
        get() = ShadowDialog.getShownDialogs().lastOrNull {
            val owner = ownerOf(it)
            it.isShowing && (owner == null || owner == stack.lastOrNull()?.activity)
        }

    /** Opens the manifest's MAIN/LAUNCHER activity, as the launcher icon does. */
    fun launch(): Activity {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(main, 0)?.activityInfo
            ?: fail("the manifest has no MAIN/LAUNCHER activity")
        main.component = ComponentName(app.packageName, info.name)
        main.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        open(main, activityClass(info.name))
        settle()
        return currentActivity
    }

    // ---- steps

    /** Carries out one step line and returns what it prints (show, shot), else "". */
    fun step(line: String): String {
        val expanded = expand(line.trimEnd('\r', '\n').trimStart())
        val command = expanded.substringBefore(' ').trim()
        val rest = expanded.substringAfter(' ', "")
        when (command) {
            "tap" -> if (rest.trim().startsWith("\"")) tapText(rest.trim().removeSurrounding("\"")) else tap(rest.trim())
            "type" -> type(rest.substringBefore(' ').trim(), rest.substringAfter(' ', ""))
            "pick" -> pick(rest.substringBefore(' ').trim(), rest.substringAfter(' ', "").trim().removeSurrounding("\""))
            "back" -> back()
            "wait" -> waitIdle()
            "grant" -> grant(*rest.trim().split(' ').toTypedArray())
            "show" -> return show()
            "shot" -> return "wrote " + shot(rest.trim())
            else -> fail("unknown step '$line' (steps: tap <id>, tap \"<text>\", type <id> <text>, pick <id> \"<text>\", back, wait, grant <permission>, show, shot <name>)")
        }
        return ""
    }

    /**
     * Carries out step lines, skipping blank lines and # comments; [out] gets each step, what it
     * prints, and the values the backend handed out meanwhile (an OTP "sent by SMS", ...).
     */
    fun run(lines: List<String>, out: (String) -> Unit = ::println) {
        var handedOut = backend.handOuts()
        for (line in lines) {
            if (line.isBlank() || line.trimStart().startsWith("#")) continue
            out("> " + line.trim())
            val printed = step(line)
            if (printed.isNotEmpty()) out(printed.trimEnd())
            val now = backend.handOuts()
            for ((name, value) in now) if (handedOut[name] != value) out("(the backend handed out $name = $value)")
            handedOut = now
        }
    }

    /** Replaces ${backend} by the backend's host:port and ${name} by the value the backend handed out as name. */
    fun expand(line: String): String = Regex("""\$\{(\w+)}""").replace(line) {
        val name = it.groupValues[1]
        if (name == "backend") backendDomain
        else backend.handedOut(name) ?: fail("the backend has handed out no '$name' (it has: ${backend.handOuts().keys})")
    }

    fun tap(idName: String) {
        val view = view(idName)
        if (view.isEnabled) view.performClick() else println("($idName is disabled: the tap does nothing)")
        settle()
    }

    /**
     * Taps the shown view with this text (a row of a list, whose views share their ids): the
     * TextView itself or the nearest ancestor that takes clicks.
     */
    fun tapText(text: String) {
        val roots = listOfNotNull(dialog?.window?.decorView, currentActivity.window.decorView)
        val label = roots.flatMap { shownViews(it) }.firstOrNull { it is TextView && it.text.toString() == text }
            ?: return pickSuggestion(roots, text)
        var target: View = label
        while (!target.hasOnClickListeners()) {
            val parent = target.parent as? View ?: fail("\"$text\" takes no taps")
            if (parent is AdapterView<*>) { // a row of a list, e.g. a spinner's choices
                val position = parent.getPositionForView(target)
                parent.performItemClick(target, position, parent.getItemIdAtPosition(position))
                settle()
                return
            }
            target = parent
        }
        target.performClick()
        settle()
    }

    /** A row of the focused AutoCompleteTextView's drop-down: its list hands the row to the listener. */
    private fun pickSuggestion(roots: List<View>, text: String) {
        val field = roots.flatMap { shownViews(it) }.filterIsInstance<AutoCompleteTextView>().firstOrNull { it.hasFocus() }
        val row = field?.adapter?.let { a -> (0 until a.count).firstOrNull { a.getItem(it).toString() == text } }
            ?: fail("no view shows \"$text\" on ${currentActivity.javaClass.simpleName}")
        field.setText(text, false)
        field.onItemClickListener?.onItemClick(ListView(field.context).apply { adapter = field.adapter }, null, row, row.toLong())
        settle()
    }

    /**
     * Picks the row with this text of a shown spinner, as a tap on it in the spinner's drop-down
     * or dialog does: the spinner selects it, and its listener hears of it as it is laid out.
     * (Robolectric's setSelection(position) also calls the listener at once, with no row view.)
     */
    fun pick(idName: String, text: String) {
        val field = view(idName)
        if (field is AutoCompleteTextView) return pickRow(idName, field, text)
        val spinner = field as? Spinner ?: fail("$idName is not a Spinner or an AutoCompleteTextView")
        val rows = (0 until (spinner.adapter?.count ?: 0)).map { texts(spinner.adapter.getDropDownView(it, null, spinner)) }
        val position = rows.indexOf(text).takeIf { it >= 0 } ?: fail("$idName has no row \"$text\" (its rows: $rows)")
        if (spinner.isEnabled) spinner.setSelection(position, false) else println("($idName is disabled: the pick does nothing)")
        settle()
    }

    /**
     * Taps the row with this text in the drop-down of an AutoCompleteTextView, so the app hears of
     * the row's index in the list the drop-down shows: the whole list where the app removed the
     * key listener, since nothing can be typed there to filter it.
     */
    private fun pickRow(idName: String, field: AutoCompleteTextView, text: String) {
        val rows = (0 until (field.adapter?.count ?: 0)).map { field.adapter.getItem(it).toString() }
        val position = rows.indexOf(text).takeIf { it >= 0 } ?: fail("$idName has no row \"$text\" (its rows: $rows)")
        field.showDropDown()
        settle()
        val list = ReflectionHelpers.getField<ListPopupWindow>(field, "mPopup").listView ?: fail("$idName shows no drop-down")
        list.performItemClick(list.getChildAt(position - list.firstVisiblePosition) ?: list, position, list.getItemIdAtPosition(position))
        settle()
    }

    /** Replaces the text of an EditText, as typing does (its TextWatchers see the change). */
    fun type(idName: String, text: String) {
        val view = view(idName) as? EditText ?: fail("$idName is not an EditText")
        if (view is AutoCompleteTextView && view.keyListener == null) fail("$idName takes no typing: pick its row")
        view.requestFocus()
        view.setText(text)
        view.setSelection(view.length())
        settle()
        // typing a suggestion's full text picks it, as a tap on it in the drop-down would
        val adapter = (view as? AutoCompleteTextView)?.adapter
        val position = (0 until (adapter?.count ?: 0)).firstOrNull { adapter!!.getItem(it).toString() == text }
        if (position != null && view is AutoCompleteTextView) {
            val list = ListView(view.context).also { it.adapter = adapter }
            view.onItemClickListener?.onItemClick(list, null, position, adapter!!.getItemId(position))
            settle()
        }
    }

    /** Allows the app Android permissions (e.g. WRITE_EXTERNAL_STORAGE), as the user does in the device's settings. */
    fun grant(vararg permissions: String) {
        shadowOf(app).grantPermissions(*permissions.map { if ('.' in it) it else "android.permission.$it" }.toTypedArray())
    }

    /** The Back key: closes a showing dialog, else goes to the current activity. */
    fun back() {
        val d = dialog
        if (d != null) d.onBackPressed() else currentActivity.onBackPressed()
        settle()
    }

    /** Turns the device: the system recreates the current activity, and its fragments, from their saved state. */
    fun rotate() {
        val turned = stack.last()
        val state = Bundle()
        turned.controller.pause().stop().saveInstanceState(state).destroy()
        stack[stack.size - 1] = Screen(Robolectric.buildActivity(turned.activity.javaClass, turned.activity.intent))
        stack.last().controller.setup(state)
        settle()
    }

    /**
     * Lets the app do what it started: idles the main looper frame by frame of fake time while
     * the same real time passes (so delayed posts and animations progress, and background threads
     * and Volley's network threads run), following started activities, until the backend has no
     * request in flight, no Volley thread is busy and the main looper has nothing due, and all
     * this has held for QUIET_MS. Fails after [timeoutMs].
     */
    fun waitIdle(timeoutMs: Long = 15_000) {
        val looper = shadowOf(Looper.getMainLooper())
        // one frame a step: Robolectric moves a legacy Animation on by one frame per frame
        val frame = ShadowChoreographer.getFrameDelay()
        val start = System.nanoTime()
        var lastBusy = start
        var lastLayout = 0L
        while (true) {
            Thread.sleep(frame.toMillis())
            looper.idleFor(frame)
            drawFrame()
            follow()
            val now = System.nanoTime()
            val layout = layoutSignature()
            if (backend.inFlight() > 0 || volleyBusy() || !looper.isIdle || layout != lastLayout) lastBusy = now
            lastLayout = layout
            if (minOf((now - lastBusy) / 1_000_000, backend.quietMillis()) >= QUIET_MS) return
            if (now - start > timeoutMs * 1_000_000) {
                fail("wait: the app is still busy after ${timeoutMs / 1000} s (backend requests in flight: " +
                    "${backend.inFlight()}, Volley busy: ${volleyBusy()}, main looper idle: ${looper.isIdle})")
            }
        }
    }

    // ---- what the screen shows

    /**
     * The current activity's class, then the text, hint and error of each shown view that has any,
     * with its id name; then a showing dialog's views, the toasts shown since the last show(), and
     * the snackbars shown.
     */
    fun show(): String {
        val out = StringBuilder()
        val top = stack.lastOrNull()
        if (top == null) return "(the app has closed)\n"
        out.append(top.activity.javaClass.name).append('\n')
        describe(top.activity.window.decorView, out)
        dialog?.let {
            out.append("dialog:\n")
            describe(it.window!!.decorView, out)
        }
        val toasts = shadowOf(app).shownToasts
        for (toast in toasts.drop(toastsShown)) {
            val text = ReflectionHelpers.getField<String?>(shadowOf(toast), "text")
                ?: (toast.view as? TextView)?.text ?: toast.view?.let { texts(it) }
            out.append("toast: ").append(quote(text)).append('\n')
        }
        toastsShown = toasts.size
        for (root in listOfNotNull(top.activity.window.decorView, dialog?.window?.decorView)) {
            for (v in shownViews(root)) {
                if (v is TextView && idName(v) == "snackbar_text") out.append("snackbar: ").append(quote(v.text)).append('\n')
            }
        }
        return out.toString()
    }

    /** Renders the current window, and a showing dialog over it, to <screens>/<name>.png. */
    fun shot(name: String): File {
        val decor = currentActivity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        dialog?.window?.let { window ->
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((window.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val d = window.decorView
            canvas.save()
            canvas.translate((bitmap.width - d.width) / 2f, (bitmap.height - d.height) / 2f)
            d.draw(canvas)
            canvas.restore()
        }
        val dir = File(System.getProperty("screens") ?: "target/screens")
        dir.mkdirs()
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The shown view with this id name (an app id, or an android one like button1), in a showing dialog first. */
    fun view(idName: String): View {
        val id = idOf(idName)
        for (root in listOfNotNull(dialog?.window?.decorView, currentActivity.window.decorView)) {
            val view = root.findViewById<View>(id) ?: continue
            if (!view.isShown) fail("$idName is not shown on ${currentActivity.javaClass.simpleName}")
            return view
        }
        fail("no view $idName on ${currentActivity.javaClass.simpleName}" + if (dialog != null) " or its dialog" else "")
    }

    /** The text of a TextView (EditText, Button), or of a TextInputLayout's field. */
    fun text(idName: String): String = when (val v = view(idName)) {
        is TextView -> v.text.toString()
        is TextInputLayout -> v.editText?.text?.toString() ?: ""
        else -> fail("$idName is a ${v.javaClass.simpleName}, which has no text")
    }

    /** The error shown by a TextInputLayout or a TextView, or null. */
    fun error(idName: String): String? = when (val v = view(idName)) {
        is TextInputLayout -> v.error?.toString()
        is TextView -> v.error?.toString()
        else -> null
    }

    /** The last intent the app started, or null. */
    fun lastStartedIntent(): Intent? = startedIntents.lastOrNull()

    // ---- activities

    /**
     * Runs what is due on the main looper, and a frame (layout, drawing), following the activities
     * started or finished meanwhile; once more for each change, so that a new screen is laid out.
     */
    fun settle() {
        do {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
            drawFrame()
        } while (follow())
    }

    /** Where the current window's views stand: a change from frame to frame means the screen still moves. */
    private fun layoutSignature(): Long {
        var sum = 0L
        fun add(v: View) {
            sum = sum * 31 + v.left + v.top * 7 + v.scrollX * 13 + v.scrollY * 17 + v.visibility +
                (v.translationX * 19 + v.translationY * 23 + v.alpha * 29).toLong()
            if (v is ViewGroup) for (i in 0 until v.childCount) add(v.getChildAt(i))
        }
        stack.lastOrNull()?.activity?.window?.decorView?.let { add(it) }
        return sum
    }

    /**
     * A device's frame, in the part that Robolectric leaves out: what moves while it is drawn (a
     * drawer's slide, a scroller) goes on in computeScroll.
     */
    private fun drawFrame() {
        fun scroll(v: View) {
            v.computeScroll()
            if (v is ViewGroup) for (i in 0 until v.childCount) scroll(v.getChildAt(i))
        }
        stack.lastOrNull()?.activity?.window?.decorView?.let { scroll(it) }
    }

    /**
     * Opens the activities the app started and closes those that finished, until nothing changes:
     * a finishing activity is destroyed (and the one below resumed); FLAG_ACTIVITY_CLEAR_TASK
     * destroys the older ones, and CLEAR_TOP with SINGLE_TOP those above the activity's instance. Returns whether anything changed.
     */
    fun follow(): Boolean {
        val looper = shadowOf(Looper.getMainLooper())
        var any = false
        do {
            var changed = false
            while (true) {
                val intent = shadowOf(app).nextStartedActivity ?: break
                startedIntents += intent
                val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
                if (info == null || info.packageName != app.packageName) {
                    if (intent.component?.packageName == app.packageName) {
                        fail("the app started ${intent.component!!.className}, which the manifest does not declare")
                    }
                    println("(started outside the app: $intent)")
                    answerPicker(intent)
                    continue
                }
                open(intent, activityClass(info.name))
                changed = true
            }
            for (screen in stack.toList()) {
                if (screen.activity.isFinishing) {
                    deliverResult(screen)
                    close(screen)
                    changed = true
                }
            }
            val top = stack.lastOrNull()
            if (top != null && !top.resumed) {
                top.controller.restart().resume().topActivityResumed(true)
                top.resumed = true
                changed = true
            }
            looper.idle()
            any = any || changed
        } while (changed)
        return any
    }

    private fun open(intent: Intent, cls: Class<out Activity>) {
        // CLEAR_TOP with SINGLE_TOP: the activity's instance on the stack takes the intent; those above it close
        val clearToSame = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val existing = stack.lastOrNull { it.activity.javaClass == cls }
        if (existing != null && (intent.flags and clearToSame) == clearToSame) {
            for (above in stack.drop(stack.indexOf(existing) + 1)) close(above)
            existing.controller.newIntent(intent)
            return
        }
        val previous = stack.lastOrNull()?.takeIf { it.resumed }
        previous?.controller?.pause()
        previous?.resumed = false
        val screen = Screen(Robolectric.buildActivity(cls, intent))
        stack += screen
        screen.controller.setup()
        previous?.controller?.stop()
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            for (older in stack.filter { it !== screen }) close(older)
        }
    }

    /** What the device's camera and gallery give: a plain picture (a test may set another). */
    var picture: Bitmap = Bitmap.createBitmap(600, 270, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(220, 230, 245)) }

    // the device's camera and gallery, as stand-ins: they answer a request for a picture at once
    private fun answerPicker(intent: Intent) {
        val data = when (intent.action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> Intent().putExtra("data", picture)
            Intent.ACTION_PICK, Intent.ACTION_GET_CONTENT -> {
                val file = File(app.cacheDir, "gallery-${System.nanoTime()}.png")
                file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
                Intent().setData(Uri.fromFile(file))
            }
            else -> return
        }
        shadowOf(currentActivity).receiveResult(intent, Activity.RESULT_OK, data)
    }

    // a finishing activity that was started for a result hands it to the one below, as on a device
    private fun deliverResult(screen: Screen) {
        val below = stack.getOrNull(stack.indexOf(screen) - 1) ?: return
        val finished = shadowOf(screen.activity)
        try {
            shadowOf(below.activity).receiveResult(screen.activity.intent, finished.resultCode, finished.resultIntent)
        } catch (e: RuntimeException) {
            // (it was not started for a result)
        }
    }

    // a resumed activity is paused and stopped first; the others are stopped already
    private fun close(screen: Screen) {
        if (screen.resumed) screen.controller.pause().stop()
        screen.controller.destroy()
        screen.resumed = false
        stack.remove(screen)
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(name: String): Class<out Activity> = try {
        Class.forName(name, true, app.classLoader) as Class<out Activity>
    } catch (e: ClassNotFoundException) {
        fail("the manifest's activity $name is not in the build (tools/excluded-sources.txt?)")
    }

    private fun ownerOf(dialog: Dialog): Activity? {
        var c = dialog.context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return c as? Activity
    }

    private fun volleyBusy(): Boolean {
        var root = Thread.currentThread().threadGroup
        while (root.parent != null) root = root.parent
        val threads = arrayOfNulls<Thread>(root.activeCount() * 2 + 16)
        val n = root.enumerate(threads, true)
        return (0 until n).any {
            val t = threads[it]!!
            t.javaClass.name.startsWith("com.android.volley.") && t.isAlive && t.state != Thread.State.WAITING
        }
    }

    // ---- views

    private fun idOf(idName: String): Int {
        val res = app.resources
        val name = idName.removePrefix("android:")
        val id = if (idName.startsWith("android:")) 0 else res.getIdentifier(name, "id", app.packageName)
        return id.takeIf { it != 0 } ?: res.getIdentifier(name, "id", "android").takeIf { it != 0 }
            ?: fail("no view id named $idName")
    }

    private fun idName(view: View): String? {
        if (view.id == View.NO_ID) return null
        return try {
            val res = view.resources
            val name = res.getResourceEntryName(view.id)
            if (res.getResourcePackageName(view.id) == "android") "android:$name" else name
        } catch (e: Exception) {
            null
        }
    }

    private fun shownViews(root: View): List<View> {
        val views = mutableListOf<View>()
        fun walk(v: View) {
            // a view out of the window (a pager's other pages) is not seen
            if (!v.isShown || !v.getGlobalVisibleRect(android.graphics.Rect())) return
            views += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return views
    }

    private fun describe(root: View, out: StringBuilder) {
        for (v in shownViews(root)) {
            val name = idName(v)
            if (name == "snackbar_text" || name == "textinput_error") continue
            val parts = mutableListOf<String>()
            when (v) {
                is TextInputLayout -> {
                    v.hint?.let { if (it.isNotEmpty()) parts += "hint " + quote(it) }
                    v.error?.let { if (it.isNotEmpty()) parts += "error " + quote(it) }
                }
                is TextView -> {
                    if (v.text.isNotEmpty()) parts += quote(v.text)
                    v.hint?.let { if (it.isNotEmpty()) parts += "hint " + quote(it) }
                    v.error?.let { if (it.isNotEmpty()) parts += "error " + quote(it) }
                }
            }
            if (parts.isNotEmpty()) out.append("  ").append(name ?: "(no id)").append(": ").append(parts.joinToString(" ")).append('\n')
        }
    }

    private fun texts(view: View): String =
        if (view is ViewGroup) (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }.trim()
        else (view as? TextView)?.text?.toString() ?: ""

    private fun quote(s: CharSequence?): String = "\"" + (s ?: "").toString().replace("\n", "\\n") + "\""

    private fun fail(message: String): Nothing = throw AssertionError(message)

    companion object {
        const val QUIET_MS = 300L
    }
}
