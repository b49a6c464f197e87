/*
 * Sets up the script engine for one HtmlPage and runs script code in it. The constructor enters a
 * Context, creates the global object as a JSWindowValue bound to the page, and registers the
 * script-visible host classes on it. Later callers evaluate source with parseScript or invoke
 * functions through the callJSFunction overloads, which queue each call on Utils.openPageHander.
 * js_context_ and glob_ are set during construction and shared by all of these methods.
 * onDestroyed exits the context and then tears down the global.
 */
package com.welmerex.gaea.client.html.js;

import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.gaea.client.util.Utils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.SpiderMonkey;

public class JScript {

    /**
     * pWindow_ must be assigned before initDefineFunction runs, because the page is passed as the
     * constructor argument of the global JSWindowValue; in the other order the global would
     * receive null.
     */
    public JScript(HtmlPage pWindow) {

        this.pWindow_ = pWindow;

        initDefineFunction();
    }


    public JSWindowValue parentGlob_;

    /**
     * Global scope that every host class is registered on and that parseScript evaluates into.
     */
    public JSWindowValue glob_;

    /**
     * Context entered in initDefineFunction and exited in onDestroyed; the callJSFunction
     * overloads and parseScript all go through it.
     */
    public Context js_context_;

    public Context getContext() {
        return js_context_;
    }

    /**
     * Page handed to the global window object when it is created.
     */
    private HtmlPage pWindow_;

    public Scriptable getGlobalObj() {
        return glob_;
    }

    /**
     * Same object as getGlobalObj, typed as JSWindowValue for callers that need its window
     * members.
     */
    public JSWindowValue getWindowValue() {
        return glob_;
    }

