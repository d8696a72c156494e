// Stand-in for the Tencent IM UI kit (com.tencent.qcloud.tim.uikit): the chat's message list; its setters only style the rows.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageLayout extends RecyclerView {
    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onFileMessageClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> messages = new ArrayList<>();
    private OnItemLongClickListener listener;
    private int nameFontSize = 12, nameFontColor = Color.GRAY, contentFontSize = 14;
    private int leftContentColor = Color.BLACK, rightContentColor = Color.BLACK;
    private int timeFontSize = 10, timeFontColor = Color.GRAY;
    private Drawable leftBubble, rightBubble, timeBubble;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                row.addView(new TextView(parent.getContext()));
                row.addView(new TextView(parent.getContext()));
                row.addView(viewType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ? new ImageView(parent.getContext())
                        : new TextView(parent.getContext()));
                return new ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                bind((LinearLayout) holder.itemView, holder, messages.get(position));
            }

            @Override
            public int getItemViewType(int position) {
                return messages.get(position).getTimMessage().getElemType();
            }

            @Override
            public int getItemCount() {
                return messages.size();
            }
        });
    }

    /** Appends a message and scrolls to it. */
    public void addMessage(MessageInfo info) {
        messages.add(info);
        getAdapter().notifyItemInserted(messages.size() - 1);
        scrollToPosition(messages.size() - 1);
    }

    private void bind(LinearLayout row, ViewHolder holder, MessageInfo info) {
        V2TIMMessage message = info.getTimMessage();
        boolean self = info.isSelf();
        row.setGravity(self ? Gravity.END : Gravity.START);
        TextView time = (TextView) row.getChildAt(0);
        time.setText(DateFormat.format("yyyy-MM-dd HH:mm", message.getTimestamp() * 1000));
        style(time, timeFontSize, timeFontColor, timeBubble);
        TextView name = (TextView) row.getChildAt(1);
        name.setText(message.getSender());
        style(name, nameFontSize, nameFontColor, null);
        // No avatar is drawn, so onUserIconClick fires when the sender's name is tapped, where the
        // kit fires it from the avatar.
        name.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUserIconClick(v, holder.getAdapterPosition(), info);
            }
        });
        View content = row.getChildAt(2);
        if (content instanceof ImageView) {
            ((ImageView) content).setAdjustViewBounds(true);
            ((ImageView) content).setMaxHeight(getResources().getDisplayMetrics().widthPixels / 2);
            ((ImageView) content).setImageURI(Uri.fromFile(new File(info.getDataPath())));
            content.setBackground(copy(self ? rightBubble : leftBubble));
        } else {
            ((TextView) content).setText(message.getTextElem() != null ? message.getTextElem().getText() : "[" + message.getElemType() + "]");
            style((TextView) content, contentFontSize, self ? rightContentColor : leftContentColor, self ? rightBubble : leftBubble);
        }
        content.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMessageLongClick(v, holder.getAdapterPosition(), info);
            }
            return true;
        });
    }

    private static void style(TextView view, int size, int color, Drawable background) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(color);
        view.setBackground(copy(background));
    }

    private static Drawable copy(Drawable drawable) {
        return drawable == null || drawable.getConstantState() == null ? drawable
                : drawable.getConstantState().newDrawable().mutate();
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    // No avatars and no tips rows are shown here, so these setters change nothing.
    public void setAvatarRadius(int radius) {
    }

    public void setAvatarSize(int[] size) {
    }

    public void setTipsMessageBubble(Drawable bubble) {
    }

    public void setTipsMessageFontSize(int size) {
    }

    public void setTipsMessageFontColor(int color) {
    }

    public void setNameFontSize(int size) {
        nameFontSize = size;
    }

    public void setNameFontColor(int color) {
        nameFontColor = color;
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
    }

    public void setChatContextFontSize(int size) {
        contentFontSize = size;
    }

    public void setRightChatContentFontColor(int color) {
        rightContentColor = color;
    }

    public void setLeftChatContentFontColor(int color) {
        leftContentColor = color;
    }

    public void setChatTimeBubble(Drawable bubble) {
        timeBubble = bubble;
    }

    public void setChatTimeFontSize(int size) {
        timeFontSize = size;
    }

    public void setChatTimeFontColor(int color) {
        timeFontColor = color;
    }
}
