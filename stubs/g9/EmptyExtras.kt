// Stands for androidx.lifecycle.viewmodel.CreationExtras.Empty.
package g9

import androidx.lifecycle.viewmodel.CreationExtras

object EmptyExtras {
    @JvmField
    val empty: CreationExtras = CreationExtras.Empty
}
