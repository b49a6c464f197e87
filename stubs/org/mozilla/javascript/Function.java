// Stand-in for org.mozilla.javascript.Function of the native script engine binding (not to be had;
// see SpiderMonkey): a script function handed to Java, called with call(args) on the page it came
// from. Java may subclass it (new Function() { call() ... }); one with no script returns null.
package org.mozilla.javascript;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

public class Function
{
    final ScriptObjectMirror mirror_;
    final Context context_;

    /** The callable scripts see for a Java-made function (Context.toJS). */
    Object host_;

    public Function()
    {
        mirror_ = null;
        context_ = null;
    }

    Function(ScriptObjectMirror mirror, Context context)
    {
        mirror_ = mirror;
        context_ = context;
    }

    public Object call()
    {
        return call(new Object[0]);
    }

    public Object call(Object[] args)
    {
        if (mirror_ == null)
        {
            return null;
        }
        return context_.callScript(mirror_, args);
    }

    @Override
    public String toString()
    {
        return mirror_ != null ? Context.toString(this) : super.toString();
    }
}
