package com.galrevio.pharmapedia

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

/**
 * The screen the reference lists open (drug classes, general classes, lab values, abbreviation
 * letters): a toolbar with the back arrow and a bundled page from assets/ in a WebView.
 */
@Suppress("DEPRECATION")
open class PageActivity(private val page: String = "") : AppCompatActivity() {

    /** The asset shown; a screen that picks its page from the intent overrides this. */
    open fun pagePath(): String = page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enter animation; onBackPressed plays the matching exit one.
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_page)
        setSupportActionBar(findViewById(R.id.toolbarpage))
        findViewById<Toolbar>(R.id.toolbarpage).setNavigationIcon(R.drawable.backarrowblack)

        val webview = findViewById<WebView>(R.id.webviewpage)
        webview.loadUrl("file:///android_asset/" + pagePath())
        // Only in night mode; otherwise the page keeps its own colours.
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            // Checked first, because setForceDark throws on a WebView without the feature.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.feedback, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The back arrow goes through onBackPressed so the exit animation plays.
            onBackPressed()
        }
        if (item.itemId == R.id.feedback_menu) {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)
    }
}
