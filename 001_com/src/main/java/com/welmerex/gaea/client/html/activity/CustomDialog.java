/*
 * Builds a modal alert whose icon and buttons depend on the alert type, and lets only one of these
 * alerts be on screen at a time. onCreate inflates the layout, caps the message height against the
 * screen size, and wires either an OK and cancel pair for ALERT_ASK or a single confirm button for
 * every other type. setOkClickListener then attaches the caller's action to whichever of those
 * buttons is shown. The static show flag is shared by all instances: show() displays a dialog only
 * while the flag is clear, and only the instance that set it clears it again in cancel() or
 * dismiss(). The back key is swallowed and outside touches are ignored, so only the buttons close
 * the dialog.
 */
package com.welmerex.gaea.client.html.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welmerex.gaea.client.os.UIbase;
import com.welmerex.gaea.client.util.Utils;

public class CustomDialog extends AlertDialog {
    public String title;
    public String message;
    public UIbase.AlertType type;
    private int screenAllWidth_;
    private int screenAllHeight_;
    /**
     * Shared by every instance; it stays true while some CustomDialog opened through show() has
     * not yet been cancelled or dismissed.
     */
    static boolean show = false;
    /**
     * Marks this instance as the one that set show, so a dialog whose show() was skipped cannot
     * clear the flag when it is cancelled.
     */
    private boolean ownsShow_ = false;
    LinearLayout btn_ok, btn_cancel, btn_confirm;
    public String appId = "";
    public String nextaction_ = "";
    public boolean isFaultAlert_ = false;

    public Context context_;

    public CustomDialog(Context context, UIbase.AlertType AlertType_,
            String message_, String Title_) {
        super(context);
        this.context_ = context;
        this.title = Title_;
        this.message = message_;
        this.type = AlertType_;
    }

    protected void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(Utils.getResourcesIdentifier(context_,
                "R.layout.exmobi_custom_dialog"));
        // Together with the back-key handlers below, this leaves the buttons as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);

        TextView titleTxt = (TextView) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_alert_title"));
        titleTxt.setText(title);

        DisplayMetrics displayMetric = context_.getResources().getDisplayMetrics();
        screenAllWidth_ = displayMetric.widthPixels;
        screenAllHeight_ = displayMetric.heightPixels;
        TextView messageTxt = (TextView) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_alert_message")); 
        // The message width is the screen width less 70 dip; for example, a 1080 px screen with
        // changeDipToPx(70) returning 210 gives 870 px.
        int width = screenAllWidth_ - Utils.changeDipToPx(70);
        messageTxt.setMaxWidth(width);
        messageTxt.setText(message); 
        messageTxt.measure(width, 0);
        int measuredHeight = messageTxt.getMeasuredHeight();
	    // A message taller than the screen height less 240 dip gets its scroll view pinned to that
	    // height so the text scrolls; a shorter one keeps the layout's own height.
	    int maxHeight = screenAllHeight_ - Utils.changeDipToPx(240);
	    if(measuredHeight > maxHeight) {
        	ScrollView alertScroll = (ScrollView) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_alert_scroll"));
        	ViewGroup.LayoutParams lp = alertScroll.getLayoutParams();
	        lp.height = maxHeight;
	        alertScroll.setLayoutParams(lp);
        }        

        int infoId = Utils
                .getResourcesIdentifier(context_, "R.drawable.exmobi_alert_info");

        boolean askFlag = false;

        if (UIbase.AlertType.ALERT_ALARM == type) {
            infoId = Utils
                    .getResourcesIdentifier(context_, "R.drawable.exmobi_alert_alarm");

        } else if (UIbase.AlertType.ALERT_ERROR == type) {
            infoId = Utils
                    .getResourcesIdentifier(context_, "R.drawable.exmobi_alert_error");

        } else if (UIbase.AlertType.ALERT_ASK == type) {
            infoId = Utils
                    .getResourcesIdentifier(context_, "R.drawable.exmobi_alert_ask");
            askFlag = true;

        } else {
            infoId = Utils
                    .getResourcesIdentifier(context_, "R.drawable.exmobi_alert_info");

        }
        ImageView imgView = (ImageView) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_dialog_type"));
        imgView.setImageResource(infoId);

