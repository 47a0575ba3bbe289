/*
 * Returns the text of the clipboard's first item, or null when there is no clip or it has no
 * items.
 */
package com.norvetro.savefrom.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardInterface {

    public static CharSequence getText(Context context) {
        ClipData clip = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // getText can also return null, for an item that holds only a URI or an Intent.
        return clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
    }
}
