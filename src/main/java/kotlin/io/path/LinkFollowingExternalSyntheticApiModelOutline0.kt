/*
 * Forwards single platform calls on Material views and a measurement job service through stateless
 * static methods. Each method takes the receiver first and passes any other argument through
 * unchanged. Overloads of m differ by parameter types, while each m$1 shares its parameter types
 * with an m, so only the name tells them apart.
 */
package kotlin.io.path

import android.animation.StateListAnimator
import android.app.job.JobParameters
import android.view.ViewOutlineProvider
import com.google.android.gms.measurement.AppMeasurementJobService
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.floatingactionbutton.FloatingActionButton

// Static outlines for platform API calls on views and job services.
object `LinkFollowing$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(floatingActionButton: FloatingActionButton): Float {
        // Returns only the translation part of the view's depth; m$1 on the same view returns the
        // base elevation.
        return floatingActionButton.getTranslationZ()
    }

    @JvmStatic
    fun m(appMeasurementJobService: AppMeasurementJobService, jobParameters: JobParameters, needsReschedule: Boolean) {
        // Passing true asks the scheduler to run the job again; false ends it.
        appMeasurementJobService.jobFinished(jobParameters, needsReschedule)
    }

    @JvmStatic
    fun m(appBarLayout: AppBarLayout, isCluster: Boolean) {
        appBarLayout.setKeyboardNavigationCluster(isCluster)
    }

    @JvmStatic
    fun m(materialCardView: MaterialCardView, clipToOutline: Boolean) {
        materialCardView.setClipToOutline(clipToOutline)
    }

    @JvmStatic
    fun m(chip: Chip) {
        // Makes the view query its outline provider again after the outline's inputs change.
        chip.invalidateOutline()
    }

    @JvmStatic
    fun m(chip: Chip, viewOutlineProvider: ViewOutlineProvider) {
        chip.setOutlineProvider(viewOutlineProvider)
    }

    @JvmStatic
    fun m(floatingActionButton: FloatingActionButton, stateListAnimator: StateListAnimator) {
        floatingActionButton.setStateListAnimator(stateListAnimator)
    }

    @JvmStatic
    fun `m$1`(floatingActionButton: FloatingActionButton): Float {
        return floatingActionButton.getElevation()
    }

    @JvmStatic
    fun `m$1`(appBarLayout: AppBarLayout, touchscreenBlocksFocus: Boolean) {
        appBarLayout.setTouchscreenBlocksFocus(touchscreenBlocksFocus)
    }
}
