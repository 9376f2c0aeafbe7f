/*
 * A composite chat panel holding a big avatar, a caption above it and a tappable send area with
 * gift icons; callers fill its texts and image, attach click and touch listeners, and flip it
 * between two presentations. init inflates the layout, binds the views and precomputes the send
 * area width for each presentation. switchToWannaTalkMode and switchToNormalMode each write the
 * same six properties: two icon visibilities, the background, the send area width, the text's
 * vertical margins and the text's max width. Because of that, either may follow the other and
 * fully replaces its look.
 */
package ru.renvatra.chat.customs;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.utils.ScreenUtils;

public class ChatGiftArea extends LinearLayout {

    /**
     * Send area width in dp for wanna-talk mode; init converts it once, and the same value also
     * caps the text width in that mode.
     */
    public static final int FULL_IMAGEAREA_WIDTH_DP = 314;

    /**
     * The bound fields are not private because the binding class assigns them directly from
     * outside this class.
     */
    @BindView(R.id.big_avatar) ImageView bigAvatarImage;
    @BindView(R.id.send_gift_area) LinearLayout sendGiftLayout;
    @BindView(R.id.gift_image) ImageView giftImage;
    @BindView(R.id.send_gift_text) TextView sendGiftText;
    @BindView(R.id.text_above_big_avatar) TextView textViewAboveBigAvatar;
    @BindView(R.id.send_gift_image) ImageView sendGiftImage;
    @BindView(R.id.icon_meets) ImageView iconMeets;

    /**
     * WRAP_CONTENT, so in normal mode the send area shrinks to fit its content.
     */
    private int sendGiftLayoutWidthInOtherModes;
    /**
     * Computed once at construction from FULL_IMAGEAREA_WIDTH_DP, then reused on every switch to
     * wanna-talk mode.
     */
    private int sendGiftLayoutWidthInWannaTalkMode;

    public ChatGiftArea(Context context) {
        super(context);
        init();
    }

    public ChatGiftArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatGiftArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public ChatGiftArea(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(),R.layout.chat_gift_area_in_gift_mode, this);
        // Binding must come before the width setup and before any public method, since every
        // method dereferences the bound views.
        ButterKnife.bind(this);

        sendGiftLayoutWidthInOtherModes = FrameLayout.LayoutParams.WRAP_CONTENT;
        sendGiftLayoutWidthInWannaTalkMode = ScreenUtils.
                convertDIPToPixels(getContext(), FULL_IMAGEAREA_WIDTH_DP);
    }

    public void setBigAvatarImage(String src){
        Picasso.with(getContext()).load(src).into(bigAvatarImage);
    }

    public void setTextInSendArea(String text){
        sendGiftText.setText(text);
    }

    /**
     * The listener goes on the whole send area layout, not on the text, so a tap anywhere inside
     * it counts.
     */
    public void addOnClickListener(OnClickListener onClickListener){
        sendGiftLayout.setOnClickListener(onClickListener);
    }

    public void setAvatarTouchListener(OnTouchListener onTouchListener){
        bigAvatarImage.setOnTouchListener(onTouchListener);
    }

    public void setTextAboveBigAvatar(String text){
        textViewAboveBigAvatar.setText(text);
    }

    public void showIconMeets(){
        iconMeets.setVisibility(VISIBLE);
    }

    public void hideIconMeets(){
        iconMeets.setVisibility(GONE);
    }

    public void hideGiftImage(){
        giftImage.setVisibility(GONE);
    }

    public void showGiftImage(){
        giftImage.setVisibility(VISIBLE);
    }

    public void hideSendGiftImage(){
        sendGiftImage.setVisibility(GONE);
    }

    public void showSendGiftImage(){
        sendGiftImage.setVisibility(VISIBLE);
    }

    /**
     * ContextCompat and ViewCompat keep the drawable lookup and the background setter working on
     * older API levels.
     */
    public void setSendAreaBackground(@DrawableRes int resId){
        ViewCompat.setBackground(sendGiftLayout,
                ContextCompat.getDrawable(getContext(), resId));
    }

    public void switchToWannaTalkMode(){
        hideGiftImage();
        hideSendGiftImage();
        setSendAreaBackground(R.drawable.green_background_with_shadow);

        // The cast assumes the send area sits inside a FrameLayout in the inflated layout; any
        // other parent makes this throw ClassCastException.
        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)sendGiftLayout.getLayoutParams();
        layoutParams.width = sendGiftLayoutWidthInWannaTalkMode;

        int verticalGap = ScreenUtils.convertDIPToPixels(getContext(), 8);
        // LayoutParams here resolves to LinearLayout.LayoutParams, inherited through this class,
        // so the text's parent must be a LinearLayout. Only the top and bottom margins change;
        // left and right are kept.
        LayoutParams lp = (LayoutParams) sendGiftText.getLayoutParams();
        lp.setMargins(lp.leftMargin, verticalGap, lp.rightMargin, verticalGap);
        // In this mode the text may grow to the full send area width, whereas normal mode caps it
        // at 190 dp.
        sendGiftText.setMaxWidth(sendGiftLayoutWidthInWannaTalkMode);
    }

    public void switchToNormalMode(){
        showGiftImage();
        showSendGiftImage();
        setSendAreaBackground(R.drawable.white_background_with_shadow);

        FrameLayout.LayoutParams layoutParams
                = (FrameLayout.LayoutParams)sendGiftLayout.getLayoutParams();
        layoutParams.width = sendGiftLayoutWidthInOtherModes;

        LayoutParams lp2 = (LayoutParams) sendGiftText.getLayoutParams();
        // Zero vertical margins undo the 8 dp gap that wanna-talk mode adds.
        lp2.setMargins(lp2.leftMargin, 0, lp2.rightMargin, 0);
        sendGiftText.setMaxWidth(ScreenUtils.convertDIPToPixels(getContext(), 190));
    }

}
