/*
 * Shows one web page inside a fragment hosted by MainActivity, with its own toolbar, a spinner in
 * the options menu and an overlay toast. The page address comes in through the arguments bundle
 * built by getInstance and is read when the view is created. Binding then fills the view fields,
 * the toolbar is installed on the activity, and the WebView is configured and loaded. A
 * UrlViewerScreenController built over the root layout is shared by the page's JavaScript bridge
 * and the WebViewClient. Later pages replace the current one through openNewUrl, and
 * showComplexToast shows a timed message over the content.
 */
package ru.renvatra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.renvatra.io.WebViewClient;
import ru.renvatra.io.WebViewJavaScriptInterface;
import ru.renvatra.models.ToastModel;
import ru.renvatra.utils.ApiUrlGenerator;
import ru.renvatra.utils.RenvatraFragmentController;
import ru.renvatra.views.CustomToastView;
import ru.renvatra.views.main.UrlViewerScreenController;

public class UrlViewerFragment extends Fragment {
    /**
     * Bundle key under which getInstance stores the page address and onCreateView reads it back.
     */
    private static final String URL_ARG = "url";
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.complex_toast_in_viewer)
    CustomToastView complexToast;
    @BindView(R.id.url_viewer_root_view)
    RelativeLayout rootView;

    /**
     * Host activity, set in onAttach and cleared in onDetach; the toolbar, menu and WebView setup
     * all dereference it, so they only work while the fragment is attached.
     */
    private MainActivity ownerActivity;
    /**
     * Address most recently loaded: first the argument value, then whatever openNewUrl was given.
     */
    private String url;


    /**
     * Puts the address in the arguments bundle, which the framework keeps when it recreates the
     * fragment, instead of passing it to a constructor.
     */
    public static UrlViewerFragment getInstance(String url) {
        UrlViewerFragment fragment = new UrlViewerFragment();
        Bundle args = new Bundle();
        args.putString(URL_ARG, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at once for any other host, and the exception is rethrown with a message
        // naming the required activity.
        try {
            ownerActivity = (MainActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("UrlViewerFragment can be used only with MainActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getArguments() is null for an instance not created through getInstance, which would make
        // this line throw.
        url = getArguments().getString(URL_ARG);
        View view = inflater.inflate(R.layout.fragment_url_viewer, container, false);
        // Fills the four @BindView fields from the inflated layout; initToolbar and initWebView
        // read those fields, so binding must happen first.
        ButterKnife.bind(this, view);
        initToolbar();
        initWebView();
        return view;
    }

    private void initToolbar() {
        // The toolbar becomes the activity's action bar, and setHasOptionsMenu makes the framework
        // call onCreateOptionsMenu for this fragment.
        ownerActivity.setSupportActionBar(toolbar);
        setHasOptionsMenu(true);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setTitle(R.string.payment);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation goes to the shared fragment controller, not to the activity.
                RenvatraFragmentController.getInstance().onBackPressed();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        ownerActivity = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ownerActivity.getMenuInflater().inflate(R.menu.url_viewer_menu, menu);
        // An indeterminate ProgressBar becomes the menu item's view so a spinner shows in the
        // toolbar; findItem returns null if the menu resource lacks that id, and setActionView
        // would then throw.
        ProgressBar progressBar = new ProgressBar(ownerActivity);
        progressBar.setIndeterminate(true);
        MenuItem item = menu.findItem(R.id.viewer_progress_bar);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // The drawable can be null, so the white SRC_IN tint, which keeps the drawable's shape but
        // replaces its colour, is applied only when a drawable is present.
        if (progressDrawable != null)     progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        item.setActionView(progressBar);
        item.setVisible(true);
    }

    public void initWebView() {
        // One controller instance goes to both the JavaScript interface and the WebViewClient, so
        // page callbacks and navigation events act on the same screen state.
        final UrlViewerScreenController controller =
                new UrlViewerScreenController(rootView, ownerActivity);
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setAppCacheEnabled(true);
        // JavaScript and DOM storage are needed by the page and by the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        // The user agent is replaced through ApiUrlGenerator only when it does not contain the
        // BbApp marker.
        if (!settings.getUserAgentString().contains("BbApp"))
            ApiUrlGenerator.setNewUserAgent(settings, getActivity().getApplicationContext());
        settings.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes the WebView fetch each resource from the network instead of its
        // cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebChromeClient(new WebChromeClient());
        // Exposes the bridge to page scripts as the global JSInterface; it is registered before
        // loadUrl so the first page already sees it.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(controller, null), "JSInterface");
        webView.setWebViewClient(new WebViewClient(controller));
        webView.setBackgroundColor(ContextCompat.getColor(ownerActivity, R.color.white));
        // Starts loading the address that onCreateView took from the arguments.
        webView.loadUrl(url);
    }

    /**
     * Needs a created view, because webView is null until onCreateView has bound it.
     */
    public void openNewUrl(String url) {
        this.url = url;
        webView.loadUrl(url);
    }

    /**
     * The toast is filled and shown at once on the calling thread, so call this on the main
     * thread. Hiding is posted to the main looper after model.getHideTime() milliseconds; for
     * example, 3000 hides it three seconds later.
     */
    public void showComplexToast(final ToastModel model) {
        complexToast.bindModel(model);
        complexToast.setVisibility(View.VISIBLE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                complexToast.setVisibility(View.GONE);
            }
        }, model.getHideTime());
    }
}
