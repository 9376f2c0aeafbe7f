/*
 * Binds the two views of PrintingItemViewHolder to its fields for ButterKnife. The constructor
 * finds each view in the source by id, checks its type and assigns it to the target. unbind nulls
 * both fields and drops the target.
 */
package ru.renvatra.chat.holders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.R;
import ru.renvatra.chat.customs.TextViewWithDotsAnimation;

public class PrintingItemViewHolder_ViewBinding<T extends PrintingItemViewHolder> implements Unbinder {

    protected T target;

    @UiThread
    public PrintingItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or has another type, and the quoted
        // field name goes into that error.
        target.layout = Utils.findRequiredViewAsType(source, R.id.printing_item_layout, "field 'layout'", LinearLayout.class);
        target.textViewWithDotsAnimation = Utils.findRequiredViewAsType(source, R.id.animated_text_view, "field 'textViewWithDotsAnimation'", TextViewWithDotsAnimation.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one sets target to null at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layout = null;
        target.textViewWithDotsAnimation = null;

        this.target = null;
    }
}
