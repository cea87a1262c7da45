// The start command (./start [steps file]): runs the app from its launcher against the stub
// backend, and carries out the steps of the file named by the system property "steps", printing
// each step and what it shows. Without steps it shows the first screen and shoots it
// (target/screens/start.png). Run only by the Maven profile "start".
package start

import android.Manifest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val driver = AppDriver()
        // the user allows the camera and storage when the app asks (picking a cheque's image)
        shadowOf(driver.app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        driver.launch()
        val steps = System.getProperty("steps").orEmpty()
        driver.run(if (steps.isBlank()) listOf("show", "shot start") else File(steps).readLines())
    }
}
