// Stand-in for androidx.cardview's CardView: a FrameLayout with the content padding and shadow
// bounds that the library reads and sets.
package androidx.cardview.widget

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

class CardView(context: Context) : FrameLayout(context) {
  @JvmField val c = Rect() // content padding
  @JvmField val d = Rect() // shadow bounds

  companion object {
    /** Applies the padding to the view. */
    @JvmStatic
    fun a(card: CardView, left: Int, top: Int, right: Int, bottom: Int) = card.setPadding(left, top, right, bottom)
  }
}
