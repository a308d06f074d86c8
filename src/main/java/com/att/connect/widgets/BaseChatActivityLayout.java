/*
 * Base layout for the chat screen: a pager of chat pages plus a footer holding the reply box and
 * send button, which can be swapped for a warning line. Views are bound in onFinishInflate, so
 * every method that uses them needs inflation to have finished. Subclasses supply the status bar
 * and may override the empty audio hooks.
 */
package com.att.connect.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.connect.ChatPagerAdapter;
import com.att.connect.R;

import engine.com.att.connect.ParticipantManager;

public abstract class BaseChatActivityLayout extends LinearLayout
{
    private EditText messageTxt;

    private View sendButton;

    private View footer;

    private TextView footerWarnNotification;

    private ViewPager chatPager;

    protected Menu optionsMenu;

    public BaseChatActivityLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    protected void onFinishInflate()
    {
        super.onFinishInflate();
        chatPager = (ViewPager) findViewById(R.id.chat_pager);
        messageTxt = (EditText) findViewById(R.id.reply_text);
        sendButton = findViewById(R.id.send_button);
        footer = findViewById(R.id.footer);
        footerWarnNotification = (TextView) findViewById(R.id.footer_alert);

    }

    /**
     * Hides the reply footer and shows the warning text in its place; showFooterView reverses
     * this.
     */
    public void showWarning(int resId)
    {
        footer.setVisibility(View.GONE);
        footerWarnNotification.setText(resId);
        footerWarnNotification.setVisibility(View.VISIBLE);
    }

    public void showFooterView()
    {
        footer.setVisibility(View.VISIBLE);
        footerWarnNotification.setVisibility(View.GONE);
        // Send is enabled only when the reply box holds text, so restoring the footer over an
        // empty box leaves it disabled.
        setSendButtonEnabled(messageTxt.getText().length() != 0);
    }

    public void addMessageTextChangedListener(TextWatcher textWatcher)
    {
        messageTxt.addTextChangedListener(textWatcher);
    }

    public void setMenu(Menu menu)
    {
        // The menu is only assigned once.
        if (optionsMenu == null)
        {
            optionsMenu = menu;
        }
    }

    /**
     * May return null, in which case updateStatusBar does nothing.
     */
    protected abstract StatusBarWidget getStatusBar();

    public final View getFooter()
    {
        return footer;
    }


    public void setChatAdapter(ChatPagerAdapter chatPagerAdapter)
    {
        chatPager.setAdapter(chatPagerAdapter);
    }


    public void setOnChatPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener)
    {
        chatPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Reads the adapter's item count, so setChatAdapter must have been called first.
     */
    public void setCurrentChat(int chat)
    {
        new StringBuilder().append("setting chat view pager to item ").append(chat).append(". count=").append(chatPager.getAdapter().getCount()).toString();
        chatPager.setCurrentItem(chat);
    }

    public Editable getMessageText()
    {
        return messageTxt.getText();
    }

    public void setMessageText(String text)
    {
        messageTxt.setText(text);
    }

    /**
     * True once the reply wraps past two lines.
     */
    public boolean needResizeFooter()
    {
        return messageTxt.getLineCount() > 2;
    }


    public void setSendButtonEnabled(boolean enabled)
    {
        sendButton.setEnabled(enabled);
    }


    /**
     * setOnSendClick and sendButtonSetOnClickListener fill the same listener slot, so whichever
     * runs last wins.
     */
    public void setOnSendClick(OnClickListener listener)
    {
        sendButton.setOnClickListener(listener);
    }

    public void setAudioButton(int iconResId)
    {
        // Implement anything on overriding method
    }

    public void setAudioStateViewOnClickAction(OnClickListener pttRequestLstenr)
    {
        // Implement anything on overriding method
    }

    public void updateStatusBar(int hearingAudioServiceResId, ParticipantManager.SpeakerInfo speaker, boolean isAudioMute)
    {
        StatusBarWidget statusBar = getStatusBar();
        if (statusBar != null)
        {
            statusBar.update(hearingAudioServiceResId, speaker, isAudioMute);
        }
    }

    public void sendButtonSetOnClickListener(OnClickListener listener)
    {
        sendButton.setOnClickListener(listener);
    }

}
