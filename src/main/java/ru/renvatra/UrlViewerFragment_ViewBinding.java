/*
 * Connects UrlViewerFragment's four view fields to the views of its inflated layout and clears
 * them again. The constructor looks up each id under the source view and casts the view to the
 * field's type. unbind sets the same fields back to null and forgets the target, so each binding
 * can be cleared only once.
 */
package ru.renvatra;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.renvatra.views.CustomToastView;

public class UrlViewerFragment_ViewBinding<T extends UrlViewerFragment> implements Unbinder {
    protected T target;

    @UiThread
    public UrlViewerFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing, and the quoted description names the
        // field in the error.
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.complexToast = Utils.findRequiredViewAsType(source, R.id.complex_toast_in_viewer, "field 'complexToast'", CustomToastView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.url_viewer_root_view, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        target.toolbar = null;
        target.complexToast = null;
        target.rootView = null;

        this.target = null;
    }
}
