// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): the chat input: a text field (child 0) and a send button (child 1); ChatLayout sends.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputLayout extends LinearLayout {
    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new EditText(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText(android.R.string.ok);
        addView(send);
    }

    // This input has no capture, file, photo or video actions; the switches change nothing.
    public void disableCaptureAction(boolean disable) {
    }

    public void disableSendFileAction(boolean disable) {
    }

    public void disableSendPhotoAction(boolean disable) {
    }

    public void disableVideoRecordAction(boolean disable) {
    }
}
