/*
 * Computes body-mass index from a weight in kilograms or pounds and a height in centimetres or
 * inches, each unit chosen by a radio button. calculate converts both values to kilograms and
 * metres, divides the weight by the height squared and shows the result to one decimal place with
 * its category. The screen also has the feedback menu and the slide and fade transitions used
 * elsewhere.
 */
package com.galrevio.pharmapedia.bmi

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.HeightUnit
import com.galrevio.pharmapedia.R

class BMIMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bmi_main)
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarbmi))
        findViewById<Toolbar>(R.id.toolbarbmi)?.setNavigationIcon(R.drawable.backarrowblack)
        findViewById<Button>(R.id.bmicalculate).setOnClickListener { calculate() }
    }

    private fun calculate() {
        val weightField = findViewById<EditText>(R.id.bmiweight)
        val heightField = findViewById<EditText>(R.id.bmiheight)
        // Text that is not a number reads as 0.0, so it fails the same check as an empty field.
        val weight = weightField.text.toString().toDoubleOrNull() ?: 0.0
        val height = heightField.text.toString().toDoubleOrNull() ?: 0.0
        val result = findViewById<TextView>(R.id.bmiresult)
        val category = findViewById<TextView>(R.id.bmicategory)
        // Earlier output is cleared first, so a failed attempt never leaves an old result on
        // screen.
        result.text = ""
        category.text = ""
        // An empty or zero field gets its own error and no result is shown.
        if (weight <= 0.0) weightField.error = "Enter your weight"
        if (height <= 0.0) heightField.error = "Enter your height"
        if (weight <= 0.0 || height <= 0.0) return

        val weightUnit = if (findViewById<RadioButton>(R.id.bmilb).isChecked) WeightUnit.LB else WeightUnit.KG
        val heightUnit = if (findViewById<RadioButton>(R.id.bmiin).isChecked) HeightUnit.IN else HeightUnit.CM
        // Both factors are exact: 0.45359237 kg per pound and 0.0254 m per inch. For example, 70
        // kg and 175 cm give 70 / 1.75² = 22.86, shown as 22.9 and Normal.
        val kg = if (weightUnit == WeightUnit.LB) weight * 0.45359237 else weight
        val metres = if (heightUnit == HeightUnit.IN) height * 0.0254 else height / 100
        val bmi = kg / (metres * metres)
        // String.format uses the default locale, so the decimal separator can be a comma.
        result.text = String.format("%.1f", bmi)
        // Each threshold is the strict lower bound of the next band, so exactly 25.0 is Overweight
        // and exactly 30.0 is Obese.
        category.text = when {
            bmi < 18.5 -> "Underweight"
            bmi < 25 -> "Normal"
            bmi < 30 -> "Overweight"
            else -> "Obese"
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        if (item.itemId == R.id.feedback_menu) startActivity(Intent(this, FeedbackActivity::class.java))
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
