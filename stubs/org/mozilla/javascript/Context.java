// Stand-in for org.mozilla.javascript.Context of the native script engine binding (not to be had;
// see SpiderMonkey). One Context per page: initStandardObjects makes a fresh Nashorn global whose
// own members are those of the page's JSWindowValue (window/self are that global), defineClass puts
// constructors on it, and scripts run on it with evaluateString/callFunction. Values cross as the
// binding passed them: into Java numbers as Double, booleans as Boolean, script functions as
// Function, arrays as NativeArray, Java objects as themselves (the page global as its
// JSWindowValue), other script objects as opaque Scriptables; out of Java each ScriptableObject as
// one stable wrapper showing its jsFunction_/jsGet_/jsSet_ members. One lock serialises all script
// work, so contexts may be used from any thread.
package org.mozilla.javascript;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;
import javax.script.SimpleScriptContext;

import org.openjdk.nashorn.api.scripting.AbstractJSObject;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;
import org.openjdk.nashorn.api.scripting.ScriptObjectMirror;
import org.openjdk.nashorn.internal.runtime.Undefined;

import com.welmerex.gaea.client.html.js.JSWindowValue;

public class Context
{
    private static final Object LOCK = new Object();
    private static final Object UNDEFINED = Undefined.getUndefined();
    private static final Pattern DECIMAL = Pattern
            .compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    /** Defines the window's properties on the global as accessors that ask the window. */
    private static final String GLOBAL_ACCESSORS = "(function(w, names, writable) {"
            + " var g = this;"
            + " for (var i = 0; i < names.length; i++) {"
            + "  (function(n, canSet) {"
            + "   Object.defineProperty(g, n, { get: function() { return w[n]; },"
            + "    set: function(v) { if (canSet) { w[n] = v; } },"
            + "    enumerable: true, configurable: true });"
            + "  })(names[i], writable[i]);"
            + " }"
            + "})";

    private static ScriptEngine engine_;
    private static final Map<Object, Context> pages_ = new IdentityHashMap<Object, Context>();
    private static final Map<Class<?>, ClassInfo> classes_ = new HashMap<Class<?>, ClassInfo>();
    /** The page whose script is running now (script values made in Java go to its global). */
    private static Context current_;

    private ScriptContext scriptContext_;
    private ScriptObjectMirror global_;
    private ScriptableObject window_;

    static ScriptEngine engine()
    {
        synchronized (LOCK)
        {
            if (engine_ == null)
            {
                engine_ = new NashornScriptEngineFactory().getScriptEngine("--language=es5");
            }
            return engine_;
        }
    }

    public static Context enter()
    {
        engine();
        return new Context();
    }

    /** Forgets the page's global. */
    public static void exit(Context cx)
    {
        synchronized (LOCK)
        {
            if (cx != null && cx.window_ != null)
            {
                pages_.remove(cx.window_);
            }
            if (current_ == cx)
            {
                current_ = null;
            }
        }
    }

