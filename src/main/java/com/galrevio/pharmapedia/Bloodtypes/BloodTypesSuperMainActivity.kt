/*
 * Shows a bundled HTML page on blood compatibility in a WebView, with a card that opens
 * BloodTypesMainActivity. The page is rendered dark when the system is in night mode and the
 * WebView supports forced dark. Menu and back handling are the same as in BloodTypesMainActivity:
 * a feedback entry, and exit with the reverse slide animation.
 */
package com.galrevio.pharmapedia.Bloodtypes

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.galrevio.pharmapedia.FeedbackActivity
import com.galrevio.pharmapedia.R

class BloodTypesSuperMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bloodtypes_smainactivity)
        overridePendingTransition(R.anim.slide_in,R.anim.fade_out_n)
        setSupportActionBar(findViewById<Toolbar>(R.id.bloodsmaincompattoolbar))
        findViewById<Toolbar>(R.id.bloodsmaincompattoolbar)?.setNavigationIcon(R.drawable.backarrowblack)
        val webView = findViewById<WebView>(R.id.bloodsmainwebview)
        webView.loadUrl("file:///android_asset/bloodcompatibility.html")
        // Kotlin's infix `and` binds tighter than ==, so only the night bits of uiMode are
        // compared; night-yes combined with any other uiMode flags still gives true.
        val isNightTheme: Boolean = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        if (isNightTheme) {
            // Where FORCE_DARK is unsupported, the page keeps its own colours even in night mode.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
        findViewById<CardView>(R.id.rabuttonbc).setOnClickListener { startActivity(Intent(this, BloodTypesMainActivity::class.java)) }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.feedback,menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        if (item.itemId == R.id.feedback_menu) startActivity(Intent(this, FeedbackActivity::class.java))
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n,R.anim.slide_out)
    }
}
