// Stand-in for org.mozilla.javascript.Scriptable of the native script engine binding (not to be
// had; see SpiderMonkey): anything a script can hold.
package org.mozilla.javascript;

public interface Scriptable
{
}
