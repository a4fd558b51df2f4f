/*
 * Shows a fixed confirmation screen whose toolbar arrow acts as the back key, sliding in on entry
 * and sliding back out on exit through the two overridden animations.
 */
package com.galrevio.pharmapedia

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/**
 * Confirmation shown once FeedbackActivity has sent the feedback; the toolbar arrow goes back.
 */
class FeedbacksubmittedActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaces the default entry animation for this launch with a slide in and a fade out.
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_feedbacksubmitted)
        setSupportActionBar(findViewById(R.id.toolbarfeedbacksubmitted))
        findViewById<Toolbar>(R.id.toolbarfeedbacksubmitted).setNavigationIcon(R.drawable.backarrowblack)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed so the reverse pair applies to the finishing transition
        // and mirrors the entry in onCreate.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
