/*
 * Shows a queue of promotion pages one after another in a styled web view screen, then finishes.
 * The queue arrives as a parcelable list inside the "wrapper" bundle extra, and showNext moves
 * index through it. When the queue runs out, showNext reports completion to WebViewServiceImpl. A
 * template link tapped in the web content pushes the current page onto the pages stack and shows a
 * derived page; back pops that stack. Every page goes through display, which builds the screen
 * from LayoutConfigurationManager settings and then applies any per-promotion frame JSON on top.
 * Any failure in that build ends the whole queue with an exception callback.
 */
package com.linecorp.pion.promotion.internal.channel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.TextView;

import com.linecorp.pion.promotion.Promotion;
import com.linecorp.pion.promotion.internal.data.Constants;
import com.linecorp.pion.promotion.internal.data.Res;
import com.linecorp.pion.promotion.internal.imagecache.ImageCacheManager;
import com.linecorp.pion.promotion.internal.model.Frame;
import com.linecorp.pion.promotion.internal.model.WebViewParam;
import com.linecorp.pion.promotion.internal.model.layout.Checkbox;
import com.linecorp.pion.promotion.internal.model.layout.Component;
import com.linecorp.pion.promotion.internal.model.layout.Container;
import com.linecorp.pion.promotion.internal.model.layout.Label;
import com.linecorp.pion.promotion.internal.model.layout.Layout;
import com.linecorp.pion.promotion.internal.network.NetworkManager;
import com.linecorp.pion.promotion.internal.service.WebViewServiceImpl;
import com.linecorp.pion.promotion.internal.ui.CustomConstraintLayout;
import com.linecorp.pion.promotion.internal.ui.WebViewFrameLayout;
import com.linecorp.pion.promotion.internal.util.LayoutConfigurationManager;
import com.linecorp.pion.promotion.internal.util.LinkActionManager;
import com.linecorp.pion.promotion.internal.util.LocalizationHelper;
import com.linecorp.pion.promotion.internal.util.PionPRWebUIEventHandlerManager;
import com.linecorp.pion.promotion.internal.util.UITools;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;

public class NavigationActivity extends Activity {
    private static final String TAG = "PION_Navigation";

