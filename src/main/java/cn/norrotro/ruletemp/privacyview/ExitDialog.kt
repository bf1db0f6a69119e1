package cn.norrotro.ruletemp.privacyview

import android.app.Dialog
import android.content.Context
import cn.norrotro.ruletemp.R

/**
 * The exit dialog: btn_exit starts disabled until the host enables it, btn_enter stays.
 */
class ExitDialog(context: Context) : Dialog(context, R.style.ExitThemeDialog) {
    init {
        setContentView(R.layout.dialog_exit)
    }
}
