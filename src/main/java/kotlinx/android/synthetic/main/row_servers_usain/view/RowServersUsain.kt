/*
 * Finds a server row's flag, card, name and signal views by id each time one is read, with no
 * caching, so every repeated lookup walks the row's view tree again.
 */
package kotlinx.android.synthetic.main.row_servers_usain.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.beldatra.ajivpn.R
import soup.neumorphism.NeumorphCardView

val View.ivFlag: ImageView get() = findViewById(R.id.ivFlag)
val View.neuRoot: NeumorphCardView get() = findViewById(R.id.neuRoot)
val View.tvServerName: TextView get() = findViewById(R.id.tvServerName)
val View.ivSignalScore: ImageView get() = findViewById(R.id.ivSignalScore)
