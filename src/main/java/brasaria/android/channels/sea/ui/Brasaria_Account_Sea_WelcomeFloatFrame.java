/*
 * Shows a short welcome banner with the user name as a panel window over an activity's window,
 * then removes it after a delay. One shared instance, created on the first getInstance call, holds
 * the current window manager and banner view. Each Show first closes any banner still up, so at
 * most one is attached. A delayed task then calls Close unless a newer Show has run in the
 * meantime.
 */
package brasaria.android.channels.sea.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.uitls.Brasaria_LocaleUtils;

public class Brasaria_Account_Sea_WelcomeFloatFrame {

    private static Brasaria_Account_Sea_WelcomeFloatFrame mBrasaria_ShowFloatFrame;
    /**
     * Vertical offset in pixels from the top edge, used together with top gravity.
     */
    private static final int FloatFrame_TOP = 10;

    private WindowManager.LayoutParams mLayoutParams;
    private WelcomeFloatFrame_View mRelativeLayout;
    private WindowManager mWindowManager;
    private AnimationSet mAnimationSet1;
    private int mShowCount;

    public static Brasaria_Account_Sea_WelcomeFloatFrame getInstance() {
        if (mBrasaria_ShowFloatFrame == null) {
            mBrasaria_ShowFloatFrame = new Brasaria_Account_Sea_WelcomeFloatFrame();
        }
        return mBrasaria_ShowFloatFrame;
    }


    public void Show(Activity context, String UserName) {
        // Shows the banner for two seconds.
        Show(context, 2, UserName);
    }


    private void Show(Activity context, int times, String userName) {
        Close();

        // The timer posts on the calling thread's Looper, so Show must run on a thread that has
        // one. A timer closes only the banner of its own call, not a newer one.
        final int show = ++mShowCount;
        // Example: Show at 0 s takes number 1 and Show at 1 s takes number 2. The first timer
        // fires at 2 s, sees that 1 differs from 2 and does nothing, and the second timer closes
        // the banner at 3 s. A zero or negative time schedules no close.
        if (times > 0) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                	if (show == mShowCount) {
                		Close();
                	}
                }
            }, times * 1000);
        }


        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        mAnimationSet1 = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setStartOffset(0);
        mAnimationSet1.addAnimation(alphaAnimation);

        mAnimationSet1.setFillBefore(false);
        mAnimationSet1.setFillAfter(true);

        Locale userLocal = Brasaria_LocaleUtils.getUserLocale(context);
        if (Brasaria_LocaleUtils.needUpdateLocale(context, userLocal)) 
            Brasaria_LocaleUtils.updateEnterLocale(context);

        mRelativeLayout = new WelcomeFloatFrame_View(context);
        mRelativeLayout.setUserName(userName);

        // 创建悬浮窗体
        mLayoutParams = new WindowManager.LayoutParams();
        // A panel type places the banner above the activity's own window rather than as a system
        // overlay.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.alpha = 0.9f;
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mLayoutParams.y = FloatFrame_TOP;
        // Not focusable, so key input keeps going to the activity underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        try {
            // A failed add is only printed; the fields stay set, and the next Close tries the
            // removal inside its own try block.
            mWindowManager.addView(mRelativeLayout, mLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void Close() {
        if (mWindowManager != null && mRelativeLayout != null) {
            try {
                mWindowManager.removeView(mRelativeLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing both fields makes any further Close call do nothing until the next Show.
            mRelativeLayout = null;
            mWindowManager = null;
        }
    }
    
    class WelcomeFloatFrame_View extends RelativeLayout {
        private TextView mTextView;
        private Context mContext;

        public WelcomeFloatFrame_View(Context context) {
            super(context);
            // init receives the context directly because mContext is assigned only after init
            // returns.
            init(context);

            mContext = context;
        }

        private void init(Context context) {
            LayoutInflater.from(context).inflate(Brasaria_GetResId.GetId(context, "brasaria_account_sea_layout_welcomefloat_frame", "layout"), this);
            mTextView = (TextView) findViewById(Brasaria_GetResId.GetId(context, "brasaria_welcomefloatframe_username_tip", "id"));
        }

        public void setUserName(String name) {
            String tip_tem = Brasaria_GetResId.GetString(mContext, "brasaria_loginsuccess_tip");
            // The name is inserted into the string resource by String.format, so the template must
            // hold one matching specifier, such as %s.
            String tip = String.format(tip_tem, name);
            mTextView.setText(tip);
        }
    }
    
}
