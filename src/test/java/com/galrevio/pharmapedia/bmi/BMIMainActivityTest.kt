/*
 * Checks the BMI calculator through its widgets: weight and height fields, unit radio buttons, a
 * calculate button, and result and category texts. A new activity is built for each test, since
 * JUnit makes a fresh instance of the class per test method.
 */
package com.galrevio.pharmapedia.bmi

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.galrevio.pharmapedia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BMIMainActivityTest {
    private val activity = Robolectric.buildActivity(BMIMainActivity::class.java).setup().get()

    /**
     * Returns the result and category texts as a pair; both stay empty when the input is rejected.
     */
    private fun calculate(weight: String, height: String): Pair<String, String> {
        activity.findViewById<EditText>(R.id.bmiweight).setText(weight)
        activity.findViewById<EditText>(R.id.bmiheight).setText(height)
        activity.findViewById<TextView>(R.id.bmicalculate).performClick()
        return activity.findViewById<TextView>(R.id.bmiresult).text.toString() to
            activity.findViewById<TextView>(R.id.bmicategory).text.toString()
    }

    @Test
    fun kilogramsAndCentimetresGiveBmiAndCategory() {
        // 70 / 1.75² = 22.857, which shows with one decimal as 22.9.
        assertEquals("22.9" to "Normal", calculate("70", "175"))
    }

    @Test
    fun poundsAndInchesGiveTheSameBmi() {
        activity.findViewById<RadioButton>(R.id.bmilb).performClick()
        activity.findViewById<RadioButton>(R.id.bmiin).performClick()
        // 154.3 lb is about 70 kg and 68.9 in is about 175 cm, so the result matches the metric
        // test.
        assertEquals("22.9" to "Normal", calculate("154.3", "68.9"))
    }

    @Test
    fun categoriesFollowTheLimits() {
        // At 175 cm, 56 kg gives 18.3, 80 kg gives 26.1 and 95 kg gives 31.0.
        assertEquals("Underweight", calculate("56", "175").second)
        assertEquals("Overweight", calculate("80", "175").second)
        assertEquals("Obese", calculate("95", "175").second)
    }

    @Test
    fun emptyOrZeroFieldShowsErrorAndNoResult() {
        assertEquals("" to "", calculate("", "175"))
        assertNotNull(activity.findViewById<EditText>(R.id.bmiweight).error)
        // Only the empty field is flagged.
        assertNull(activity.findViewById<EditText>(R.id.bmiheight).error)
        assertEquals("" to "", calculate("70", "0"))
        assertNotNull(activity.findViewById<EditText>(R.id.bmiheight).error)
    }
}
