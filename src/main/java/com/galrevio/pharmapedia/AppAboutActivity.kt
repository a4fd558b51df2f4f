/*
 * Shows the app's About screen, where a heading is painted with a two-colour gradient, tapping the
 * image plays a shake animation and the installed version name is displayed. Three cards lead
 * elsewhere: credits and privacy policy each open a bottom sheet holding a bundled HTML page in a
 * WebView, and the developer card opens ProfileActivity. Both sheet builders repeat the same
 * steps: inflate the layout, apply the gradient to the sheet title, load the asset page, force
 * dark rendering in night mode, then show. Entering and leaving use mirrored slide and fade
 * transitions.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextPaint
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galrevio.pharmapedia.chat.ProfileActivity

class AppAboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides this screen in while the previous one fades; onBackPressed plays the reverse pair
        // so the two transitions match.
        overridePendingTransition(R.anim.slide_in, R.anim.fade_out_n)
        setContentView(R.layout.activity_app_about)
        setSupportActionBar(findViewById(R.id.toolbarabout))
        findViewById<Toolbar>(R.id.toolbarabout).setNavigationIcon(R.drawable.backarrowblack)

        val tex: TextView = findViewById(R.id.appabouttext)
        val paint: TextPaint = tex.paint
        // The width is the rendered text length in pixels, so the gradient runs diagonally from
        // the top-left corner to (width, textSize) and spans exactly the heading.
        val width = paint.measureText(tex.text.toString())

        // A null positions array spreads the two colours evenly, and CLAMP keeps the end colours
        // past the gradient's bounds instead of repeating it.
        val textShader: Shader = LinearGradient(
            0f, 0f, width, tex.textSize,
            intArrayOf(
                Color.parseColor("#0181FF"),
                Color.parseColor("#FF0000"),
            ), null, Shader.TileMode.CLAMP
        )
        tex.paint.shader = textShader

        val img = findViewById<ImageView>(R.id.imageView6aa)
        img?.setOnClickListener {
            if (img != null) {
                img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake))
            }
        }

        val textv=findViewById<TextView>(R.id.textviewversionnumber2)
        // The version name comes from the package manager's record for this app; if either lookup
        // gives null, the view shows empty text.
        textv.text = packageName?.let { packageManager?.getPackageInfo(it, 0)?.versionName }


        // credits
        findViewById< CardView>(R.id.cardview2).setOnClickListener {
            showBottomSheetDialogcredits()
        }

        // privacy policy
        findViewById< CardView>(R.id.cardview3).setOnClickListener {
            showBottomSheetDialogprivacypolicy()
        }

        // developer
        findViewById<CardView>(R.id.clickdevlayout).setOnClickListener {
            val intent = Intent(this, ProfileActivity::class.java)
            // The profile screen receives a fixed id under the "visitUserId" key, so this card
            // always opens the same profile.
            intent.putExtra( "visitUserId", "8yzNQf5948NZtYJqrWdYc0wRVjf1")
            startActivity(intent)
        }

    }//oncreate

    // custom back icon
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (toolbar arrow) item is routed through onBackPressed so the closing animation
        // also runs for the arrow.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super.onBackPressed() so it replaces the default closing animation with the
        // reverse of the one used on entry.
        overridePendingTransition(R.anim.fade_in_n, R.anim.slide_out)

    }

    private fun showBottomSheetDialogprivacypolicy() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        // With a null parent the root's layout params are not applied; the sheet sets the view's
        // size when setContentView is called.
        val sheetView = layoutInflater.inflate(R.layout.privacypolicysheet, null)

        val webview: WebView = sheetView.findViewById(R.id.webviewprivacypolicysheet)
        val tex: TextView = sheetView.findViewById(R.id.textView13pp)
        val paint: TextPaint = tex.paint
        val width = paint.measureText(tex.text.toString())

        // This gradient starts at (2, 2) instead of the origin, so the first colour begins
        // slightly inside the title.
        val textShader: Shader = LinearGradient(
            2f, 2f, width, tex.textSize,
            intArrayOf(
                Color.parseColor("#0181FF"),
                Color.parseColor("#FF0000"),
            ), null, Shader.TileMode.CLAMP
        )
        tex.paint.shader = textShader
        webview.loadUrl("file:///android_asset/privacypolicy.html")


        // It should work for enabling dark mode for WebView
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webview.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(sheetView)

        // Disable nested scrolling on the WebView within the bottom sheet dialog
        webview.isNestedScrollingEnabled = false

        bottomSheetDialog.show()
    }

    private fun showBottomSheetDialogcredits() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        // Same flow as the privacy sheet but with the credits layout and page, and the gradient
        // starts at the origin.
        val sheetView = layoutInflater.inflate(R.layout.creditssheet, null)

        val tex: TextView = sheetView.findViewById(R.id.textView13cr)
        val paint: TextPaint = tex.paint
        val width = paint.measureText(tex.text.toString())

        val textShader: Shader = LinearGradient(0f, 0f, width, tex.textSize,
            intArrayOf(
                Color.parseColor("#0181FF"),
                Color.parseColor("#FF0000")
            ),null,  Shader.TileMode.CLAMP)
        tex.paint.shader = textShader
        val webView: WebView = sheetView.findViewById(R.id.webviewcreditssheet)
        webView.loadUrl("file:///android_asset/credits.html")


        // It should work for enabling dark mode for WebView
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(sheetView)

        // Disable nested scrolling on the WebView within the bottom sheet dialog
        webView.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }

}