    /**
     * Builds this page's global: constructs globalClass with ctorArgs and makes that object the
     * script global (its jsFunction_ members global functions, its jsGet_/jsSet_ global properties).
     */
    public Object initStandardObjects(Object[] ctorArgs, Class<?> globalClass, String name)
    {
        synchronized (LOCK)
        {
            ScriptEngine engine = engine();
            global_ = (ScriptObjectMirror) engine.createBindings();
            scriptContext_ = new SimpleScriptContext();
            scriptContext_.setBindings(global_, ScriptContext.ENGINE_SCOPE);
            window_ = (ScriptableObject) construct(globalClass, ctorArgs);
            pages_.put(window_, this);

            ClassInfo info = info(globalClass);
            Host window = host(window_);
            for (String fn : info.functions_.keySet())
            {
                global_.setMember(fn, window.getMember(fn));
            }
            String[] names = info.getters_.keySet().toArray(new String[0]);
            boolean[] writable = new boolean[names.length];
            for (int i = 0; i < names.length; i++)
            {
                writable[i] = info.setters_.containsKey(names[i]);
            }
            Context prev = current_;
            current_ = this;
            try
            {
                ((ScriptObjectMirror) engine.eval(GLOBAL_ACCESSORS, scriptContext_)).call(null,
                        window, names, writable);
            }
            catch (ScriptException e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
            finally
            {
                current_ = prev;
            }
            return window_;
        }
    }

    /** Runs source on the page global of scope; script errors are thrown. */
    public Object evaluateString(Scriptable scope, String source, String sourceName, int lineno)
    {
        return pageOf(scope, this).eval(source, sourceName);
    }

    /** Evaluates code (a call such as "f(1)") on this page and returns its value. */
    public Object callFunction(String code)
    {
        return eval(code, "");
    }

    /** Calls the page's global function name with args and returns its value. */
    public Object callFunction(String name, Object[] args)
    {
        synchronized (LOCK)
        {
            Object fn = global_.getMember(name);
            if (!(fn instanceof ScriptObjectMirror) || !((ScriptObjectMirror) fn).isFunction())
            {
                throw new IllegalArgumentException(name + " is not a function");
            }
            return callScript((ScriptObjectMirror) fn, args);
        }
    }

    public Scriptable newObject(Scriptable scope)
    {
        synchronized (LOCK)
        {
            ScriptObjectMirror ctor = (ScriptObjectMirror) pageOf(scope, this).global_.getMember("Object");
            return new ScriptValue((ScriptObjectMirror) ctor.newObject());
        }
    }

    public Scriptable newArray(Scriptable scope, Object[] items)
    {
        synchronized (LOCK)
        {
            return new ScriptValue(pageOf(scope, this).scriptArray(
                    items == null ? new ArrayList<Object>() : Arrays.asList(items)));
        }
    }

    /** JavaScript ToString of a value as Java holds it. */
    public static String toString(Object value)
    {
        if (value == null)
        {
            return "null";
        }
        if (value instanceof String)
        {
            return (String) value;
        }
        if (value instanceof Number)
        {
            return numberToString(((Number) value).doubleValue());
        }
        if (value instanceof ScriptableObject)
        {
            return stringOf((ScriptableObject) value);
        }
        if (value instanceof NativeArray)
        {
            StringBuilder sb = new StringBuilder();
            List<Object> items = ((NativeArray) value).arrayList_;
            for (int i = 0; i < items.size(); i++)
            {
                if (i > 0)
                {
                    sb.append(',');
                }
                if (items.get(i) != null)
                {
                    sb.append(toString(items.get(i)));
                }
            }
            return sb.toString();
        }
        if (value instanceof Function && ((Function) value).mirror_ != null)
        {
            synchronized (LOCK)
            {
                return ((Function) value).mirror_.toString();
            }
        }
        if (value instanceof ScriptValue)
        {
            synchronized (LOCK)
            {
                return ((ScriptValue) value).mirror_.toString();
            }
        }
        return String.valueOf(value);
    }

    /** JavaScript ToNumber; null is 0. */
    public static double toNumber(Object value)
    {
        if (value == null)
        {
            return 0;
        }
        if (value instanceof Number)
        {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        String s = toString(value).trim();
        if (s.length() == 0)
        {
            return 0;
        }
        if (DECIMAL.matcher(s).matches())
        {
            return Double.parseDouble(s);
        }
        if (s.startsWith("0x") || s.startsWith("0X"))
        {
            try
            {
                // A sign after the prefix is accepted here, so "0x-1" gives -1 and "0x+1" gives 1
                // in this stub, unlike JavaScript's ToNumber, which gives NaN for both. Digits
                // beyond the long range also differ: "0x10000000000000000" gives NaN here, while
                // JavaScript gives 18446744073709552000.
                return Long.parseLong(s.substring(2), 16);
            }
            catch (NumberFormatException e)
            {
                return Double.NaN;
            }
        }
        if (s.equals("Infinity") || s.equals("+Infinity"))
        {
            return Double.POSITIVE_INFINITY;
        }
        if (s.equals("-Infinity"))
        {
            return Double.NEGATIVE_INFINITY;
        }
        return Double.NaN;
    }

    /** JavaScript ToInteger, as an int; NaN is 0. */
    public static int toInteger(Object value)
    {
        double d = toNumber(value);
        // Java's cast clamps values outside the int range, so 1e10 gives 2147483647 and -Infinity
        // gives -2147483648 here. JavaScript's ToInteger keeps them as 10000000000 and -Infinity.
        return Double.isNaN(d) ? 0 : (int) d;
    }

    // ---- behind the API -------------------------------------------------------------------

    private static Context pageOf(Object scope, Context fallback)
    {
        synchronized (LOCK)
        {
            Context c = pages_.get(scope);
            if (c == null && scope instanceof ScriptableObject)
            {
                c = pages_.get(((ScriptableObject) scope).glob_);
            }
            return c != null ? c : fallback;
        }
    }

    private Object eval(String source, String sourceName)
    {
        synchronized (LOCK)
        {
            Context prev = current_;
            current_ = this;
            try
            {
                if (sourceName != null && sourceName.length() > 0)
                {
                    scriptContext_.setAttribute(ScriptEngine.FILENAME, sourceName,
                            ScriptContext.ENGINE_SCOPE);
                }
                return toJava(engine().eval(source, scriptContext_));
            }
            catch (ScriptException e)
            {
                throw new IllegalStateException(e.getMessage(), e);
            }
            finally
            {
                current_ = prev;
            }
        }
    }

    /** Calls a script function of this page with Java arguments; returns its value for Java. */
    Object callScript(ScriptObjectMirror fn, Object[] args)
    {
        synchronized (LOCK)
        {
            Context prev = current_;
            current_ = this;
            try
            {
                Object[] jsArgs = new Object[args == null ? 0 : args.length];
                for (int i = 0; i < jsArgs.length; i++)
                {
                    jsArgs[i] = toJS(args[i]);
                }
                return toJava(fn.call(null, jsArgs));
            }
            finally
            {
                current_ = prev;
            }
        }
    }

    static void defineConstructor(Scriptable scope, Class<?> clazz, String name)
    {
        synchronized (LOCK)
        {
            Context page = pageOf(scope, current_);
            if (page == null)
            {
                throw new IllegalStateException("no page global for " + name);
            }
            page.global_.setMember(name, new Ctor(clazz, page));
        }
    }

    static void putProperty(Scriptable obj, String name, Object value)
    {
        synchronized (LOCK)
        {
            if (obj instanceof ScriptValue)
            {
                ((ScriptValue) obj).mirror_.setMember(name, toJS(value));
            }
            else if (obj instanceof ScriptableObject)
            {
                host((ScriptableObject) obj).setMember(name, toJS(value));
            }
        }
    }

    private ScriptObjectMirror scriptArray(List<?> items)
    {
        ScriptObjectMirror ctor = (ScriptObjectMirror) global_.getMember("Array");
        ScriptObjectMirror array = (ScriptObjectMirror) ctor.newObject();
        for (int i = 0; i < items.size(); i++)
        {
            array.setSlot(i, toJS(items.get(i)));
        }
        return array;
    }

    /** A script value as Java sees it. */
    static Object toJava(Object v)
    {
        if (v == null || ScriptObjectMirror.isUndefined(v))
        {
            return null;
        }
        if (v instanceof Host)
        {
            return ((Host) v).obj_;
        }
        if (v instanceof JavaFunction)
        {
            return ((JavaFunction) v).fn_;
        }
        if (v instanceof Number)
        {
            return Double.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof CharSequence)
        {
            return v.toString();
        }
        if (v instanceof ScriptObjectMirror)
        {
            ScriptObjectMirror m = (ScriptObjectMirror) v;
            for (Context page : pages_.values())
            {
                if (m.equals(page.global_))
                {
                    return page.window_;
                }
            }
            if (m.isFunction())
            {
                return new Function(m, current_);
            }
            if (m.isArray())
            {
                int n = ((Number) m.getMember("length")).intValue();
                List<Object> items = new ArrayList<Object>(n);
                for (int i = 0; i < n; i++)
                {
                    items.add(toJava(m.getSlot(i)));
                }
                return new NativeArray(items, m);
            }
            return new ScriptValue(m);
        }
        return v;
    }

    /** A Java value as scripts see it. */
    static Object toJS(Object v)
    {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Integer)
        {
            return v;
        }
        if (v instanceof Number)
        {
            return Double.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof Character)
        {
            return v.toString();
        }
        if (v instanceof ScriptableObject)
        {
            Context page = pages_.get(v);
            return page != null ? page.global_ : host((ScriptableObject) v);
        }
        if (v instanceof NativeArray)
        {
            NativeArray a = (NativeArray) v;
            if (a.mirror_ != null)
            {
                return a.mirror_;
            }
            if (current_ == null)
            {
                throw new IllegalStateException("no page to make a script array in");
            }
            return current_.scriptArray(a.arrayList_);
        }
        if (v instanceof Function)
        {
            Function f = (Function) v;
            if (f.mirror_ != null)
            {
                return f.mirror_;
            }
            if (f.host_ == null)
            {
                f.host_ = new JavaFunction(f);
            }
            return f.host_;
        }
        if (v instanceof ScriptValue)
        {
            return ((ScriptValue) v).mirror_;
        }
        return v;
    }

    private static Host host(ScriptableObject obj)
    {
        if (obj.host_ == null)
        {
            obj.host_ = new Host(obj);
        }
        return (Host) obj.host_;
    }

    private static ClassInfo info(Class<?> c)
    {
        synchronized (LOCK)
        {
            ClassInfo info = classes_.get(c);
            if (info == null)
            {
                info = new ClassInfo(c);
                classes_.put(c, info);
            }
            return info;
        }
    }

    /** An object's string: its jsFunction_toString, else its own Java toString, else [object X]. */
    private static String stringOf(ScriptableObject obj)
    {
        List<Method> ts = info(obj.getClass()).functions_.get("toString");
        if (ts != null)
        {
            return String.valueOf(toJava(invoke(obj, ts, new Object[0])));
        }
        try
        {
            if (obj.getClass().getMethod("toString").getDeclaringClass() != Object.class)
            {
                return obj.toString();
            }
        }
        catch (NoSuchMethodException e)
        {
            // every class has toString
        }
        return "[object " + obj.getClassName() + "]";
    }

    private static String numberToString(double d)
    {
        if (Double.isNaN(d))
        {
            return "NaN";
        }
        if (Double.isInfinite(d))
        {
            return d > 0 ? "Infinity" : "-Infinity";
        }
        if (d == Math.rint(d) && Math.abs(d) < 1e21)
        {
            // Integers from 2^63 up to just below 1e21 saturate in the long cast. So 1.5e20 prints
            // as "9223372036854775807" in this stub, unlike JavaScript's ToString, which gives
            // "150000000000000000000".
            return Long.toString((long) d);
        }
        if (Math.abs(d) >= 1e-6 && Math.abs(d) < 1e21)
        {
            // When Double.toString writes a one-digit mantissa in E form, as it does for 1e-4
            // ("1.0E-4"), the plain string keeps the trailing zero. So 1e-4 prints as "0.00010"
            // and 1e-6 as "0.0000010" here, unlike JavaScript's ToString, which gives "0.0001" and
            // "0.000001".
            return new BigDecimal(Double.toString(d)).toPlainString();
        }
        String s = Double.toString(d).replace(".0E", "E");
        return s.contains("E-") ? s.replace("E", "e") : s.replace("E", "e+");
    }

    private static boolean toBoolean(Object v)
    {
        if (v == null)
        {
            return false;
        }
        if (v instanceof Boolean)
        {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof Number)
        {
            double d = ((Number) v).doubleValue();
            return d != 0 && !Double.isNaN(d);
        }
        if (v instanceof String)
        {
            return ((String) v).length() > 0;
        }
        return true;
    }

    /** The script value v as a parameter of type t. */
    private static Object toParam(Object v, Class<?> t)
    {
        Object j = toJava(v);
        if (t == String.class)
        {
            return j == null ? null : toString(j);
        }
        if (t == int.class || t == Integer.class)
        {
            return toInteger(j);
        }
        if (t == long.class || t == Long.class)
        {
            return (long) toNumber(j);
        }
        if (t == double.class || t == Double.class)
        {
            return toNumber(j);
        }
        if (t == float.class || t == Float.class)
        {
            return (float) toNumber(j);
        }
        if (t == boolean.class || t == Boolean.class)
        {
            return toBoolean(j);
        }
        if (t.isInstance(j))
        {
            return j;
        }
        return t.isPrimitive() ? Integer.valueOf(0) : null;
    }

    /** Calls the fitting overload of a jsFunction_/jsGet_/jsSet_ member with script arguments. */
    private static Object invoke(Object target, List<Method> overloads, Object[] args)
    {
        Method m = overloads.get(0);
        for (Method o : overloads)
        {
            Class<?>[] p = o.getParameterTypes();
            if (p.length == 1 && p[0] == Object[].class)
            {
                m = o;
                break;
            }
            if (p.length == args.length)
            {
                m = o;
            }
        }
        Class<?>[] types = m.getParameterTypes();
        Object[] javaArgs;
        if (types.length == 1 && types[0] == Object[].class)
        {
            Object[] all = new Object[args.length];
            for (int i = 0; i < args.length; i++)
            {
                all[i] = toJava(args[i]);
            }
            javaArgs = new Object[] { all };
        }
        else
        {
            javaArgs = new Object[types.length];
            for (int i = 0; i < types.length; i++)
            {
                javaArgs[i] = toParam(i < args.length ? args[i] : null, types[i]);
            }
        }
        try
        {
            Object result = m.invoke(target, javaArgs);
            return m.getReturnType() == void.class ? UNDEFINED : toJS(result);
        }
        catch (InvocationTargetException e)
        {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException)
            {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error)
            {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Object construct(Class<?> clazz, Object[] args)
    {
        Constructor<?> best = null;
        for (Constructor<?> c : clazz.getConstructors())
        {
            Class<?>[] p = c.getParameterTypes();
            if (p.length != args.length)
            {
                continue;
            }
            boolean fits = true;
            boolean scriptableParam = false;
            for (int i = 0; i < p.length; i++)
            {
                fits &= args[i] == null ? !p[i].isPrimitive() : p[i].isInstance(args[i]);
                scriptableParam |= Scriptable.class.isAssignableFrom(p[i]);
            }
            if (fits && (best == null || !scriptableParam))
            {
                best = c;
            }
        }
        if (best == null)
        {
            throw new IllegalArgumentException("no constructor of " + clazz.getName() + " fits");
        }
        try
        {
            return best.newInstance(args);
        }
        catch (InvocationTargetException e)
        {
            throw new IllegalStateException(e.getCause());
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The script members of a class: public jsFunction_x, static jsFunction_x, jsGet_x, jsSet_x. */
    private static final class ClassInfo
    {
        final Map<String, List<Method>> functions_ = new LinkedHashMap<String, List<Method>>();
        final Map<String, List<Method>> statics_ = new LinkedHashMap<String, List<Method>>();
        final Map<String, Method> getters_ = new LinkedHashMap<String, Method>();
        final Map<String, Method> setters_ = new LinkedHashMap<String, Method>();

        ClassInfo(Class<?> c)
        {
            for (Method m : c.getMethods())
            {
                if (m.isBridge())
                {
                    continue;
                }
                try
                {
                    m.setAccessible(true);
                }
                catch (RuntimeException e)
                {
                    // public anyway
                }
                String n = m.getName();
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (n.startsWith("jsFunction_"))
                {
                    Map<String, List<Method>> to = isStatic ? statics_ : functions_;
                    List<Method> list = to.get(n.substring(11));
                    if (list == null)
                    {
                        list = new ArrayList<Method>();
                        to.put(n.substring(11), list);
                    }
                    list.add(m);
                }
                else if (!isStatic && n.startsWith("jsGet_") && m.getParameterTypes().length == 0)
                {
                    getters_.put(n.substring(6), m);
                }
                else if (!isStatic && n.startsWith("jsSet_") && m.getParameterTypes().length == 1)
                {
                    setters_.put(n.substring(6), m);
                }
            }
        }
    }

    /** The one wrapper of a ScriptableObject that scripts see. */
    private static final class Host extends AbstractJSObject
    {
        final ScriptableObject obj_;
        private final ClassInfo info_;
        private final Map<String, Object> methods_ = new HashMap<String, Object>();
        private final Map<String, Object> expandos_ = new LinkedHashMap<String, Object>();

        Host(ScriptableObject obj)
        {
            obj_ = obj;
            info_ = info(obj.getClass());
        }

        @Override
        public Object getMember(String name)
        {
            Method getter = info_.getters_.get(name);
            if (getter != null)
            {
                return invoke(obj_, Collections.singletonList(getter), new Object[0]);
            }
            if (expandos_.containsKey(name))
            {
                return expandos_.get(name);
            }
            Object method = methods_.get(name);
            if (method == null)
            {
                List<Method> overloads = info_.functions_.get(name);
                if (overloads != null)
                {
                    method = new HostMethod(obj_, overloads, name);
                }
                else if (name.equals("toString"))
                {
                    method = new AbstractJSObject()
                    {
                        @Override
                        public boolean isFunction()
                        {
                            return true;
                        }

                        @Override
                        public Object call(Object thiz, Object... args)
                        {
                            return stringOf(obj_);
                        }
                    };
                }
                else
                {
                    return UNDEFINED;
                }
                methods_.put(name, method);
            }
            return method;
        }

        @Override
        public void setMember(String name, Object value)
        {
            Method setter = info_.setters_.get(name);
            if (setter != null)
            {
                invoke(obj_, Collections.singletonList(setter), new Object[] { value });
            }
            else if (!info_.getters_.containsKey(name))
            {
                expandos_.put(name, value);
            }
        }

        @Override
        public boolean hasMember(String name)
        {
            return info_.getters_.containsKey(name) || info_.functions_.containsKey(name)
                    || expandos_.containsKey(name);
        }

        @Override
        public void removeMember(String name)
        {
            expandos_.remove(name);
        }

        @Override
        public Object getSlot(int index)
        {
            return getMember(String.valueOf(index));
        }

        @Override
        public void setSlot(int index, Object value)
        {
            setMember(String.valueOf(index), value);
        }

        @Override
        public boolean hasSlot(int index)
        {
            return hasMember(String.valueOf(index));
        }

        @Override
        public Set<String> keySet()
        {
            Set<String> keys = new LinkedHashSet<String>(info_.getters_.keySet());
            keys.addAll(expandos_.keySet());
            return keys;
        }

        @Override
        public Collection<Object> values()
        {
            List<Object> values = new ArrayList<Object>();
            for (String key : keySet())
            {
                values.add(getMember(key));
            }
            return values;
        }

        @Override
        public String getClassName()
        {
            return obj_.getClassName();
        }

        @Override
        public Object getDefaultValue(Class<?> hint)
        {
            return stringOf(obj_);
        }

        @Override
        public String toString()
        {
            return stringOf(obj_);
        }
    }

    /** A jsFunction_ member bound to its object (or a static one, bound to nothing). */
    private static final class HostMethod extends AbstractJSObject
    {
        private final Object target_;
        private final List<Method> overloads_;
        private final String name_;

        HostMethod(Object target, List<Method> overloads, String name)
        {
            target_ = target;
            overloads_ = overloads;
            name_ = name;
        }

        @Override
        public boolean isFunction()
        {
            return true;
        }

        @Override
        public Object call(Object thiz, Object... args)
        {
            return invoke(target_, overloads_, args);
        }

        @Override
        public String getClassName()
        {
            return "Function";
        }

        @Override
        public String toString()
        {
            return "function " + name_ + "() { [native code] }";
        }
    }

    /** The constructor defineClass puts on a page global. */
    private static final class Ctor extends AbstractJSObject
    {
        private final Class<?> class_;
        private final Context page_;
        private final Map<String, Object> statics_ = new HashMap<String, Object>();

        Ctor(Class<?> clazz, Context page)
        {
            class_ = clazz;
            page_ = page;
            for (Map.Entry<String, List<Method>> e : info(clazz).statics_.entrySet())
            {
                statics_.put(e.getKey(), new HostMethod(null, e.getValue(), e.getKey()));
            }
        }

        @Override
        public boolean isFunction()
        {
            return true;
        }

        @Override
        public Object newObject(Object... args)
        {
            Object[] javaArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++)
            {
                javaArgs[i] = toJava(args[i]);
            }
            ScriptableObject obj;
            try
            {
                try
                {
                    obj = (ScriptableObject) class_.getConstructor(JSWindowValue.class, Object[].class)
                            .newInstance(page_.window_, javaArgs);
                }
                catch (NoSuchMethodException e)
                {
                    obj = (ScriptableObject) class_.getConstructor().newInstance();
                }
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                throw cause instanceof RuntimeException ? (RuntimeException) cause
                        : new IllegalStateException(cause);
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
            if (obj.glob_ == null && page_.window_ instanceof JSWindowValue)
            {
                obj.glob_ = (JSWindowValue) page_.window_;
            }
            return toJS(obj);
        }

        @Override
        public Object call(Object thiz, Object... args)
        {
            return newObject(args);
        }

        @Override
        public Object getMember(String name)
        {
            Object fn = statics_.get(name);
            return fn != null ? fn : UNDEFINED;
        }

        @Override
        public boolean hasMember(String name)
        {
            return statics_.containsKey(name);
        }

        @Override
        public boolean isInstance(Object instance)
        {
            return instance instanceof Host && class_.isInstance(((Host) instance).obj_);
        }

        @Override
        public String getClassName()
        {
            return "Function";
        }
    }

    /** What scripts see of a Function made in Java. */
    private static final class JavaFunction extends AbstractJSObject
    {
        final Function fn_;

        JavaFunction(Function fn)
        {
            fn_ = fn;
        }

        @Override
        public boolean isFunction()
        {
            return true;
        }

        @Override
        public Object call(Object thiz, Object... args)
        {
            if (args.length == 0)
            {
                return toJS(fn_.call());
            }
            Object[] javaArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++)
            {
                javaArgs[i] = toJava(args[i]);
            }
            return toJS(fn_.call(javaArgs));
        }
    }

    /** A script object (not a function, array or page global) held by Java. */
    static final class ScriptValue implements Scriptable
    {
        final ScriptObjectMirror mirror_;

        ScriptValue(ScriptObjectMirror mirror)
        {
            mirror_ = mirror;
        }

        @Override
        public String toString()
        {
            return Context.toString(this);
        }
    }
}
