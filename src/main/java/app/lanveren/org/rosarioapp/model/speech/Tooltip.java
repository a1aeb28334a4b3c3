/*
 * Shows an inflated layout in a PopupWindow with its bottom against the top of an anchor view.
 * Each constructor inflates a layout and installs it with setView. showAbove and showWithAnimation
 * both call prepare first, which checks the view, notifies the listener and sets the background
 * and wrap-content size. Each then measures the content and picks a horizontal offset that keeps
 * it on screen. The popup closes either through dismiss, which notifies the listener, or through
 * the handler, which does not.
 */
package app.lanveren.org.rosarioapp.model.speech;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.lanveren.org.rosarioapp.R;

public class Tooltip {

    public interface TooltipListener {
        void onPrepare();
        void onShow();
        void onDismiss();
    }

    /**
     * Created anew in each constructor. All show and dismiss calls go through it.
     */
    protected PopupWindow popupWindow = null;

    /**
     * When left null, prepare falls back to an empty BitmapDrawable.
     */
    protected Drawable background = null;
    protected Context context;
    protected WindowManager windowManager;
    protected View view;
    protected TooltipListener listener;

    /**
     * These three are assigned only by the first constructor. showAbove and setText depend on
     * them.
     */
    private TextView textView;
    private ImageView arrowUp;
    private ImageView arrowDown;

    /**
     * Only a message whose what equals 100 closes the popup, and only while it is showing. Other
     * messages are ignored, and the listener's onDismiss is not called on this path.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    };


    /**
     * The layout must contain text_tooltip, arrow_up and arrow_down, because showAbove and
     * setText use them.
     */
    public Tooltip(Context _context, String _text, int _layoutid) {
        super();
        this.context = _context;
        this.popupWindow = new PopupWindow(context);
        this.windowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null root, so the layout's own root layout params are not applied.
        // prepare sets the window size to wrap content instead.
        View tooltip_view = inflater.inflate(_layoutid, null);
        setView(tooltip_view);

        textView = (TextView)this.view.findViewById(R.id.text_tooltip);
        arrowUp = (ImageView)this.view.findViewById(R.id.arrow_up);
        arrowDown = (ImageView)this.view.findViewById(R.id.arrow_down);

        // Lets text taller than the max height set in showAbove scroll inside the view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setSelected(true);

        setText(_text);
    }

    /**
     * The layout must contain tvContentData and iwGuideH. The text view and the arrows stay null
     * here, so only showWithAnimation can be used with tooltips built this way. contentText is
     * rendered as HTML.
     */
    public Tooltip(Context _context, String _text, int _layoutid,String contentText,int figure) {
        super();
        this.context = _context;
        this.popupWindow = new PopupWindow(context);
        this.windowManager = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View tooltip_view = inflater.inflate(_layoutid, null);
        setView(tooltip_view);

        TextView content = (TextView) this.view.findViewById(R.id.tvContentData);
        content.setText(Html.fromHtml(contentText));
        ImageView image = (ImageView)this.view.findViewById(R.id.iwGuideH);
        image.setBackgroundResource(figure);
    }

    /**
     * Must run before either show method, because prepare throws when view is null. It also
     * replaces the popup's content at once.
     */
    public void setView(View _view) {
        this.view=_view;
        popupWindow.setContentView(view);
    }

