/*
 * The navigation drawer header, showing an avatar, a nickname, a popularity icon and a settings
 * button. Constructors inflate the header layout and bind views, and the attribute constructors
 * read the MenuItemView styleable. bindUserModel fills the header from a UserModel: it loads the
 * avatar with Picasso, sets the nickname and picks a battery icon for the popularity level. The
 * getters expose the settings button and the left area so callers can attach their own handling.
 */
package ru.renvatra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ru.renvatra.R;
import ru.renvatra.models.UserModel;
import ru.renvatra.utils.MessageDisplayer;

import timber.log.Timber;

public class MenuUserView extends RelativeLayout {

    @BindView(R.id.navigation_drawer_header_avatar)
    ImageView avatarImageView;

    @BindView(R.id.navigation_drawer_header_popularity)
    TextView popularityTextView;

    @BindView(R.id.navigation_drawer_header_username)
    TextView nameTextView;

    @BindView(R.id.navigation_drawer_header_settings)
    ImageView settingsBtn;

    @BindView(R.id.navigation_drawer_header_left_area)
    LinearLayout headerLeftArea;

    public MenuUserView(Context context) {
        super(context);
        init();
    }

    public MenuUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setupAttrs(attrs);
    }

    public MenuUserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setupAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuUserView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setupAttrs(attrs);
    }

    private void init() {
        inflate(getContext(), R.layout.navigation_drawer_header, this);
        ButterKnife.bind(this);
    }

    /**
     * Reads the R.styleable.MenuItemView attributes, using menuIcon as the avatar and menuName as
     * the name. A missing avatar keeps the placeholder.
     */
    protected void setupAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MenuItemView,
                0, 0);

        try {
            int icResId = a.getResourceId(R.styleable.MenuItemView_menuIcon, R.drawable.avatar_placeholder);
            if (icResId != 0) {
                avatarImageView.setImageResource(icResId);
            }

            String name = a.getString(R.styleable.MenuItemView_menuName);
            if (!TextUtils.isEmpty(name)) {
                nameTextView.setText(name);
            }
        } finally {
            a.recycle();
        }

    }

    public void bindUserModel(UserModel userModel) {
        String avatarLink = userModel.getAvatar();
        // An empty link starts no load and the current image stays. Picasso loads asynchronously,
        // showing the placeholder meanwhile and on failure. The callback only logs.
        if (!TextUtils.isEmpty(avatarLink)) {
            Picasso.with(getContext())
                    .load(avatarLink)
                    .placeholder(R.drawable.avatar_placeholder)
                    .error(R.drawable.avatar_placeholder)
                    .into(avatarImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Timber.w("success loading");
                        }

                        @Override
                        public void onError() {
                            Timber.w("error loading");
                        }
                    });
        }

        String nickname = userModel.getNick();
        // An empty nickname keeps whatever name is already shown.
        if (!TextUtils.isEmpty(nickname)) {
            nameTextView.setText(nickname);
        }

        int popularityValue = userModel.getPopularity();
        // Negative values are skipped, leaving the current icon in place.
        if (popularityValue > -1) {
            bindPopularity(popularityValue);
        }
    }

    /**
     * Level 1 maps to middle and 2 to high. Any other value, such as 0 or 3, gets the low icon.
     * The icon is set as the right compound drawable at its own size, and the text is left
     * unchanged.
     */
    private void bindPopularity(int popularityValue) {
        int iconResId;
        if (popularityValue == 1) {
            iconResId = R.drawable.icon_battery_middle;
        } else if (popularityValue == 2) {
            iconResId = R.drawable.icon_battery_high;
        } else {
            iconResId = R.drawable.icon_battery_low;
        }

        popularityTextView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, ContextCompat.getDrawable(getContext(), iconResId), null);
    }

    /**
     * Bound by ButterKnife to the settings view, and it only shows a toast.
     */
    @OnClick(R.id.navigation_drawer_header_settings)
    public void onSettingsClick() {
        MessageDisplayer.showToast("Settings");
    }

    public ImageView getSettingsBtn() {
        return settingsBtn;
    }

    public LinearLayout getHeaderLeftArea() {
        return headerLeftArea;
    }
}
