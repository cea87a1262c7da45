/*
 * Logs in as the demo investor and walks the risk questionnaire through to the result screen,
 * checking the screen against the record the stub backend stores. The first test answers one
 * question at a time, submits, reads the profile and score back from the backend's accounts, then
 * starts the questionnaire again. The second test wraps the questionnaire handler so that a choice
 * text of the first question also appears in the second question. It then checks that the score
 * comes out the same.
 */
package lorvabex.common.riskProfile

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.loggedInHome
import start.texts
import stub.backend.Accounts

@RunWith(RobolectricTestRunner::class)
class RiskProfileTest {

    @Test
    fun theAnswersAreScoredIntoAProfileThatCanBeAssessedAgain() {
        val app = loggedInHome("client@demo.example", "Client@123")
        app.tapText("Risk profile")
        app.waitIdle()
        // Only the first question is listed before any answer, so each later choice can be found
        // by tapText only after the previous tap has brought its question in.
        assertEquals(listOf("What is your age?"), app.texts("tvRiskQuestion"))
        // scores 4 + 4 + 2 + 2 = 12: the "moderate" band (10 to 13)
        for (answer in listOf("30 to 45", "3 to 5 years", "Sell some", "Steady income")) {
            // The check runs before each of the four taps, so submit stays hidden while any
            // question is unanswered.
            assertFalse(app.currentActivity.findViewById<android.view.View>(com.quavinex.investpartners.R.id.btnSubmitRisk).isShown)
            app.tapText(answer)
        }
        assertEquals(listOf("30 to 45", "3 to 5 years", "Sell some", "Steady income"), app.texts("tvRiskAnswer"))
        app.tap("btnSubmitRisk")
        app.waitIdle()
        assertTrue(app.currentActivity is RiskProfileActivity)
        assertEquals("Asha Verma", app.text("tvClientName"))
        assertEquals(app.app.getString(com.quavinex.investpartners.R.string.risk_profile_moderate), app.text("textView72"))
        // The submit has written the profile name and the summed score into the record with uid
        // 2001, which is read here.
        val investor = Accounts.of(app.backend).findByUid("2001")
        assertEquals("moderate", investor.getString("riskProfile"))
        assertEquals(12, investor.getInt("riskScore"))
        // The date comes from the stored record, so the test does not depend on today's date.
        assertEquals("Risk Profile Valid upto " + investor.getString("riskProfileValidUpto"), app.text("tvValidUpto"))

        app.tap("btnAssesAgain")
        app.waitIdle()
        assertTrue(app.currentActivity is RiskProfileQuestionnaireClientActivity)
        assertEquals(listOf("What is your age?"), app.texts("tvRiskQuestion"))
    }

    @Test
    fun aChoiceWhoseTextRepeatsInALaterQuestionIsPickedOnlyWhereItWasTapped() {
        val app = loggedInHome("client@demo.example", "Client@123")
        // Keeps the registered handler so the override can call it and then change only its
        // output.
        val questionnaire = app.backend.handler("GET", "riskprofile/questionnaire")
        app.backend.on("GET", "riskprofile/questionnaire") { request ->
            questionnaire.handle(request).also { response ->
                val answer = JSONObject(response.body)
                // Index 1 is the second question. Its first choice is renamed to match the first
                // question's "30 to 45", so one text now belongs to two questions.
                answer.getJSONObject("result").getJSONArray("questionnaire").getJSONObject(1)
                    .getJSONArray("choices").getJSONObject(0).put("option", "30 to 45")
                response.body = answer.toString()
            }
        }
        app.tapText("Risk profile")
        app.waitIdle()
        for (answer in listOf("30 to 45", "3 to 5 years", "Sell some", "Steady income")) app.tapText(answer)
        app.tap("btnSubmitRisk")
        app.waitIdle()
        assertTrue(app.currentActivity is RiskProfileActivity)
        // A score of 12 shows the second question still took "3 to 5 years", not the repeated "30
        // to 45" tapped for the first question.
        assertEquals(12, Accounts.of(app.backend).findByUid("2001").getInt("riskScore"))
    }
}
