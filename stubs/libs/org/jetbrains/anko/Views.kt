// Stand-in for Anko (not served here): the TextView colour helper WardrobeSectionAdapter calls.
package org.jetbrains.anko

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun TextView.setTextColorResource(@ColorRes colorId: Int) = setTextColor(ContextCompat.getColor(context, colorId))
