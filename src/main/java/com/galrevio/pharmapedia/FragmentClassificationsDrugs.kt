/*
 * Shows a tappable list of drug classes and a card that opens a sheet of regulatory agency
 * information. onCreateView inflates the layout, fills the ListView from the data array through
 * customAdapterThemeClassifications, and maps each tapped position to one detail activity. The
 * card's click listener calls showBottomSheetDialog, which loads a bundled HTML page into a
 * WebView inside a BottomSheetDialog and darkens it when the device is in night mode. The only
 * link between the list and the click handler is the index into data, so the two must be kept in
 * the same order.
 */
package com.galrevio.pharmapedia

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galrevio.pharmapedia.adapters.customAdapterThemeClassifications
import com.galrevio.pharmapedia.classificationsdrugs.AdrenergicAgonistsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AdrenergicAntagonistsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntiAnginalDrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntiArrhythmicDrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntiHyperlipidemicActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntibioticsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntidiabeticActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntiemeticsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntifungalActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntihistaminesdrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntihypertensiveDrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntimycobacterialActivity
import com.galrevio.pharmapedia.classificationsdrugs.AntiviraldrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.BonedisordersActivity
import com.galrevio.pharmapedia.classificationsdrugs.CholinergicAgonistsActivity
import com.galrevio.pharmapedia.classificationsdrugs.CholinergicAntagonistsActivity
import com.galrevio.pharmapedia.classificationsdrugs.DiureticsDrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.GitdrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.HeartFailureActivity
import com.galrevio.pharmapedia.classificationsdrugs.ImmunosuppressantsActivity
import com.galrevio.pharmapedia.classificationsdrugs.SkindisordersdrugsActivity
import com.galrevio.pharmapedia.classificationsdrugs.UrologicdisordersdrugsActivity

/**
 * Holds no state besides the data array; views and the dialog are rebuilt on each onCreateView or
 * card tap.
 */
class FragmentClassificationsDrugs : Fragment() {

    /**
     * Labels shown in the list, one row per entry, so positions run from 0 to 21; adding, removing
     * or reordering an entry shifts every later position and must be matched in the if chain of
     * onCreateView, or taps will open the wrong screen.
     */
    var data: Array<String> = arrayOf(
        "Adrenergic Agonists",
        "Adrenergic Antagonists",
        "Anti Anginal",
        "Anti Arrhythmics",
        "Antibiotics",
        "Anti Diabetic",
        "Antiemetics",
        "Anti Fungal",
        "Anti Histamines",
        "Anti Hyperlipidemic",
        "Anti Hypertensives",
        "Anti Mycobacterial",
        "Anti Viral",
        "Bone Disorders",
        "Cholinergic Agonists",
        "Cholinergic Antagonists",
        "Diuretics",
        "Heart Failure",
            "Gastrointestinal",
            "Immunosuppressants",
            "Skin Disorders",
            "Urologic Disorders"

    )

    /**
     * Builds the view hierarchy, then wires the resource card and the list before returning the
     * root to the fragment manager.
     */
    @SuppressLint("MissingInflation")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing the container still lets the root's layout params be resolved.
        val view: View = inflater.inflate(R.layout.fragment_classifications_drugs, container, false)

        // The card is looked up in the freshly inflated view, so a missing rabutton id in this
        // layout fails here at runtime.
        val resourceButton: CardView = view.findViewById(R.id.rabutton)
        resourceButton.setOnClickListener {
            showBottomSheetDialog()
        }

