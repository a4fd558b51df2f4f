/*
 * Enables Firebase Realtime Database disk persistence at app start, before any database reference
 * is created.
 */
package com.galrevio.pharmapedia

import android.app.Application

import com.google.firebase.database.FirebaseDatabase

class Main : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)
    }
}
