/*
 * Hosts the main screen. A bottom navigation bar swaps fragments in one container, and the options
 * menu starts the users screen and the settings screen as separate activities.
 */
package com.galrevio.pharmapedia

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.galrevio.pharmapedia.ui.Home.HomeFragment
import com.galrevio.pharmapedia.ui.PodcastsMainFragment
import com.galrevio.pharmapedia.ui.account.AccountSettingsActivity
import com.galrevio.pharmapedia.ui.users.UsersFragmentChat
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Main screen: switches between the home dashboard and the podcasts, and leads to the users list
 * and the account settings.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarmain))
        val navigation = findViewById<BottomNavigationView>(R.id.mainbottomnavigation)
        // Any item other than the podcasts entry shows HomeFragment. Each selection builds a new
        // fragment instead of reusing the one already shown.
        navigation.setOnItemSelectedListener { item ->
            showFragment(if (item.itemId == R.id.navigation_podcasts) PodcastsMainFragment() else HomeFragment())
            true
        }
        // Runs only on first creation, because after a configuration change the fragment manager
        // restores the fragment that was shown and a new home fragment would replace it.
        if (savedInstanceState == null) showFragment(HomeFragment())
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.mainfragmentcontainer, fragment).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_users -> startActivity(Intent(this, UsersFragmentChat::class.java))
            R.id.action_settings -> startActivity(Intent(this, AccountSettingsActivity::class.java))
        }
        // Returns the superclass result even for the items handled above, so they are not reported
        // as consumed.
        return super.onOptionsItemSelected(item)
    }
}
