/*
 * A composite view that inflates chat_big_avatar_layout into itself, binds its single ImageView,
 * and then shows either a drawable chosen in XML or an image Picasso loads from a URL. Every
 * constructor runs init first. Only the constructors that receive an AttributeSet go on to
 * setupAttrs, so a view built from code alone keeps whatever image the layout itself sets.
 */
package ru.renvatra.chat.customs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import ru.renvatra.R;

public class ChatBigAvatarView extends LinearLayout {

    @BindView(R.id.big_avatar) ImageView bigAvatarImage;

    public ChatBigAvatarView(Context context) {
        super(context);
        init();
    }

    public ChatBigAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // setupAttrs must follow init because it writes to bigAvatarImage, which stays null until
        // ButterKnife.bind has run.
        setupAttrs(attrs);
    }

    public ChatBigAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setupAttrs(attrs);
    }

    @TargetApi(21)
    public ChatBigAvatarView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setupAttrs(attrs);
    }

    private void setupAttrs(AttributeSet attrs){
        final TypedArray array = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ChatBigAvatarView,
                0, 0);
        try{
            // Without the bigAvatarDrawable attribute the notification drawable is shown, and the
            // zero check only skips values that resolve to no resource.
            int drawableId = array.getResourceId(R.styleable.ChatBigAvatarView_bigAvatarDrawable, R.drawable.ic_notification);
            if (drawableId != 0)
                bigAvatarImage.setImageResource(drawableId);
        } finally {
            // Recycling in finally returns the TypedArray to the theme even if setting the image
            // throws.
            array.recycle();
        }
    }

    private void init(){
        // Passing this as the root attaches the inflated children directly under this
        // LinearLayout.
        inflate(getContext(), R.layout.chat_big_avatar_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * setImage and loadImage run the same Picasso chain; the load is asynchronous, and the bitmap
     * lands in bigAvatarImage once it is fetched.
     */
    public void setImage(String url){
        Picasso.with(getContext())
                .load(url)
                .into(bigAvatarImage);
    }

    public void loadImage(String url){
        Picasso.with(getContext())
                .load(url)
                .into(bigAvatarImage);
    }
}
