/*
 * Builds the home dashboard. onCreateView inflates the layout and starts a one-shot read of
 * dchub/Slider, which SliderImagesListener turns into the image slider. It also loops a
 * progress-bar animation, fills a three-column grid from topics(), and wires cards to other
 * activities or to bottom sheets that show bundled HTML assets. Each onStart adds a listener on
 * dchub that compares the installed version code with latestappversion and, a second later, shows
 * either an update alert or the optional home text. The listener is held in dchubListener and
 * removed after its first snapshot or in onStop, whichever comes first.
 */
package com.galrevio.pharmapedia.ui.Home

import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.galrevio.pharmapedia.Bloodtypes.BloodTypesSuperMainActivity
import com.galrevio.pharmapedia.Classifications
import com.galrevio.pharmapedia.MedicalAbbreviations.Medicalabbreviations
import com.galrevio.pharmapedia.R
import com.galrevio.pharmapedia.Sounds
import com.galrevio.pharmapedia.adapters.HomeAdapter
import com.galrevio.pharmapedia.bmi.BMIMainActivity
import com.galrevio.pharmapedia.firstaid.FirstaidActivity
import com.galrevio.pharmapedia.labvalues.labvalues
import com.galrevio.pharmapedia.main.MechanismsLayout
import com.galrevio.pharmapedia.model.Item
import com.galrevio.pharmapedia.models.SlideModel
import com.galrevio.pharmapedia.special.CountrywiseDataActivity

class HomeFragment : Fragment(), HomeAdapter.ItemListener, ValueEventListener {

    /**
     * Refreshed from mAuth on every onStart; the version check runs only while it is non-null.
     */
    private var currentUser: FirebaseUser? = null

    private lateinit var mAuth: FirebaseAuth
    /**
     * Set from the signed-in user's uid in onCreateView, which needs a user to be signed in when
     * the view is built.
     */
    private lateinit var currentUserId: String
    /**
     * Database root; every read in this class goes through its dchub child.
     */
    private lateinit var rootRef: DatabaseReference

    /**
     * Replaced by a fresh topics() list in onCreateView and handed to HomeAdapter, which shows it
     * in the grid.
     */
    private var arrayList: ArrayList<Item> = ArrayList()
    private lateinit var recyclerView: RecyclerView
    /**
     * Created in onCreateView and stopped in onDestroyView, so it is always set before
     * onDestroyView reads it.
     */
    private lateinit var animator: ValueAnimator
    /**
     * Holds the listener added in verifyUserExistence so onStop can remove it; null until the
     * first onStart.
     */
    private var dchubListener: ValueEventListener? = null


