package com.galrevio.pharmapedia.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.galrevio.pharmapedia.R

/**
 * One row per string, in the order given, for the reference lists (classifications, first aid,
 * lab values, mechanisms).
 */
class customAdapterThemeClassifications(context: Context?, data: Array<String>) :
    ArrayAdapter<String>(context!!, R.layout.listrowclassifications, data)
