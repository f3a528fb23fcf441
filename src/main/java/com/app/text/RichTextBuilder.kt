/*
 * Gathers pieces in a SpannableStringBuilder, so spans on appended text are kept; the TextView
 * changes only when create runs.
 */
package com.app.text

import android.text.SpannableStringBuilder
import android.widget.TextView

/**
 * Builds a text piece by piece and sets it on the TextView with create().
 */
class RichTextBuilder private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()

    /**
     * Returns this so that appends can be chained.
     */
    fun append(text: CharSequence): RichTextBuilder {
        builder.append(text)
        return this
    }

    fun create() {
        textView.text = builder
    }

    companion object {
        fun with(textView: TextView) = RichTextBuilder(textView)
    }
}
