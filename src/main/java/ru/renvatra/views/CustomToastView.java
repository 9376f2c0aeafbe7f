/*
 * A toast-like layout that inflates custom_toast_view into itself and binds four child views with
 * ButterKnife. It can be set up from XML attributes or from a ToastModel. bindModel sets, per
 * toast type, whether the side image and button show and how the message is centred. Click
 * listeners set on this view go to the inner root layout.
 */
package ru.renvatra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.models.ToastModel;

public class CustomToastView extends RelativeLayout {

    @BindView(R.id.toast_view)
    RelativeLayout rootView;

    @BindView(R.id.toast_image)
    ImageView toastImage;

    @BindView(R.id.toast_message)
    TextView toastText;

    @BindView(R.id.toast_button)
    ImageView sendButton;

    public CustomToastView(Context context) {
        super(context);
        init();
    }

    public CustomToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setupAttrs(attrs);
    }

    public CustomToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        setupAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomToastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setupAttrs(attrs);
    }


    /**
     * Inflation must come before ButterKnife.bind, which looks the children up in the inflated
     * layout and fails if one is missing.
     */
    private void init() {
        inflate(getContext(), R.layout.custom_toast_view, this);
        ButterKnife.bind(this);
    }


    /**
     * Reads the optional image and text attributes; the single-argument constructor has no
     * attributes and skips this.
     */
    private void setupAttrs(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomToastView, 0, 0);

        try {
            // With the default of -1, only a positive id sets an image.
            final int imageRes = a.getResourceId(R.styleable.CustomToastView_toastImage, -1);
            if (imageRes > 0) {
                toastImage.setImageResource(imageRes);
            }
            String text = a.getString(R.styleable.CustomToastView_toastText);
            // An empty or absent text keeps whatever the inflated layout shows.
            if (!TextUtils.isEmpty(text)) {
                toastText.setText(text);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if setting a value throws.
            a.recycle();
        }
    }

    public void bindModel(ToastModel toastModel) {
        toastText.setText(toastModel.getMessage());

        // Types other than these two change only the text, leaving visibility and gravity as an
        // earlier call set them.
        switch (toastModel.getType()) {
            case ToastModel.BONUS_TYPE:
                showLeftImage();
                showButton();
                alignTextInView(Gravity.CENTER_VERTICAL);
                setTextViewLayoutGravity(RelativeLayout.CENTER_VERTICAL);
                break;
            case ToastModel.SUCCESS_BUY:
                hideLeftImage();
                hideButton();
                alignTextInView(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
                setTextViewLayoutGravity(RelativeLayout.CENTER_IN_PARENT);
                break;
        }
    }

    /**
     * The inner root receives the listener, not this outer layout.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        rootView.setOnClickListener(onClickListener);
    }

    public void hideLeftImage() {
        toastImage.setVisibility(GONE);
    }

    public void showLeftImage() {
        toastImage.setVisibility(VISIBLE);
    }

    public void hideButton() {
        sendButton.setVisibility(GONE);
    }

    public void showButton() {
        sendButton.setVisibility(VISIBLE);
    }

    public void alignTextInView(int gravity) {
        toastText.setGravity(gravity);
    }

    /**
     * Takes a RelativeLayout verb such as CENTER_VERTICAL and adds it to the message's existing
     * layout params.
     */
    public void setTextViewLayoutGravity(int rule) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toastText.getLayoutParams();
        // addRule accumulates, so CENTER_IN_PARENT from an earlier purchase toast is cleared first.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        params.addRule(rule);
    }
}
