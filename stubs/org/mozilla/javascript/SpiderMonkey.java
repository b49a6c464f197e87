// Stand-in for org.mozilla.javascript.SpiderMonkey of the native script engine binding the client
// was written against (a Java binding of SpiderMonkey that kept Rhino's names; not to be had). This
// folder keeps the binding's API and hands the JavaScript work on to Nashorn (see Context).
package org.mozilla.javascript;

public final class SpiderMonkey
{
    public static SpiderMonkey gInstance = new SpiderMonkey();

    /** Starts the one shared engine; calling it again does nothing. */
    public void Init()
    {
        Context.engine();
    }
}
