/*
 * A navigation drawer row that inflates its layout into itself and binds the icon, name and
 * counter views with ButterKnife. XML attributes set the initial icon, name and counter, and
 * bindMenuEntity later sets the row's visibility and its count of new events from a MenuEntity.
 * The one-argument constructor skips attributes, so the layout's defaults remain.
 */
package ru.renvatra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;
import ru.renvatra.models.MenuEntity;

public class MenuItemView extends RelativeLayout {

    @BindView(R.id.navigation_drawer_menu_item_counter)
    TextView counterTextView;
    @BindView(R.id.navigation_drawer_menu_item_icon)
    ImageView icon;
    @BindView(R.id.navigation_drawer_menu_item_text)
    TextView nameTextView;

    public MenuItemView(Context context) {
        super(context);
        init();
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // init must run first, because setupAttrs writes to the views that bind assigns.
        setupAttrs(attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setupAttrs(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
        setupAttrs(attrs);
    }

    private void init() {
        inflate(getContext(), R.layout.navigation_drawer_menu_item, this);
        ButterKnife.bind(this);
    }

    protected void setupAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MenuItemView,
                0, 0);

        try {
            // A missing icon falls back to the search icon.
            int icResId = a.getResourceId(R.styleable.MenuItemView_menuIcon, R.drawable.ic_menu_search);
            // The fallback is a real drawable, so this guard only matters when the attribute
            // resolves to id 0.
            if (icResId != 0) {
                icon.setImageResource(icResId);
            }

            String name = a.getString(R.styleable.MenuItemView_menuName);

            if (!TextUtils.isEmpty(name)) {
                nameTextView.setText(name);
            }

            int counter = a.getInt(R.styleable.MenuItemView_menuCounter, 0);
            // Any nonzero attribute value is shown here, including negative ones, whereas
            // bindMenuEntity shows only positive counts.
            if (counter != 0) {
                counterTextView.setText(String.valueOf(counter));
                counterTextView.setVisibility(VISIBLE);
            } else {
                counterTextView.setVisibility(GONE);
            }
        } finally {
            // In a finally block, so the TypedArray is recycled even if setting a view throws.
            a.recycle();
        }

    }

    public void bindMenuEntity(MenuEntity menuEntity) {
        boolean isVisible = menuEntity.isVisible();
        // GONE removes the row from layout rather than only hiding it.
        setVisibility(isVisible ? VISIBLE : GONE);

        int newEventsCount = menuEntity.getNewEvents();
        if (newEventsCount > 0) {
            counterTextView.setText(String.valueOf(newEventsCount));
            counterTextView.setVisibility(VISIBLE);
        } else {
            counterTextView.setVisibility(GONE);
        }
    }
}
