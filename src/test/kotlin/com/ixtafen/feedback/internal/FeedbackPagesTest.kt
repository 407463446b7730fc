/*
 * Drives the feedback dialog opened from AboutActivity against a MockWebServer whose address is
 * given through a system property. One test checks that an empty description or contact turns its
 * label red and sends nothing. The other checks that a failed upload re-enables submit and shows a
 * toast. A retry then posts the form as multipart fields and shows a finish button that closes the
 * dialog.
 */
package com.ixtafen.feedback.internal

import android.app.Dialog
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixtafen.android.feedback.R
import com.ixtafen.lib.sdk.IxtafenSdk
import com.ixtafen.tj.line3d.activity.AboutActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The feedback pages as the Settings and About rows open them. */
@RunWith(RobolectricTestRunner::class)
class FeedbackPagesTest {
    private val server = MockWebServer()

    @After
    fun stop() {
        // Clears the address so that other tests do not post to a stopped server.
        System.clearProperty(DialogControllerForMain.URL_SETTING)
        server.shutdown()
    }

    /** Opens the pages, picks the scene "Ads" and the first kind, and fills in what is given. */
    private fun openForm(description: String, contact: String): Dialog {
        System.setProperty(DialogControllerForMain.URL_SETTING, server.url("/feedback").toString())
        IxtafenSdk.showFeedbackDialog(Robolectric.buildActivity(AboutActivity::class.java).setup().get())
        val dialog = ShadowDialog.getLatestDialog()
        // The child indexes pick the options; the upload later has to carry scene Ads in details
        // and type id 1.
        dialog.findViewById<ViewGroup>(R.id.feedback_scene).getChildAt(1).performClick()
        dialog.findViewById<ViewGroup>(R.id.feedback_subtype).getChildAt(0).performClick()
        dialog.findViewById<EditText>(R.id.feedback_user_input).setText(description)
        dialog.findViewById<EditText>(R.id.feedback_contact).setText(contact)
        return dialog
    }

    /**
     * Runs the looper until the condition holds and gives up quietly after 200 tries of 10 ms; the
     * callers then assert for themselves.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun anEmptyFieldIsRefusedAndItsLabelTurnsRed() {
        val dialog = openForm("", "me@example.com")
        dialog.findViewById<View>(R.id.feedback_submit).performClick()
        // Only the empty field's label turns red; the filled contact's label keeps its colour.
        assertEquals(Color.RED, dialog.findViewById<TextView>(R.id.feedback_user_input_text).currentTextColor)
        assertNotEquals(Color.RED, dialog.findViewById<TextView>(R.id.feedback_contact_input_text).currentTextColor)

        dialog.findViewById<EditText>(R.id.feedback_user_input).setText("The level froze")
        dialog.findViewById<EditText>(R.id.feedback_contact).setText("")
        dialog.findViewById<View>(R.id.feedback_submit).performClick()
        assertEquals(Color.RED, dialog.findViewById<TextView>(R.id.feedback_contact_input_text).currentTextColor)
        // Neither refused submit reached the server.
        assertEquals(0, server.requestCount)
    }

    @Test
    fun aRefusedUploadKeepsTheFormAndAnAcceptedOneSendsTheFieldsThenFinishes() {
        // The first upload gets a 500, and the retry gets an empty 200.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse())
        val dialog = openForm("The level froze", "me@example.com")
        val submit = dialog.findViewById<View>(R.id.feedback_submit)
        submit.performClick()
        // Submit is enabled again once the failure is handled, and by then the toast can be read.
        waitFor { submit.isEnabled }
        assertEquals("Sending failed, please try again", ShadowToast.getTextOfLatestToast())
        // Taking the failed request here means the next takeRequest returns the retry.
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))

        submit.performClick()
        val body = server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        // Pulls out a multipart field's value: after name="…" and any header lines comes a blank
        // line, then the value up to CRLF.
        fun part(name: String) = Regex("name=\"$name\"\r\n(?:.+\r\n)*\r\n(.*)\r\n").find(body)?.groupValues?.get(1)
        assertEquals("1", part("feedback_type_id"))
        assertEquals("The level froze", part("feedback_desc"))
        assertEquals("me@example.com", part("contact"))
        // details is JSON, and its scene is the one openForm picked.
        assertEquals("Ads", org.json.JSONObject(part("details")!!).getString("scene"))
        waitFor { dialog.findViewById<View>(R.id.feedback_finish_button) != null }
        dialog.findViewById<View>(R.id.feedback_finish_button).performClick()
        assertFalse(dialog.isShowing)
    }
}
