package norvinia.cryptoplay.ui.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The app's list rows. */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
