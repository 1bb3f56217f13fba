/*
 * Decides whether a cropped image file goes on to background removal. The provider comes from
 * preferences: "local" maps to "local", and any other value maps to "backgroundCut". Business
 * subscribers ("Y") always proceed. Other users proceed only while they have credits left, and
 * otherwise get the upgrade dialog.
 */
package com.telrefen.view.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

suspend fun EditCustomTemplateActivity.bgRemoveCoroutine(cropFilePath: String) {
    val file = File(cropFilePath)
    when (prefsUtils?.bgRemoveProvider!!) {
        "local" -> {
            if (prefsUtils?.isBusinessSubscribe != "Y") {
                // For example, used 3 with credit "5" proceeds, while used 5 with credit "5" shows
                // the dialog.
                if (prefsUtils?.usedBgRemoveCredit!! < prefsUtils?.bgRemoveCredit!!.toInt()) {
                    removeBackgroundFromImage(file, "local")
                } else {
                    // The dialog is launched on the main dispatcher because it touches UI.
                    GlobalScope.launch(Dispatchers.Main) {
                        showUpgradeDialogBG()
                    }
                }
            } else {
                removeBackgroundFromImage(file, "local")
            }
        }
        else -> {
            if (prefsUtils?.isBusinessSubscribe == "Y") {
                removeBackgroundFromImage(file, "backgroundCut")
            } else {
                if (prefsUtils?.usedBgRemoveCredit!! < prefsUtils?.bgRemoveCredit!!.toInt()) {
                    removeBackgroundFromImage(file, "backgroundCut")
                } else {
                    GlobalScope.launch(Dispatchers.Main) {
                        showUpgradeDialogBG()
                    }
                }
            }
        }

    }
}
