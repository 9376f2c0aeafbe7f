/*
 * A bottom strip for the chat that inflates chat_mode_bottom into itself and exposes its icon,
 * text and VIP button to callers. Every constructor only calls init, so no XML attributes are
 * read. Callers set the icon, text, button visibility and click listener afterwards, and each of
 * these calls relies on init having bound the views first.
 */
package ru.renvatra.chat.customs;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;

public class ChatModeBottom extends LinearLayout {

    @BindView(R.id.chat_bottom_area_icon) ImageView bottomIcon;
    @BindView(R.id.chat_bottom_text) TextView bottomText;
    @BindView(R.id.chat_get_vip_button) Button getVipButton;

    public ChatModeBottom(Context context) {
        super(context);
        init();
    }

    public ChatModeBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatModeBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ChatModeBottom(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.chat_mode_bottom, this);
        // Binding fills the three fields; before it they are null, and every setter below would
        // throw.
        ButterKnife.bind(this);
    }

    public void hideGetVipButton(){
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        getVipButton.setVisibility(GONE);
    }

    public void showGetVipButton(){
        getVipButton.setVisibility(VISIBLE);
    }

    /**
     * Passing a null drawable clears the icon.
     */
    public void setIcon(Drawable icon){
        bottomIcon.setImageDrawable(icon);
    }

    public void setText(String chatBottomText){
        bottomText.setText(chatBottomText);
    }

    /**
     * This only attaches the listener and does not change the button's visibility, which
     * showGetVipButton and hideGetVipButton control separately.
     */
    public void initVipButton(OnClickListener onClickListener){
        getVipButton.setOnClickListener(onClickListener);
    }

}