        // The adapter receives the same array the click handler indexes, so row n always shows
        // data[n].
        val customAdapterClassifications =
            customAdapterThemeClassifications(activity, data)
        val listClassifications: ListView = view.findViewById<ListView>(R.id.listviewclassificationsdrugs)
        listClassifications.adapter = customAdapterClassifications
        // Item positions follow the order of data
        listClassifications.setOnItemClickListener { _, _, position, _ ->

            if (position == 0) {
                // Position 0 is "Adrenergic Agonists", the first entry of data.
                startActivity(
                    Intent(
                        activity,
                        AdrenergicAgonistsActivity::class.java
                    )
                )
            }

            // The checks are separate if statements rather than else branches; since position has
            // one value per tap, at most one of them starts an activity.
            if (position == 1) {
                startActivity(
                    Intent(
                        activity,
                        AdrenergicAntagonistsActivity::class.java
                    )
                )
            }

            if (position == 2) {
                startActivity(
                    Intent(
                        activity,
                        AntiAnginalDrugsActivity::class.java
                    )
                )
            }

            if (position == 3) {
                startActivity(
                    Intent(
                        activity,
                        AntiArrhythmicDrugsActivity::class.java
                    )
                )
            }

            if (position == 4) {
                startActivity(
                    Intent(
                        activity,
                        AntibioticsActivity::class.java
                    )
                )
            }

            if (position == 5) {
                startActivity(
                    Intent(
                        activity,
                        AntidiabeticActivity::class.java
                    )
                )
            }

            if (position == 6) {
                startActivity(
                    Intent(
                        activity,
                        AntiemeticsActivity::class.java
                    )
                )
            }

            if (position == 7) {
                startActivity(
                    Intent(
                        activity,
                        AntifungalActivity::class.java
                    )
                )
            }

            if (position == 8) {
                startActivity(
                    Intent(
                        activity,
                        AntihistaminesdrugsActivity::class.java
                    )
                )
            }

            if (position == 9) {
                startActivity(
                    Intent(
                        activity,
                        AntiHyperlipidemicActivity::class.java
                    )
                )
            }

            if (position == 10) {
                startActivity(
                    Intent(
                        activity,
                        AntihypertensiveDrugsActivity::class.java
                    )
                )
            }

            if (position == 11) {
                startActivity(
                    Intent(
                        activity,
                        AntimycobacterialActivity::class.java
                    )
                )
            }

            if (position == 12) {
                startActivity(
                    Intent(
                        activity,
                        AntiviraldrugsActivity::class.java
                    )
                )
            }

            if (position == 13) {
                startActivity(
                    Intent(
                        activity,
                        BonedisordersActivity::class.java
                    )
                )
            }

            if (position == 14) {
                startActivity(
                    Intent(
                        activity,
                        CholinergicAgonistsActivity::class.java
                    )
                )
            }

            if (position == 15) {
                startActivity(
                    Intent(
                        activity,
                        CholinergicAntagonistsActivity::class.java
                    )
                )
            }

            if (position == 16) {
                startActivity(
                    Intent(
                        activity,
                        DiureticsDrugsActivity::class.java
                    )
                )
            }

            // Position 17 is "Heart Failure"; data lists it before "Gastrointestinal", so this
            // pair is out of alphabetical order in both places and must stay that way together.
            if (position == 17) {
                startActivity(
                    Intent(
                        activity,
                        HeartFailureActivity::class.java
                    )
                )
            }

            // Position 18 is "Gastrointestinal" in data and opens GitdrugsActivity.
            if (position == 18) {
                startActivity(
                    Intent(
                        activity,
                        GitdrugsActivity::class.java
                    )
                )
            }

            if (position == 19) {
                startActivity(
                    Intent(
                        activity,
                        ImmunosuppressantsActivity::class.java
                    )
                )
            }

            if (position == 20) {
                startActivity(
                    Intent(
                        activity,
                        SkindisordersdrugsActivity::class.java
                    )
                )
            }

            // Position 21 is the last entry of data; any larger position matches no check and the
            // tap does nothing.
            if (position == 21) {
                startActivity(
                    Intent(
                        activity,
                        UrologicdisordersdrugsActivity::class.java
                    )
                )
            }
        }

        // The returned view is the one whose children were wired above, so listeners live as long
        // as this view.
        return view
    }

    /**
     * Called from the card's click listener; a new dialog, view and WebView are built on every tap
     * rather than reused.
     */
    @SuppressLint("InflateParams")
    private fun showBottomSheetDialog() {

        // requireActivity throws if the fragment is no longer attached; the dialog uses the app's
        // bottom sheet theme.
        val bottomSheetDialog =
            BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)

        // Inflated with no parent because the dialog becomes the parent in setContentView; the
        // lint warning about a null root is suppressed above.
        val bottomView: View = layoutInflater.inflate(R.layout.regulatoryagency, null)

        val webview: WebView = bottomView.findViewById<WebView>(R.id.webviewregulatoryagency)
        // The page comes from the app's assets folder, so no network is needed to show it.
        webview.loadUrl("file:///android_asset/classifications/regulatoryagencies.html")

        // Masking uiMode keeps only the night bits; for example, a value combining
        // UI_MODE_NIGHT_YES with a type flag reduces to UI_MODE_NIGHT_YES and yields true below.
        val nightModeFlags = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        val isDarkThemeOn = nightModeFlags == Configuration.UI_MODE_NIGHT_YES

        // Render the page dark when the app runs in night mode
        if (isDarkThemeOn && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Forced dark is set only when the WebView build supports the feature, since calling
            // it otherwise is not allowed; in light mode the page keeps its own colors.
            WebSettingsCompat.setForceDark(webview.settings,WebSettingsCompat.FORCE_DARK_ON)             }

        // The view is attached to the dialog before show so the sheet measures its content on
        // first display.
        bottomSheetDialog.setContentView(bottomView)

        // Lets the WebView take part in nested scrolling, so scrolling the page and dragging the
        // sheet can be coordinated by the bottom sheet.
        webview.isNestedScrollingEnabled = true
        bottomSheetDialog.show()

    }
}
