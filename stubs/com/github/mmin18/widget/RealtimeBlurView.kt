// Stand-in for RealtimeBlurView of com.github.mmin18:realtimeblurview (not served here). Blurring
// what lies behind is rendering work, so this plain view only draws a translucent overlay over its
// area; the screens fade it through its alpha as they do the real view.
package com.github.mmin18.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class RealtimeBlurView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(0xAAFFFFFF.toInt())
    }
}