    /**
     * Runs once, from the constructor. An exception at any step stops the remaining registrations,
     * is printed and is not rethrown, so the constructor returns with whatever was set up so far.
     * glob_ stays null if creating the global failed.
     */
    private void initDefineFunction() {
        SpiderMonkey.gInstance.Init();
        try {
            // In Rhino, Context.enter binds the context to the calling thread; here it stays
            // entered until onDestroyed calls Context.exit.
            js_context_ = Context.enter();

            // The global object is a JSWindowValue built with the page as its only constructor
            // argument, so page scripts reach the window's properties as globals.
            glob_ = (JSWindowValue) js_context_
                    .initStandardObjects(new Object[]{this.pWindow_},
                            JSWindowValue.class,
                            JSWindowValue.class.getName());
            // Every defineClass call needs glob_ to exist already, since glob_ is the scope the
            // class is added to; this is why registration follows the creation of the global.
            ScriptableObject.defineClass(glob_, JSGpsValue.class, "Gps");
            ScriptableObject.defineClass(glob_, JSProgressBar.class, "ProgressBar");
            ScriptableObject.defineClass(glob_, JSMailObjectValue.class, "MailObject");
            ScriptableObject.defineClass(glob_, JSTimeWindowValue.class, "TimeWindow");
            ScriptableObject.defineClass(glob_, JSCameraWindowValue.class, "CameraWindow");
            ScriptableObject.defineClass(glob_, JSLocationValue.class, "Location");
            ScriptableObject.defineClass(glob_, JSLocTask.class, "LocTask");
            ScriptableObject.defineClass(glob_, XMLHttpRequest.class, "XMLHttpRequest");
            ScriptableObject.defineClass(glob_, JSAppManagerValue.class, "AppManager");
            ScriptableObject.defineClass(glob_, JSBaiduLocation.class, "BaiduLocation");
            // Registrations without a name string take their script name from the class, as
            // Rhino's defineClass does through getClassName.
            ScriptableObject.defineClass(glob_, JSLogValue.class);
            ScriptableObject.defineClass(glob_, JSUtil.class);
            ScriptableObject.defineClass(glob_, JSDocumentValue.class);
            ScriptableObject.defineClass(glob_, JSLocalCacheValue.class);
            ScriptableObject.defineClass(glob_, JSCacheValue.class);

            ScriptableObject.defineClass(glob_, JSAnchorValue.class);
            ScriptableObject.defineClass(glob_, JSButtonValue.class);
            ScriptableObject.defineClass(glob_, JSCheckBoxValue.class);
            ScriptableObject.defineClass(glob_, JSDateBaseValue.class, "DataBase");
            ScriptableObject.defineClass(glob_, JSDivValue.class);
            ScriptableObject.defineClass(glob_, JSScrollValue.class);
            ScriptableObject.defineClass(glob_, JSHdivValue.class);
            // The explicit name here, XMLElement, is the same value JSXMLElementValue.getClassName
            // returns.
            ScriptableObject.defineClass(glob_, JSXMLElementValue.class, "XMLElement");
            ScriptableObject.defineClass(glob_, JSFormValue.class);
            ScriptableObject.defineClass(glob_, JSHiddenValue.class);
            ScriptableObject.defineClass(glob_, JSImgValue.class);
            ScriptableObject.defineClass(glob_, JSInputTextValue.class);
            ScriptableObject.defineClass(glob_, JSOptionValue.class, "Option");
            ScriptableObject.defineClass(glob_, JSRadioButtonValue.class);
            ScriptableObject.defineClass(glob_, JSSelectValue.class);
            ScriptableObject.defineClass(glob_, JSESelectValue.class);
            ScriptableObject.defineClass(glob_, JSTextAreaValue.class);
            ScriptableObject.defineClass(glob_, JSXMLAttributeValue.class, "XMLAttribute");
            ScriptableObject.defineClass(glob_, JSXMLDocumentValue.class, "XMLDocument");
            ScriptableObject.defineClass(glob_, JSArrayList.class, "ArrayList");
            ScriptableObject.defineClass(glob_, JSHashMap.class, "HashMap");
            ScriptableObject.defineClass(glob_, JSToastValue.class, "Toast");
            ScriptableObject.defineClass(glob_, JSHandSignValue.class);
            ScriptableObject.defineClass(glob_, JSHandWritingValue.class);
            ScriptableObject.defineClass(glob_, JSFileValue.class, "File");

            ScriptableObject.defineClass(glob_, JSDateViewValue.class);
            ScriptableObject.defineClass(glob_, JSTimeValue.class);
            ScriptableObject.defineClass(glob_, JSCameraValue.class);
            ScriptableObject.defineClass(glob_, JSFileSetValue.class);
            ScriptableObject.defineClass(glob_, JSFileItemValue.class);
            ScriptableObject.defineClass(glob_, JSMarqueeValue.class);
            ScriptableObject.defineClass(glob_, JSListItemValue.class);
            ScriptableObject.defineClass(glob_, JSBodyValue.class);
            ScriptableObject.defineClass(glob_, JSInputFileValue.class);
            ScriptableObject.defineClass(glob_, JSTreeValue.class);
            ScriptableObject.defineClass(glob_, JSTreeItemVlaue.class, "TreeItem");
            ScriptableObject.defineClass(glob_, JSTreeMenuItemValue.class);
            ScriptableObject.defineClass(glob_, JSStyleValue.class);
            ScriptableObject.defineClass(glob_, JSVcardValue.class, "Vcard");
            ScriptableObject.defineClass(glob_, JSVcardPhoneInfoValue.class,
                    "PhoneInfo");
            ScriptableObject.defineClass(glob_, JSVcardEmailInfoValue.class,
                    "EmailInfo");

            ScriptableObject.defineClass(glob_, JSVcardGroupInfoValue.class,
                    "GroupInfo");
            ScriptableObject.defineClass(glob_, JSCallRecordValue.class,
                    "CallRecord");
            ScriptableObject.defineClass(glob_, JSSettingInfo.class,
                    "SettingInfo");
            ScriptableObject.defineClass(glob_, JSApplicationValue.class,
                    "ApplicationInfo");
            ScriptableObject.defineClass(glob_, JSRegisterInfo.class,
                    "RegisterInfo");
            ScriptableObject.defineClass(glob_, JSDownloadInfo.class,
                    "DownloadInfo");
            ScriptableObject.defineClass(glob_, JsonArray.class,
                    "JsonArray");
            ScriptableObject.defineClass(glob_, JSPushInfo.class,
                    "PushInfo");
            ScriptableObject.defineClass(glob_, JSCellIdInfo.class,
                    "CellIdInfo");
            ScriptableObject.defineClass(glob_, JSRecordWindowValue.class,
                    "Record");

            ScriptableObject.defineClass(glob_, JSHtmlViewValue.class);

            ScriptableObject.defineClass(glob_, JSAutocompleteTextValue.class);

            ScriptableObject.defineClass(glob_, JSAudioPlayerValue.class,
                    "AudioPlayer");
            ScriptableObject.defineClass(glob_, JSAlbumValue.class);

            ScriptableObject.defineClass(glob_, JSPhotoValue.class, "Photo");

            ScriptableObject.defineClass(glob_, JSSlidingItemValue.class);
            ScriptableObject.defineClass(glob_, JSSlidingContainerValue.class);
            ScriptableObject.defineClass(glob_, JSSlidingItemInfo.class,
                    "SlidingItem");
            ScriptableObject.defineClass(glob_, JSPushParamInfo.class,
                    "PushParamInfo");

            ScriptableObject.defineClass(glob_, JSPushManager.class,
                    "PushManager");

            ScriptableObject.defineClass(glob_, JSPushServiceInfoValue.class,
                    "PushServiceInfo");

            ScriptableObject.defineClass(glob_, JSPushTypeInfoValue.class,
                    "PushTypeInfo");

            ScriptableObject.defineClass(glob_, JSChannelInfo.class,
                    "ChannelInfo");

            ScriptableObject.defineClass(glob_, JSBaidumapValue.class);

            ScriptableObject.defineClass(glob_, JSGmapInfo.class,
                    "GmapInfo");

            ScriptableObject.defineClass(glob_, JSAjaxValue.class, "Ajax");
            // Registered under the name Date on the same global that initStandardObjects has
            // already filled with the standard objects.
            ScriptableObject.defineClass(glob_, JSDateValue.class, "Date");
            ScriptableObject.defineClass(glob_, JSDbValue.class, "DB");
            ScriptableObject.defineClass(glob_, JSContextmenuValue.class);
            ScriptableObject.defineClass(glob_, JSListViewValue.class);
            ScriptableObject.defineClass(glob_, JSListDataProviderValue.class);
            ScriptableObject.defineClass(glob_, JSItemValue.class);
            ScriptableObject.defineClass(glob_, JSTableValue.class);
            ScriptableObject.defineClass(glob_, JSTableStyleValue.class);
            ScriptableObject.defineClass(glob_, JSTableRowValue.class, "TableRow");
            ScriptableObject.defineClass(glob_, JSTableCellValue.class, "TableCell");
            ScriptableObject.defineClass(glob_, JSHeaderValue.class);
            ScriptableObject.defineClass(glob_, JSFooterValue.class);

            ScriptableObject.defineClass(glob_, JSSwitchValue.class);
            ScriptableObject.defineClass(glob_, JSToggleValue.class);

            ScriptableObject.defineClass(glob_, JSPrinterValue.class);
            ScriptableObject.defineClass(glob_, JSHwDecodeValue.class);

            ScriptableObject.defineClass(glob_, JSLeftContainerValue.class);
            ScriptableObject.defineClass(glob_, JSRightContainerValue.class);

            ScriptableObject.defineClass(glob_, JSFixValue.class);

            ScriptableObject.defineClass(glob_, JSFormResponse.class, "JSFormResponse");
            ScriptableObject.defineClass(glob_, JSListItemOneline.class);
            ScriptableObject.defineClass(glob_, JSListItemTwoline.class);
            ScriptableObject.defineClass(glob_, JSPageView.class);
            ScriptableObject.defineClass(glob_, JSResponseInfoValue.class);

            ScriptableObject.defineClass(glob_, JSDecodeValue.class, "Decode");

            ScriptableObject.defineClass(glob_, JSPhotoUploadValue.class);
            ScriptableObject.defineClass(glob_, JSTitleBar.class);
            ScriptableObject.defineClass(glob_, JSMenubarViewValue.class);
            ScriptableObject.defineClass(glob_, JSTabbarValue.class);

            ScriptableObject.defineClass(glob_, JSGridValue.class);
            ScriptableObject.defineClass(glob_, JSMapMark.class, "MapMark");

            ScriptableObject.defineClass(glob_, JSWeiboInfo.class, "WeiboInfo");

            ScriptableObject.defineClass(glob_, JSGaodeMapValue.class);

            ScriptableObject.defineClass(glob_, JSTabbarCellValue.class, "Tab");
            ScriptableObject.defineClass(glob_, JSMenubarMenuValue.class, "MenubarMenu");
            ScriptableObject.defineClass(glob_, JSGridCellValue.class, "GridCell");
            ScriptableObject.defineClass(glob_, JSDragRefreshValue.class);
            ScriptableObject.defineClass(glob_, JSAddrInfo.class, "JSAddrInfo");
            ScriptableObject.defineClass(glob_, JSParamerInfo.class, "ParameterInfo");
            ScriptableObject.defineClass(glob_, JSDialogValue.class);

            ScriptableObject.defineClass(glob_, JSRecordValue.class);

            ScriptableObject.defineClass(glob_, JSHtmlGroupValue.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits the context before the global cleans up. Both steps share one try, so if Context.exit
     * throws, glob_.onDestroyed is skipped and the error is only printed.
     */
    public void onDestroyed() {
        try {
            Context.exit(this.js_context_);
            glob_.onDestroyed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null function returns false without posting. Otherwise the call is posted to
     * Utils.openPageHander and true is returned, which means only that the call was queued. Errors
     * thrown by the script are caught and logged inside the runnable and never reach the caller.
     * The runnable keeps a reference to args, so changes made to the array before it runs are seen
     * by the call.
     */
    public boolean callJSFunction(final Function scriptStr, final Object[] args) {
        if (scriptStr == null) {
            return false;
        }
        Log.i("call js function = " + scriptStr.toString());
        // Together with the timestamp logged in finally, this brackets both the wait in the queue
        // and the run of the function.
        Log.i("call js function = " + System.currentTimeMillis());
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    scriptStr.call(args);
                } catch (Exception e) {
                    Log.e("call js error = " + e);
                    e.printStackTrace();
                } finally {
                    Log.i("call js functend = " + System.currentTimeMillis());
                }
            }
        });
        return true;
    }

    /**
     * The name is passed to js_context_.callFunction only when the runnable runs, not when it is
     * posted. There is no null check on the name, and the method always returns true.
     */
    public boolean callJSFunction(final String functionName) {
        Log.i("call js function = " + functionName);
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    js_context_.callFunction(functionName);
                } catch (Exception e) {
                    Log.e("call js error = " + e);
                    e.printStackTrace();
                } finally {
                    Log.i("call js functend = " + System.currentTimeMillis());
                }
            }
        });
        return true;
    }

    /**
     * Same as the name-only overload but passes args through to callFunction. Unlike the Function
     * overload, it has no null check and always returns true.
     */
    public boolean callJSFunction(final String functionName, final Object[] args) {
        Log.i("call js function = " + functionName);
        Log.i("call js function = " + System.currentTimeMillis());
        Utils.openPageHander.post(new Runnable() {
            @Override
            public void run() {
                try {
                    js_context_.callFunction(functionName, args);
                } catch (Exception e) {
                    Log.e("call js error = " + e);
                    e.printStackTrace();
                } finally {
                    Log.i("call js functend = " + System.currentTimeMillis());
                }
            }
        });
        return true;
    }

    /**
     * Evaluates source in the global scope, so top-level declarations become globals that later
     * callJSFunction calls can reach by name. Returns false on any Exception, which is swallowed
     * without logging.
     */
    public boolean parseScript(String source, boolean isQuiety) {
        boolean result = false;
        try {
            // The source name is empty and the starting line is 0, so errors from this evaluation
            // carry no file name.
            js_context_.evaluateString(glob_, source, "", 0);
            result = true;

        } catch (Exception e) {
            result = false;

        }

        return result;
    }

}
