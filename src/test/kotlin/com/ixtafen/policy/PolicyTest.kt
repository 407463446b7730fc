/*
 * Puts the policy widgets in a bare AppCompatActivity: the policy web view built from XML
 * attributes, and the exit-confirm, real-name, health-tips and health-system dialogs. click
 * presses a view in Robolectric's latest dialog and idles the main looper. Listener calls and any
 * dialog shown next have run before the assertions that follow.
 */
package com.ixtafen.policy

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ixtafen.policy.dialog.ExitConfirmDialog
import com.ixtafen.policy.dialog.HealthSystemDialog
import com.ixtafen.policy.dialog.HealthTipsDialog
import com.ixtafen.policy.dialog.RealNameAuthDialog
import com.ixtafen.policy.dialog.fragment.DialogEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The policy page's attributes, and what the policy dialogs' buttons do. */
@RunWith(RobolectricTestRunner::class)
class PolicyTest {
    /**
     * One activity per test instance; the exit test rebuilds it with recreate().
     */
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    /**
     * Always acts on the most recently created dialog, so it must follow the show of the dialog it
     * is meant to press.
     */
    private fun click(id: Int): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun theViewsAttributesMakeItsPage() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.foreColor, "#FF0000")
            .addAttribute(R.attr.ewContentType, "terms")
            .addAttribute(R.attr.customPolicyAccount, "Acme")
            .addAttribute(R.attr.customEmail, "help@acme.test").build()
        val view = EwPolicyWebView(controller.get(), attrs)
        controller.get().setContentView(view)
        // 200 ms of looper time lets the view load its page before the HTML is read from its
        // shadow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val page = shadowOf(view).lastLoadDataWithBaseURL.data
        // no customPolicyBriefAccount: a CN account, so the Chinese user agreement
        assertTrue(page, page.contains("color:#FF0000") && page.contains("background-color:#FFFFFF"))
        assertTrue(page, page.contains("用户协议") && page.contains("Acme") && page.contains("help@acme.test"))
    }

    @Test
    fun exitConfirmContinuesToAuthAndExitAnswersItsListenerAfterARebuild() {
        var exits = 0
        ExitConfirmDialog.Builder(controller.get()).setListener { exits++ }.show()
        shadowOf(Looper.getMainLooper()).idle()
        // Continue leads on to the real-name dialog rather than ending the flow.
        click(R.id.ew_policy_continue)
        assertTrue(ShadowDialog.getLatestDialog() is RealNameAuthDialog)
        click(R.id.ew_policy_exit)
        // The exit click is followed by a rebuild. Exits must still be 0 and the exit-confirm
        // entry still showing, and only the exit press after the rebuild closes it and calls the
        // listener once.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, exits)
        assertTrue(DialogEnum.exitConfirm.isShowing)   // still, so it is not shown twice
        assertFalse(click(R.id.ew_policy_exit).isShowing)
        assertEquals(1, exits)
    }

    @Test
    fun healthDialogsCloseOnEitherButton() {
        var exits = 0
        // Each button gets a freshly shown tips dialog. Both buttons close it and both call the
        // listener, so exits ends at 2.
        for (button in listOf(R.id.ew_policy_i_know, R.id.ew_policy_close)) {
            HealthTipsDialog.Builder(controller.get()).setListener { exits++ }.show()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(click(button).isShowing)
        }
        assertEquals(2, exits)
        @Suppress("DEPRECATION")
        HealthSystemDialog.Builder(controller.get()).create().show()
        assertFalse(click(R.id.ew_policy_close).isShowing)
    }
}
