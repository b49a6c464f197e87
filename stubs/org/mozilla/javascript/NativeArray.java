// Stand-in for org.mozilla.javascript.NativeArray of the native script engine binding (not to be
// had; see SpiderMonkey): an array between Java and script. Java fills or reads arrayList_; handed
// to a script it becomes a script array (one that came from a script goes back as itself).
package org.mozilla.javascript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;

public class NativeArray
{
    public ArrayList<Object> arrayList_;

    /** The script array this came from, if it came from a script. */
    final ScriptObjectMirror mirror_;

    public NativeArray()
    {
        arrayList_ = new ArrayList<Object>();
        mirror_ = null;
    }

    public NativeArray(Object[] items)
    {
        arrayList_ = new ArrayList<Object>(Arrays.asList(items));
        mirror_ = null;
    }

    public NativeArray(List<?> items)
    {
        arrayList_ = new ArrayList<Object>(items);
        mirror_ = null;
    }

    NativeArray(List<Object> items, ScriptObjectMirror mirror)
    {
        arrayList_ = new ArrayList<Object>(items);
        mirror_ = mirror;
    }

    public int getLength()
    {
        return arrayList_.size();
    }

    /** The element at index, null past the end. */
    public Object get(int index)
    {
        return index >= 0 && index < arrayList_.size() ? arrayList_.get(index) : null;
    }

    @Override
    public String toString()
    {
        return Context.toString(this);
    }
}