        btn_ok = (LinearLayout) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_btn_ok"));
        // The touch listeners only swap between the pressed and normal backgrounds; returning
        // false lets the click still reach the OnClickListener.
        btn_ok.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int btnId = Utils.getResourcesIdentifier(context_,
                            "R.drawable.exmobi_circle_corner_btn_click");
                    v.setBackgroundResource(btnId);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int btnId = Utils.getResourcesIdentifier(context_,
                            "R.drawable.exmobi_circle_corner_btn");
                    v.setBackgroundResource(btnId);

                }
                return false;
            }
        });
        btn_cancel = (LinearLayout) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_btn_cancel"));
        btn_confirm = (LinearLayout) findViewById(Utils.getResourcesIdentifier(context_, "R.id.exmobi_btn_confirm"));
        btn_confirm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int btnId = Utils.getResourcesIdentifier(context_,
                            "R.drawable.exmobi_circle_corner_btn_click");
                    v.setBackgroundResource(btnId);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int btnId = Utils.getResourcesIdentifier(context_,
                            "R.drawable.exmobi_circle_corner_btn");
                    v.setBackgroundResource(btnId);
                }
                return false;
            }
        });

        // ALERT_ASK shows OK and cancel, with cancel closing the dialog; OK has no click action
        // until setOkClickListener is called.
        if (askFlag) {
            btn_confirm.setVisibility(View.GONE);
            btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });
            btn_cancel.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int btnId = Utils.getResourcesIdentifier(context_,
                                "R.drawable.exmobi_circle_corner_btn_click");
                        v.setBackgroundResource(btnId);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        int btnId = Utils.getResourcesIdentifier(context_,
                                "R.drawable.exmobi_circle_corner_btn");
                        v.setBackgroundResource(btnId);
                    }
                    return false;
                }
            });
        } else {
            // Other types show only the confirm button, sized from the screen width: with 1080 px,
            // 32 dip as 96 px and 20 dip as 60 px, (1080 - 96) / 2 - 60 = 432 px.
            btn_ok.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = btn_confirm.getLayoutParams();
            lp.width = (screenAllWidth_ - Utils.changeDipToPx(32)) / 2
                    - Utils.changeDipToPx(20);
            btn_confirm.setLayoutParams(lp);
            // This is the default action; setOkClickListener replaces it, and after that the
            // dialog closes only if the new listener closes it.
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    cancel();
                }
            });

        }

    }

    public void setNextaction(String action) {
        nextaction_ = action;
    }

    public void setFaultAlert(boolean FaultAlert) {
        isFaultAlert_ = FaultAlert;
    }

    public String getNextaction(String action) {
        return nextaction_;
    }

    /**
     * btn_ok and btn_confirm are assigned only in onCreate, which runs when the dialog is first
     * shown, so call this after show(); the button is chosen by the same ALERT_ASK test used
     * there.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        if (UIbase.AlertType.ALERT_ASK == type) {
            btn_ok.setOnClickListener(listener);
        } else {
            btn_confirm.setOnClickListener(listener);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) // 捕捉返回键
    {
        // Returning true on both key down and key up consumes the back key, so the dialog is never
        // cancelled by it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) // 捕捉返回键
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void show() {
    	// While another instance holds the flag, this dialog is not shown at all and its ownsShow_
    	// stays false.
    	if(show == false) {
	    	super.show();
	    	show = true;
	    	ownsShow_ = true;
    	}
    }
    
    public void cancel() {
        super.cancel();
        if (ownsShow_) {
            show = false;
            ownsShow_ = false;
        }
    }
    
    public void dismiss() {
    	super.dismiss();
    	if (ownsShow_) {
    	    show = false;
    	    ownsShow_ = false;
    	}
    }
    
    /**
     * This only hides the window; show stays set, so other dialogs remain blocked until this one
     * is cancelled or dismissed.
     */
    public void hide() {
    	super.hide();
    }
}
