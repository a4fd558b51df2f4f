package com.galrevio.pharmapedia.adapters

import android.content.Context
import android.widget.ArrayAdapter
import com.galrevio.pharmapedia.R

/**
 * One tile per letter of the medical abbreviations grid.
 */
class GridViewCustomAdapter(context: Context, data: Array<String>?) :
    ArrayAdapter<String>(context, R.layout.gridviewletter, data ?: arrayOf())