    public void showAbove( View _anchor, int gravity) {
        prepare();
        int[] location = new int[2];
        _anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0],
                location[1],
                location[0] + _anchor.getWidth(),
                location[1] + _anchor.getHeight());

        // Measures the content so its height and width can drive the placement below.
        this.view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tooltip_height=this.view.getMeasuredHeight();
        int tooltip_width=this.view.getMeasuredWidth();
        int screen_width=windowManager.getDefaultDisplay().getWidth();
        int screen_height=windowManager.getDefaultDisplay().getHeight();

        //Move the popup window to vertical offset
        int tooltip_from_top = anchorRect.top - tooltip_height;

        //Move the popup window to horizontal offset
        int linecenter=anchorRect.centerX();
        // Only the down arrow is shown, pointing at the anchor. INVISIBLE keeps the up arrow's
        // space in the layout.
        int arrow_width=arrowDown.getMeasuredWidth();
        arrowDown.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrowDown.getLayoutParams();

        arrowUp.setVisibility(View.INVISIBLE);


        int tooltip_from_left;
        // Worked example on a 1080 px wide screen with a 400 px tooltip. An anchor left of 800
        // overflows (800+400>1080), so the tooltip starts at 680. An anchor left of 100 gives
        // 100-200<0, so it starts at 100. An anchor left of 300 and 100 wide has centerX 350, so
        // it starts at 150.
        if (anchorRect.left+tooltip_width>screen_width) {
            tooltip_from_left=screen_width-tooltip_width;
        } else {
            if (anchorRect.left-(tooltip_width/2)<0) {
                tooltip_from_left=anchorRect.left;
            } else {
                tooltip_from_left=anchorRect.centerX()-(tooltip_width/2);
            }
        }
        // The max height is the space above the anchor, its top, for example 900 px.
        this.textView.setMaxHeight(anchorRect.top);
        if (this.popupWindow != null) {
            // The float animation is attached to the content view after the popup is placed.
            this.popupWindow.showAtLocation(_anchor, gravity, tooltip_from_left, tooltip_from_top);
            this.view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.float_anim));
        }
    }

    /**
     * Places the popup the same way as showAbove, but uses no arrows and no max height. This makes
     * it usable with the second constructor.
     */
    public void showWithAnimation(View _anchor, int gravity, int duration) {
        prepare();

        // Touchable, focusable and outside-touchable together let the popup take input and respond
        // to taps outside it.
        this.popupWindow.setTouchable(true);

        this.popupWindow.setFocusable(true);

        this.popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        _anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0],
                location[1],
                location[0] + _anchor.getWidth(),
                location[1] + _anchor.getHeight());

        this.view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int tooltip_height=this.view.getMeasuredHeight();
        int tooltip_width=this.view.getMeasuredWidth();
        int screen_width=windowManager.getDefaultDisplay().getWidth();
        int screen_height=windowManager.getDefaultDisplay().getHeight();

        //Move the popup window to vertical offset
        int tooltip_from_top = anchorRect.top - tooltip_height;

        //Move the popup window to horizontal offset
        int tooltip_from_left;
        if (anchorRect.left+tooltip_width>screen_width) {
            tooltip_from_left=screen_width-tooltip_width;
        } else {
            if (anchorRect.left-(tooltip_width/2)<0) {
                tooltip_from_left=anchorRect.left;
            } else {
                tooltip_from_left=anchorRect.centerX()-tooltip_width/2;
            }
        }

        if (this.popupWindow != null) {
            // The animation style is set before showAtLocation so it applies to this appearance.
            this.popupWindow.setAnimationStyle(R.style.AnimationPopup);
            this.popupWindow.showAtLocation(_anchor, gravity, tooltip_from_left, tooltip_from_top);
            this.popupWindow.update();
        }
    }

    public void setText(String _text) {
        this.textView.setText(_text);
    }

    public boolean isShowing() {
        return this.popupWindow.isShowing();
    }

    protected void prepare() {
        // Guards every show call. This throws only if no view has been installed.
        if (this.view == null) throw new IllegalStateException("view undefined");

        // onPrepare and onShow fire back to back, before the popup is actually placed on screen.
        if (this.listener != null) {
            this.listener.onPrepare();
            this.listener.onShow();
        }

        // The window always gets a background drawable, either the one supplied or an empty one.
        this.popupWindow.setBackgroundDrawable((this.background == null) ? new BitmapDrawable() : this.background);
        this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reapplies the current view as the content, so the popup shows whatever setView last
        // installed.
        this.popupWindow.setContentView(this.view);
    }

    public void dismiss() {
        // If dismiss throws IllegalArgumentException, the exception is swallowed and onDismiss is
        // not called.
        try {
            this.popupWindow.dismiss();
            if (this.listener != null) {
                this.listener.onDismiss();
            }
        } catch (IllegalArgumentException e) {
            // no real action is needed
        }
    }
}
