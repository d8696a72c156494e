// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): a group chat showing the group's messages and an input that sends through the IM SDK.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevan.happy.twittergewe23x10ed.R;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.NoticeLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;

/**
 * Built from plain views in code, it handles only text sent to a group, with messages taken from
 * that group's history and, while attached, from the message listener.
 */
public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final TextView title;
    private final NoticeLayout noticeLayout;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private ChatInfo chatInfo;

    private final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (chatInfo != null && TextUtils.equals(chatInfo.getId(), msg.getGroupID())) {
                post(() -> messageLayout.addMessage(new MessageInfo(msg)));
            }
        }
    };

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context, null);
        titleBar.setId(R.id.chat_title_bar);
        titleBar.addView(title = new TextView(context));
        addView(titleBar);
        addView(noticeLayout = new NoticeLayout(context, null));
        addView(messageLayout = new MessageLayout(context, null), new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        FrameLayout inputFrame = new FrameLayout(context);
        inputFrame.addView(inputLayout = new InputLayout(context, null),
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(inputFrame);
    }

    /** Sets up the default behaviour: the input's button sends its text to this chat's group. */
    public void initDefault() {
        noticeLayout.alwaysShow(false);
        // Only text sending is wired, using the input's first child as the text field and its
        // second as the send button.
        EditText text = (EditText) inputLayout.getChildAt(0);
        inputLayout.getChildAt(1).setOnClickListener(v -> {
            if (chatInfo == null || TextUtils.isEmpty(text.getText())) {
                return;
            }
            V2TIMMessage message = V2TIMManager.getMessageManager().createTextMessage(text.getText().toString());
            V2TIMManager.getMessageManager().sendMessage(message, null, chatInfo.getId(),
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, null, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage sent) {
                            messageLayout.addMessage(new MessageInfo(sent));
                            text.setText("");
                        }

                        @Override
                        public void onError(int code, String desc) {
                            ToastUtil.toastLongMessage(desc);
                        }
                    });
        });
    }

    /** Shows the chat's name and its group's stored messages, oldest first. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        title.setText(chatInfo.getChatName());
        // Loads at most 100 messages, once, with no paging of older ones.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), 100, null,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        for (int i = messages.size() - 1; i >= 0; i--) {
                            messageLayout.addMessage(new MessageInfo(messages.get(i)));
                        }
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        super.onDetachedFromWindow();
    }

    public NoticeLayout getNoticeLayout() {
        return noticeLayout;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }
}
