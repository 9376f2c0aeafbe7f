/*
 * A RelativeLayout that inflates a layout holding one text and two buttons, binds them with
 * ButterKnife, and lets XML attributes or setters change their texts and click handlers. Every
 * constructor calls init before setupAttrs, so the bound views exist before attribute texts are
 * written into them. The context-only constructor reads no attributes and keeps the layout's own
 * texts.
 */
package ru.renvatra.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.R;

public class RateMenuItemView extends RelativeLayout {

  @BindView(R.id.rate_menu_item_text)
  TextView itemText;

  @BindView(R.id.positive_button)
  Button  positiveButton;

  @BindView(R.id.negative_button)
  Button  negativeButton;

  public RateMenuItemView(Context context) {
    super(context);
    init();
  }

  public RateMenuItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
    setupAttrs(attrs);
  }

  public RateMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
    setupAttrs(attrs);
  }

  /**
   * The four-argument super constructor exists only from API 21, hence the target-API marker.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public RateMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
    setupAttrs(attrs);
  }

  private void init() {
    inflate(getContext(), R.layout.rate_menu_item, this);
    ButterKnife.bind(this);
  }

  private void setupAttrs(AttributeSet attrs) {
    // defStyleAttr and defStyleRes are passed as 0 here, so a style given to the constructor is
    // not used when reading these three attributes.
    TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RateMenuItemView, 0, 0);
    try {
      String text = a.getString(R.styleable.RateMenuItemView_rateText);
      String positiveButtonText = a.getString(R.styleable.RateMenuItemView_ratePositiveText);
      String negativeButtonText = a.getString(R.styleable.RateMenuItemView_rateNegativeText);
      // A missing or empty attribute leaves the text from the inflated layout unchanged.
      if (!TextUtils.isEmpty(text)) {
        itemText.setText(text);
      }
      if (!TextUtils.isEmpty(positiveButtonText)) {
        positiveButton.setText(positiveButtonText);
      }
      if (!TextUtils.isEmpty(negativeButtonText)) {
        negativeButton.setText(negativeButtonText);
      }
    } finally {
      // Recycling in finally returns the TypedArray even if a setText call throws.
      a.recycle();
    }
  }

  /**
   * Replaces any earlier listener; passing null removes it.
   */
  public void setPositiveButtonClickListener(View.OnClickListener clickListener) {
    positiveButton.setOnClickListener(clickListener);
  }

  public void setNegativeClickListener(View.OnClickListener clickListener) {
    negativeButton.setOnClickListener(clickListener);
  }

  public void setItemText(String text) {
    itemText.setText(text);
  }

  public void setPositiveButtonText(String text) {
    positiveButton.setText(text);
  }

  public void setNegativeButtonText(String text) {
    negativeButton.setText(text);
  }
}