    /**
     * Builds the views and starts the slider read, the progress animation and the grid, then
     * attaches a click listener to each card and button that exists in the inflated layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)

        super.onCreate(savedInstanceState)
        mAuth = FirebaseAuth.getInstance()
        currentUserId = mAuth.currentUser!!.uid
        rootRef = FirebaseDatabase.getInstance().reference

        val imageList: MutableList<SlideModel> = mutableListOf()

        // A single-value read, so the slider is filled once per view creation and later changes
        // under dchub/Slider do not reach it.
        rootRef.child("dchub")
            .child("Slider")
            .addListenerForSingleValueEvent(SliderImagesListener(view, imageList, this))


        val progressBar = view.findViewById<ProgressBar>(R.id.customProgressBar)
        // The bar fills from 0 to its max in 4450 ms; for example, with a max of 100 it moves one
        // step about every 44.5 ms.
        animator = ValueAnimator.ofInt(0, progressBar.max)
        animator.duration = 4450 // milliseconds

        // The cast to Int holds because the animator was built with ofInt.
        animator.addUpdateListener { animation -> progressBar.progress = animation.animatedValue as Int }

        // Restarts the animation each time it ends
        animator.addListener(RestartingAnimatorListener(animator))
        // Once started, the animator runs until onDestroyView, because RestartingAnimatorListener
        // starts it again after each end.
        animator.start()

        recyclerView = view.findViewById(R.id.appsrlayout)
        arrayList = topics()



        // Three columns in vertical order; the nine topics fill three full rows.
        recyclerView.layoutManager = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)

        // Grid taps come back through onItemClick.
        val adapter =  HomeAdapter(requireContext(), arrayList, this)
        recyclerView.adapter = adapter


        // findViewById returns null when an id is not in the inflated layout; these null checks
        // and the ?. calls below skip that card instead of throwing.
        val bloodconstraintl = view.findViewById<CardView>(R.id.firstcardviewblood)
        if (bloodconstraintl != null) {
            bloodconstraintl.setOnClickListener {
                startActivity(Intent(activity, BloodTypesSuperMainActivity::class.java))
            }
        }



        val specialbannermainn = view.findViewById<CardView>(R.id.specialbannermainn)
        if (specialbannermainn != null) {
            specialbannermainn.setOnClickListener {
                startActivity(Intent(activity,
                    Notes::class.java))
            }
        }

        val specialbannermain = view.findViewById<CardView>(R.id.specialbannermain)
        if (specialbannermain != null) {
            specialbannermain.setOnClickListener {
                startActivity(
                    Intent(activity,
                        CountrywiseDataActivity::class.java))
            }
        }

        val reveallayoutmain = view.findViewById<LinearLayout>(R.id.reveallayout)
        if (reveallayoutmain != null) {
            reveallayoutmain.setOnClickListener {
                startActivity(
                    Intent(activity,SeeAllActivity::class.java))
            }
        }

        val bmimainnn = view.findViewById<CardView>(R.id.specialbannermain2)
        if (bmimainnn != null) {
            bmimainnn.setOnClickListener {
                startActivity(
                    Intent(activity,
                        BMIMainActivity::class.java))
            }
        }

        val soundmain = view.findViewById<CardView>(R.id.specialbannermain3)
        if (soundmain != null) {
            soundmain.setOnClickListener {
                startActivity(
                    Intent(activity,
                        Sounds::class.java))
            }
        }

        // Each of these five buttons opens a bottom sheet that shows one bundled HTML page.
        val buttonn = view.findViewById<CardView>(R.id.buttonn)
        buttonn?.setOnClickListener {
            showBottomSheetDialogconversions()
        }

        val buttona = view.findViewById<CardView>(R.id.buttona)
        buttona?.setOnClickListener {
            showBottomSheetDialogemergencycodes()
        }

        val buttonb = view.findViewById<CardView>(R.id.buttonb)
        buttonb?.setOnClickListener {
            showBottomSheetDialogantidotes()
        }

        val buttonc = view.findViewById<CardView>(R.id.buttonc)
        buttonc?.setOnClickListener {
            showBottomSheetDialogtopdrugs()
        }

        val buttond = view.findViewById<CardView>(R.id.buttond)
        buttond?.setOnClickListener {
            showBottomSheetDialogsoap()
        }


        return view
    }


    /**
     * Runs on every start, so the dchub listener is added again after each onStop.
     */
    override fun onStart() {
        super.onStart()
        currentUser = mAuth.currentUser
        if (currentUser != null) {
            verifyUserExistence()
        }
    }



    // A dchub listener still waiting for its first snapshot is removed here; onStart adds it again.
    override fun onStop() {
        super.onStop()
        dchubListener?.let { rootRef.child("dchub").removeEventListener(it) }
    }

