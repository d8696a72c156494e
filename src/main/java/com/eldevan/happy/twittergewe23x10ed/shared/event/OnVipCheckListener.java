/*
 * Reports a VIP result, or a share or buy-VIP click with its dialog.
 */
package com.eldevan.happy.twittergewe23x10ed.shared.event;

import android.content.DialogInterface;

public interface OnVipCheckListener {
    void onIsVIP();

    void onShareClick(DialogInterface dialogInterface);

    void onBuyVIPClick(DialogInterface dialogInterface);
}
