package com.galverix.gps.note;

import android.app.Dialog;
import android.content.Context;

/**
 * The file-choosing dialog AltimeterPressureActivity keeps a field for; files are picked through
 * the system chooser, so it adds nothing to a plain Dialog.
 */
public class ChoiseFileDialog extends Dialog {
    public ChoiseFileDialog(Context context) {
        super(context);
    }
}
