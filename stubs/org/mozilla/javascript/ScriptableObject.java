// Stand-in for org.mozilla.javascript.ScriptableObject of the native script engine binding (not to
// be had; see SpiderMonkey): the base of the Java objects scripts see. Scripts see their public
// jsFunction_x members as functions x, jsGet_x/jsSet_x as property x (read-only without a setter);
// glob_ is the page window the object belongs to.
package org.mozilla.javascript;

import com.welmerex.gaea.client.html.js.JSWindowValue;

public class ScriptableObject implements Scriptable
{
    public JSWindowValue glob_;

    /** The one wrapper scripts see for this object, made on first use (Context.toJS). */
    Object host_;

    public String getClassName()
    {
        return getClass().getSimpleName();
    }

    /** Puts a constructor named after the class on the page global that scope belongs to. */
    public static void defineClass(Scriptable scope, Class<? extends Scriptable> clazz)
    {
        defineClass(scope, clazz, clazz.getSimpleName());
    }

    /**
     * Puts constructor name on the page global: new name(a, b) calls clazz's (JSWindowValue,
     * Object[]) constructor, or else its no-argument one; static jsFunction_x become name.x.
     */
    public static void defineClass(Scriptable scope, Class<? extends Scriptable> clazz, String name)
    {
        Context.defineConstructor(scope, clazz, name);
    }

    public static void putProperty(Scriptable obj, String name, Object value)
    {
        Context.putProperty(obj, name, value);
    }
}