    /**
     * Queue of pages to show; stays null when the intent has no wrapper bundle, and then showNext
     * finishes at once.
     */
    private ArrayList<WebViewParam> webViewParams;
    /**
     * Page currently on screen, derived pages included; showNext reads it to decide what the hide
     * checkbox applies to.
     */
    private WebViewParam current;
    /**
     * Stack of pages left by following template links within the current promotion; back pops it,
     * and moving to the next promotion clears it.
     */
    private final ArrayList<WebViewParam> pages = new ArrayList<>();
    /**
     * Checkbox of the layout now set as content; it is looked up again on every show, because
     * setContentView replaces all views.
     */
    private CheckBox checkbox;
    /**
     * Starts at -1, so the first showNext increments it to 0 and shows the first queued page.
     */
    private int index = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle wrapper = getIntent().getBundleExtra("wrapper");
        webViewParams = wrapper == null ? null : wrapper.<WebViewParam>getParcelableArrayList("webViewParams");
        // The image cache must exist before applyFrame asks it for drawables.
        ImageCacheManager.createInstance(getApplicationContext());
        showNext();
    }

    @Override
    public void onBackPressed() {
        // With no derived page to return to, back behaves like the close button and moves on to
        // the next promotion.
        if (pages.isEmpty()) {
            showNext();
        } else {
            // The previous page is rebuilt from its parameters, so its web view reloads from the
            // URL rather than restoring its former state.
            display(pages.remove(pages.size() - 1));
        }
    }

    private void showNext() {
        // The hide request names the placement and promotion of the page being left, so it must
        // run before current changes.
        if (current != null && checkbox.isChecked()) {
            WebViewServiceImpl.getInstance().setHide(current.getPlacement(), current.getPromotionId());
        }
        // Derived-page history belongs only to the promotion being left.
        pages.clear();
        index++;
        // With two queued pages, index goes 0 and 1 for display, and the third call reaches 2,
        // which equals the size, so the activity reports completion and finishes.
        if (webViewParams == null || index >= webViewParams.size()) {
            WebViewServiceImpl.getInstance().navigationFinishCallback();
            finish();
            return;
        }
        display(webViewParams.get(index));
    }

    private void display(WebViewParam param) {
        // Any exception from building a page ends the whole activity, so the pages still queued
        // are never shown.
        try {
            show(param);
        } catch (Exception e) {
            Log.e(TAG, "failed to show promotion", e);
            WebViewServiceImpl.getInstance().navigationFinishCallbackWithException(e);
            finish();
        }
    }

    private void show(WebViewParam param) throws Exception {
        LayoutConfigurationManager config = LayoutConfigurationManager.sharedInstance();
        // The layout configuration is loaded lazily, on the first page that needs it.
        if (config.getLayoutConfigure() == null) {
            config.initConfig(this);
        }
        // valueOf throws on an unknown frame type name; display catches it.
        Promotion.FrameType frameType = Promotion.FrameType.valueOf(param.getFrameType());
        UITools tools = new UITools(this);
        // The layout resource depends on both the frame type and the orientation, and replacing
        // the content view discards every view and listener of the previous page.
        setContentView(tools.getLayoutId(frameType, Promotion.Orientation.valueOf(param.getOrientation())));
        current = param;

        // Layout configuration is applied container by container, from the outer window inward;
        // only the frame and web view containers also get corners and borders.
        Layout layout = config.getLayoutConfigure().getLayout(frameType);
        fill(config, findViewById(tools.getId(Res.Ids.promotion_window)), layout.getWindow());
        CustomConstraintLayout frame = findViewById(tools.getId(Res.Ids.promotion_frame));
        fill(config, frame, layout.getRoot());
        config.setCornerWithBorder(frame, layout.getRoot());
        WebViewFrameLayout webViewFrame = findViewById(tools.getId(Res.Ids.promotion_webview_framelayout));
        fill(config, webViewFrame, layout.getWebView());
        config.setCornerWithBorder(webViewFrame, layout.getWebView());
        fill(config, findViewById(tools.getId(Res.Ids.promotion_header)), layout.getHeader());
        fill(config, findViewById(tools.getId(Res.Ids.promotion_footer)), layout.getFooter());
        View close = findViewById(tools.getId(Res.Ids.promotion_btn_close));
        config.setImage(this, close, layout.getCloseButton().getImage());
        place(config, close, layout.getCloseButton());
        View back = findViewById(tools.getId(Res.Ids.promotion_btn_back));
        config.setImage(this, back, layout.getBackButton().getImage());
        place(config, back, layout.getBackButton());
        // The back button appears only on pages reached through a template link;
        // Boolean.TRUE.equals treats a null flag as false.
        back.setVisibility(Boolean.TRUE.equals(param.getIsDerived()) ? View.VISIBLE : View.GONE);
        View titleImage = findViewById(tools.getId(Res.Ids.promotion_header_title_image));
        config.setImage(this, titleImage, layout.getTitleImage().getImage());
        place(config, titleImage, layout.getTitleImage());

        Label label = layout.getTitleLabel();
        TextView title = findViewById(tools.getId(Res.Ids.promotion_header_text));
        title.setText(label.getText());
        setTextStyle(title, label.getTextColor(), label.getTextStyle());
        // A text size of zero means unset, so the layout's own size stays in place.
        if (label.getTextSize() != 0) {
            title.setTextSize(label.getTextSize());
        }
        place(config, title, label);
        Checkbox showCheckbox = layout.getShowCheckbox();
        checkbox = findViewById(tools.getId(Res.Ids.promotion_checkbox));
        // When the layout gives no checkbox text, a localized title for the page's language is
        // used.
        checkbox.setText(showCheckbox.getText() != null ? showCheckbox.getText() : LocalizationHelper.CheckBoxTitle(param.getLanguage()));
        setTextStyle(checkbox, showCheckbox.getTextColor(), showCheckbox.getTextStyle());
        place(config, checkbox, showCheckbox);
        // Frame JSON is applied after the layout configuration, so any value it sets overrides the
        // configured one.
        applyFrame(tools, param.getFrameJson());

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close also marks the promotion hidden when the checkbox is checked, because
                // showNext checks it.
                showNext();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebView webView = findViewById(tools.getId(Res.Ids.promotion_webview));
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true from handleLink keeps the web view from loading the URL itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleLink(Uri.parse(url));
            }
        });
        // JavaScript alert, confirm and prompt dialogs are all forwarded to the registered web UI
        // handler.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return handleWebUIEvent(Constants.PRWebEventAlert, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return handleWebUIEvent(Constants.PRWebEventConfirm, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return handleWebUIEvent(Constants.PRWebEventPrompt, message, result);
            }
        });
        // The phase is upper-cased with the English locale so it matches the enum constant names
        // whatever the device locale is; an unknown phase throws, and display catches it.
        webView.loadUrl(NetworkManager.getInstance().getWebViewUrl(
                Promotion.Phase.valueOf(param.getPhase().toUpperCase(Locale.ENGLISH)), param.getWebViewReq()));
    }

    /**
     * Applies optional per-promotion overrides from frame JSON. An empty or unparseable string
     * leaves the configured layout untouched, and each setter skips values that are empty, so only
     * the fields actually present take effect.
     */
    private void applyFrame(UITools tools, String frameJson) {
        if (TextUtils.isEmpty(frameJson)) {
            return;
        }
        Frame frame;
        try {
            frame = new Frame(frameJson);
        } catch (JSONException e) {
            Log.w(TAG, "promotion frame is not JSON: " + frameJson);
            return;
        }
        setColor(findViewById(tools.getId(Res.Ids.promotion_window)), frame.getWindowBackgroundColor());
        View root = findViewById(tools.getId(Res.Ids.promotion_frame));
        setColor(root, frame.getFrameBackgroundColor());
        setBackground(root, frame.getBackgroundImage());
        // Each side passes the view's current padding alongside the frame value to
        // getDefaultPixel.
        root.setPadding(tools.getDefaultPixel(root.getPaddingLeft(), frame.getBackgroundPaddingLeft()),
                tools.getDefaultPixel(root.getPaddingTop(), frame.getBackgroundPaddingTop()),
                tools.getDefaultPixel(root.getPaddingRight(), frame.getBackgroundPaddingRight()),
                tools.getDefaultPixel(root.getPaddingBottom(), frame.getBackgroundPaddingBottom()));
        setMargins(tools, root, frame.getBackgroundMarginLeft(), frame.getBackgroundMarginTop(),
                frame.getBackgroundMarginRight(), frame.getBackgroundMarginBottom());
        View header = findViewById(tools.getId(Res.Ids.promotion_header));
        setColor(header, frame.getHeaderBackgroundColor());
        // Only the top and bottom header padding come from the frame; left and right keep the
        // view's current values.
        header.setPadding(header.getPaddingLeft(),
                tools.getDefaultPixel(header.getPaddingTop(), frame.getHeaderPaddingTop()),
                header.getPaddingRight(),
                tools.getDefaultPixel(header.getPaddingBottom(), frame.getHeaderPaddingBottom()));
        setMargins(tools, header, null, null, null, frame.getHeaderMarginBottom());
        View footer = findViewById(tools.getId(Res.Ids.promotion_footer));
        setBackground(footer, frame.getFooterBackgroundImage());
        setMargins(tools, footer, null, frame.getFooterMarginTop(), null, null);

        TextView title = findViewById(tools.getId(Res.Ids.promotion_header_text));
        if (!TextUtils.isEmpty(frame.getTitleText())) {
            title.setText(frame.getTitleText());
        }
        setTextStyle(title, frame.getTitleTextColor(), null);
        View titleImage = findViewById(tools.getId(Res.Ids.promotion_header_title_image));
        setBackground(titleImage, frame.getTitleImage());
        tools.setSize(titleImage, null, frame.getTitleImageHeight());
        View close = findViewById(tools.getId(Res.Ids.promotion_btn_close));
        setBackground(close, frame.getCloseButtonImage());
        tools.setSize(close, frame.getCloseButtonImageWidth(), frame.getCloseButtonImageHeight());
        setMargins(tools, close, null, frame.getCloseMarginTop(), frame.getCloseMarginRight(), null);
        View back = findViewById(tools.getId(Res.Ids.promotion_btn_back));
        setBackground(back, frame.getBackButtonImage());
        setMargins(tools, back, frame.getBackMarginLeft(), null, null, null);

        setTextStyle(checkbox, frame.getCheckboxTextColor(), null);
        setMargins(tools, checkbox, frame.getCheckMarginLeft(), null, null, null);
        // Custom checkbox images are used if at least one URL is given. Both states first wrap the
        // existing button drawable, so a state whose image is missing or still loading keeps the
        // original look.
        if (!TextUtils.isEmpty(frame.getCheckboxCheckedImage()) || !TextUtils.isEmpty(frame.getCheckboxUncheckedImage())) {
            InsetDrawable checked = new InsetDrawable(checkbox.getButtonDrawable(), 0);
            InsetDrawable unchecked = new InsetDrawable(checkbox.getButtonDrawable(), 0);
            StateListDrawable states = new StateListDrawable();
            // The checked state must be added first, because StateListDrawable picks the first
            // matching entry and the empty state set matches everything.
            states.addState(new int[]{android.R.attr.state_checked}, checked);
            states.addState(new int[0], unchecked);
            // The state list is put in a single-layer LayerDrawable so its size can be set from
            // the frame width and height, with -1 passed as the default.
            LayerDrawable box = new LayerDrawable(new Drawable[]{states});
            box.setLayerSize(0, tools.getDefaultPixel(-1, frame.getCheckboxImageWidth()),
                    tools.getDefaultPixel(-1, frame.getCheckboxImageHeight()));
            checkbox.setButtonDrawable(box);
            // Images load asynchronously into the wrappers that are already installed as the
            // button drawable.
            setDrawable(checked, frame.getCheckboxCheckedImage());
            setDrawable(unchecked, frame.getCheckboxUncheckedImage());
        }
        if (frame.isHideCheckbox()) {
            checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass null for the sides they do not override, and the view's current margin is
     * handed to getDefaultPixel with each value. The cast requires the view's parent to use margin
     * layout params. Setting the params again makes the view lay out with the changed margins.
     */
    private static void setMargins(UITools tools, View view, Integer left, Integer top, Integer right, Integer bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(tools.getDefaultPixel(params.leftMargin, left), tools.getDefaultPixel(params.topMargin, top),
                tools.getDefaultPixel(params.rightMargin, right), tools.getDefaultPixel(params.bottomMargin, bottom));
        view.setLayoutParams(params);
    }

    private static void setColor(View view, String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws on text it cannot parse; during show that exception reaches
            // display and ends the activity.
            view.setBackgroundColor(Color.parseColor(color));
        }
    }

    /**
     * Sets the background once the image cache delivers the drawable; an empty URL leaves the
     * background unchanged.
     */
    private void setBackground(final View view, String url) {
        loadImage(url, new ImageTarget() {
            @Override
            public void onResult(Drawable result) {
                UITools.setBackgroundCompat(view, result);
            }
        });
    }

    private void setDrawable(final DrawableWrapper wrapper, String url) {
        loadImage(url, new ImageTarget() {
            @Override
            public void onResult(Drawable result) {
                wrapper.setDrawable(result);
                // A new drawable inside the wrapper can change the checkbox's measured size, so a
                // new layout pass is requested.
                checkbox.requestLayout();
            }
        });
    }

    /**
     * Empty URLs send no request and no callback.
     */
    private static void loadImage(String url, ImageTarget target) {
        if (!TextUtils.isEmpty(url)) {
            ImageCacheManager.getInstance().getDrawable(url, target);
        }
    }

    /**
     * Listener base that only logs failed image loads; subclasses supply onResult.
     */
    private abstract static class ImageTarget implements NetworkManager.OnNetworkResultListener<Drawable> {
        @Override
        public void onFail(Exception exception) {
            Log.e(TAG, "failed to load a promotion image", exception);
        }
    }

    /**
     * Applies the component's size in both dimensions, its margins on all sides, and its padding.
     */
    private void place(LayoutConfigurationManager config, View view, Component component) {
        config.setSize(view, component, LayoutConfigurationManager.SizeType.BOTH);
        config.setMargin(view, component, LayoutConfigurationManager.Direction.ALL);
        config.setPadding(view, component);
    }

    /**
     * Applies the container's background color and image, then its size, margins and padding.
     */
    private void fill(LayoutConfigurationManager config, View view, Container container) {
        config.setBackgroundColor(this, view, container);
        config.setBackgroundImage(this, view, container);
        place(config, view, container);
    }

    /**
     * The style is matched case-insensitively by substring: "Bold Italic" gives BOLD | ITALIC.
     * NORMAL is zero, so it adds nothing to the other flag. A null style leaves the typeface
     * alone, but a style matching neither word resets it to normal.
     */
    private static void setTextStyle(TextView view, String color, String style) {
        if (!TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
        if (style != null) {
            String flags = style.toLowerCase(Locale.ENGLISH);
            view.setTypeface(view.getTypeface(), (flags.contains("bold") ? Typeface.BOLD : Typeface.NORMAL)
                    | (flags.contains("italic") ? Typeface.ITALIC : Typeface.NORMAL));
        }
    }

    /**
     * Decides whether the web view loads a URL. It returns false, letting the URL load, for
     * scheme-less or allowed schemes and for unknown hosts. It returns true for the hosts it
     * handles, including a template link on a channel other than "webview", which then does
     * nothing.
     */
    private boolean handleLink(Uri link) {
        if (link.getScheme() == null || LinkActionManager.ALLOW_SCHEMES.contains(link.getScheme())) {
            return false;
        }
        String host = link.getHost();
        if (LinkActionManager.HOST_CLOSE.equals(host)) {
            showNext();
        } else if (LinkActionManager.HOST_LINK.equals(host)) {
            // The target URL comes from the link's query and opens in an external activity; the
            // current page is closed afterwards only if the link asks for it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(LinkActionManager.getQueryValue(link, Constants.URL))));
            closeIf(link, LinkActionManager.CLOSE_CURRENTWINDOW);
        } else if (LinkActionManager.HOST_TEMPLATELINK.equals(host)) {
            if ("webview".equals(LinkActionManager.getQueryValue(link, LinkActionManager.CHANNEL))) {
                // The current page is pushed before the derived one is displayed, so back can
                // return to it.
                pages.add(current);
                // toBuilder copies every other field of the current page, so placement, promotion
                // and phase carry over while the frame, frame type and template id come from the
                // link.
                display(current.toBuilder().isDerived(true)
                        .frameJson(LinkActionManager.getQueryValue(link, LinkActionManager.FRAME))
                        .frameType(LinkActionManager.getQueryValue(link, LinkActionManager.FRAME_TYPE))
                        .webViewReq(current.getWebViewReq().toBuilder()
                                .templateId(LinkActionManager.getQueryValue(link, LinkActionManager.TEMPLATE_ID)).build())
                        .build());
            }
        } else if (LinkActionManager.HOST_APPLINK.equals(host)) {
            try {
                LinkActionManager.openDeeplink(this, LinkActionManager.getQueryValue(link, LinkActionManager.ANDROID_SCHEME));
            } catch (PendingIntent.CanceledException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(LinkActionManager.getQueryValue(link, LinkActionManager.GOOGLEPLAY_URL))));
            }
            closeIf(link, LinkActionManager.CLOSE_AFTERLAUNCH);
        } else {
            return false;
        }
        return true;
    }

    private void closeIf(Uri link, String key) {
        // Only a query value equal to "true", ignoring case, closes the page; a missing value
        // counts as false.
        if (Boolean.parseBoolean(LinkActionManager.getQueryValue(link, key))) {
            showNext();
        }
    }

    /**
     * Without a registered handler it returns false, so the web view shows its default dialog.
     * Otherwise the event is forwarded and the dialog is confirmed at once, so the page's script
     * continues without showing a dialog.
     */
    private boolean handleWebUIEvent(String event, String message, JsResult result) {
        WebUIEventHandler handler = PionPRWebUIEventHandlerManager.getHandler();
        if (handler == null) {
            return false;
        }
        handler.onWebUIEvent(event, message);
        result.confirm();
        return true;
    }
}
