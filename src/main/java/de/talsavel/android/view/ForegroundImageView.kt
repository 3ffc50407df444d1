package de.talsavel.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView with a foreground (android:foreground, e.g. a pressed-state ripple over the image),
 * which View draws itself from API 23 on.
 */
class ForegroundImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