    // The looping animator holds the view's progress bar, so it stops with the view.
    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
        // would otherwise make RestartingAnimatorListener start the animator again.
        animator.removeAllListeners()
        animator.cancel()
    }


    //Verification of User Existence
    private fun verifyUserExistence() {

        // This uses a persistent listener rather than a single-value read. It is removed by hand
        // at the end of onDataChange, so it handles the first snapshot only, or in onStop if that
        // snapshot has not come by then.
        dchubListener = rootRef.child("dchub").addValueEventListener(object: ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {

                // The app's own package is always installed, so packageInfo is not expected to be
                // null. The listener only runs between onStart and onStop, so the activity is attached.
                val packageInfo: PackageInfo? = activity!!.packageManager?.getPackageInfo(activity!!.packageName, 0)
                // Build P added longVersionCode, and older releases only have the int versionCode.
                // Both values become decimal strings, so a version code of 57 becomes "57".
                val versionNumber =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        packageInfo!!.longVersionCode.toString()
                    } else {
                        packageInfo!!.versionCode.toString()
                    }
                // A missing latestappversion turns into the string "null", which never equals a
                // version code, so the update alert is shown.
                val appversion = snapshot.child("latestappversion").value.toString()
                // A missing "hometext" becomes the empty text, so the alert stays hidden.
                val hometext = snapshot.child("mainview").child("hometext").value?.toString() ?: ""
                // The comparison is on strings, so any difference counts as out of date and shows
                // the update alert, even when the database holds a lower number.
                if (versionNumber == appversion) {

                    // When the app is up to date, the update alert is hidden at once, while any
                    // home text appears only after one second.
                    view?.findViewById<TextView>(R.id.specialalerttextversion)?.visibility = View.GONE

                    if (hometext.isEmpty()) {
                        view?.findViewById<View>(R.id.viewprogresstop)?.visibility = View.GONE
                        view?.findViewById<TextView>(R.id.specialalerttext)?.visibility = View.GONE
                    } else {
                        // Inside the posted block, view is read again; if the fragment's view is
                        // gone by then, each ?. call does nothing.
                        view?.postDelayed({
                            view?.findViewById<View>(R.id.viewprogresstop)?.visibility = View.VISIBLE
                            view?.findViewById<TextView>(R.id.specialalerttext)?.visibility = View.VISIBLE

                            try {
                                view?.findViewById<TextView>(R.id.specialalerttext)?.text = hometext
                            } catch (eb: Exception) {
                                eb.printStackTrace()
                            }
                        },1000)

                    }


                } else {

                    // When the app is out of date, after one second both home-text views are
                    // hidden and the version alert is shown, whatever hometext holds.
                    view?.postDelayed({
                        view?.findViewById<View>(R.id.viewprogresstop)?.visibility = View.GONE

                        view?.findViewById<TextView>(R.id.specialalerttext)?.visibility = View.GONE

                        view?.findViewById<TextView>(R.id.specialalerttextversion)?.visibility = View.VISIBLE

                        // A tap on the version alert opens the URL below through an ACTION_VIEW
                        // intent, handled by whichever app the system picks.
                        view?.findViewById<TextView>(R.id.specialalerttextversion)?.setOnClickListener {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                data = Uri.parse("https://play.google.com/store/apps/details?id=com.galrevio.pharmapedia")
                            }
                            startActivity(intent)
                        }
                    },1000)

                }
                // Both branches have only posted their delayed work by this point, so those UI
                // updates still happen after the listener is removed.
                rootRef.child("dchub").removeEventListener(this)
            }

            // Errors are ignored, so after a failed read the alert views keep the visibility set
            // in the layout.
            override fun onCancelled(error: DatabaseError) {

            }
        })

    }


    override fun onDataChange(snapshot: DataSnapshot) {
    }

    override fun onCancelled(error: DatabaseError) {
    }



    /**
     * Titles with no screen map to null, so tapping those tiles does nothing.
     */
    override fun onItemClick(item: Item) {
        screenFor(item)?.let { startActivity(Intent(activity, it)) }
    }

    // The topics and the screens their tiles open, shared with SeeAllActivity.
    companion object {
        /**
         * Builds a new list on each call, in display order. A tile opens a screen only when its
         * title matches a key in screenFor.
         */
        fun topics(): ArrayList<Item> {
            val arrayList: ArrayList<Item> = ArrayList()

            arrayList.add(Item("Abbreviations", R.drawable.ic_rx,"#00000000"))
            arrayList.add(Item("Classifications", R.drawable.ic_classificationdark, "#00000000"))
            arrayList.add(Item("Mechanisms", R.drawable.ic_mechanism, "#00000000"))
            arrayList.add(Item("Vitamins", R.drawable.ic_vitaminslogo,"#00000000"))
            arrayList.add(Item("Contraindications", R.drawable.ic_contraindication, "#00000000"))
            arrayList.add(Item("Lab Values", R.drawable.ic_laboratory,"#00000000"))
            arrayList.add(Item("Mnemonics", R.drawable.ic_mnemonics,"#00000000"))
            arrayList.add(Item("First Aid", R.drawable.firstaid,"#00000000"))
            arrayList.add(Item("Home Remedies", R.drawable.ic_remedy,"#00000000"))
            return arrayList
        }

        // Vitamins, Contraindications, Mnemonics and Home Remedies have no screen.
        fun screenFor(item: Item): Class<*>? = when (item.title) {
            "Abbreviations" -> Medicalabbreviations::class.java
            "Classifications" -> Classifications::class.java
            "Mechanisms" -> MechanismsLayout::class.java
            "Lab Values" -> labvalues::class.java
            "First Aid" -> FirstaidActivity::class.java
            else -> null
        }
    }


    //Bottomsheetdialog
    private fun showBottomSheetDialogsoap() {
        // Every sheet method takes the same steps. It inflates the sheet layout, loads one HTML
        // page from the app's assets, forces the WebView dark if the app is in night mode and the
        // WebView supports it, and then shows the dialog.
        val bottomSheetDialog = BottomSheetDialog(requireActivity(),R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.soapbottomsheet, null)
        val webviewsoap = bottomSheetView.findViewById<WebView>(R.id.webviewsoapsheet)
        webviewsoap.loadUrl("file:///android_asset/soap.html")

        // Check if night mode is applied
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Apply night mode if supported
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webviewsoap.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        // With nested scrolling off, the WebView does not report its scrolls to the bottom sheet
        // as nested scrolls.
        webviewsoap.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }

    private fun showBottomSheetDialogemergencycodes() {
        // Same steps as the SOAP sheet, with the emergency codes page.
        val bottomSheetDialog = BottomSheetDialog(requireActivity(),R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.emergencycoessheet, null)
        val webviewemergencycodes = bottomSheetView.findViewById<WebView>(R.id.webviewemergencycodesn)
        webviewemergencycodes.loadUrl("file:///android_asset/emergencycodes.html")

        // Check if night mode is applied
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Apply night mode if supported
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webviewemergencycodes.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        webviewemergencycodes.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }


    private fun showBottomSheetDialogantidotes() {
        // Same steps as the SOAP sheet, with the antidotes page.
        val bottomSheetDialog = BottomSheetDialog(requireActivity(),R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.antidotesbottomsheet, null)
        val webviewantidotes = bottomSheetView.findViewById<WebView>(R.id.webvieantidotessheet)
        webviewantidotes.loadUrl("file:///android_asset/antidotes.html")

        // Check if night mode is applied
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Apply night mode if supported
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webviewantidotes.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        webviewantidotes.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }


    private fun showBottomSheetDialogtopdrugs() {
        // Same steps as the SOAP sheet, with the top drugs page.
        val bottomSheetDialog = BottomSheetDialog(requireActivity(),R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.topdrugsbottomsheet, null)
        val webviewtopdrugs = bottomSheetView.findViewById<WebView>(R.id.webviewtopdrugssheet)
        webviewtopdrugs.loadUrl("file:///android_asset/topdrugs.html")

        // Check if night mode is applied
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Apply night mode if supported
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webviewtopdrugs.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        webviewtopdrugs.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }


    private fun showBottomSheetDialogconversions() {
        // Unlike the other sheets, this one is built from requireContext rather than
        // requireActivity; both throw if the fragment is not attached.
        val bottomSheetDialog = BottomSheetDialog(requireContext(),R.style.AppBottomSheetDialogTheme)
        val bottomSheetView = layoutInflater.inflate(R.layout.conversionsbottomsheet, null)
        val webviewconversions = bottomSheetView.findViewById<WebView>(R.id.webviewconversionssheet)
        webviewconversions.loadUrl("file:///android_asset/conversions.html")

        // Check if night mode is applied
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            // Apply night mode if supported
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(webviewconversions.settings, WebSettingsCompat.FORCE_DARK_ON)
            }
        }

        bottomSheetDialog.setContentView(bottomSheetView)
        webviewconversions.isNestedScrollingEnabled = false
        bottomSheetDialog.show()
    }





}
