/*
 * Registers the Ruby Thread class's class-side and instance methods on a runtime. A single
 * populate call walks a fixed sequence of blocks. Each block builds a JavaMethod handle, sets its
 * arity and call configuration, records the Java target signature with setNativeCall, and installs
 * the handle under one or more Ruby names. After each group of blocks, the Java-to-Ruby name
 * pairings are recorded on the runtime. Class-side handles go on the singleton class and are
 * marked static, while instance handles go on the module itself. The runtime's compatibility
 * version decides whether the 1.8-only and 1.9-only extras are added, and BOTH adds all of them.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.RubyThread;
import org.jruby.RubyThread$i$0$0$abort_on_exception;
import org.jruby.RubyThread$i$0$0$alive_p;
import org.jruby.RubyThread$i$0$0$backtrace;
import org.jruby.RubyThread$i$0$0$group;
import org.jruby.RubyThread$i$0$0$initialize;
import org.jruby.RubyThread$i$0$0$inspect;
import org.jruby.RubyThread$i$0$0$keys;
import org.jruby.RubyThread$i$0$0$kill;
import org.jruby.RubyThread$i$0$0$kill_bang;
import org.jruby.RubyThread$i$0$0$priority;
import org.jruby.RubyThread$i$0$0$run;
import org.jruby.RubyThread$i$0$0$safe_level;
import org.jruby.RubyThread$i$0$0$status;
import org.jruby.RubyThread$i$0$0$stop_p;
import org.jruby.RubyThread$i$0$0$value;
import org.jruby.RubyThread$i$0$0$wakeup;
import org.jruby.RubyThread$i$0$1$join;
import org.jruby.RubyThread$i$0$3$raise;
import org.jruby.RubyThread$i$1$0$abort_on_exception_set;
import org.jruby.RubyThread$i$1$0$key_p;
import org.jruby.RubyThread$i$1$0$op_aref;
import org.jruby.RubyThread$i$1$0$priority_set;
import org.jruby.RubyThread$i$2$0$op_aset;
import org.jruby.RubyThread$s$0$0$abort_on_exception_x;
import org.jruby.RubyThread$s$0$0$critical;
import org.jruby.RubyThread$s$0$0$current;
import org.jruby.RubyThread$s$0$0$list;
import org.jruby.RubyThread$s$0$0$main;
import org.jruby.RubyThread$s$0$0$newInstance;
import org.jruby.RubyThread$s$0$0$pass;
import org.jruby.RubyThread$s$0$0$s_exit;
import org.jruby.RubyThread$s$0$0$start;
import org.jruby.RubyThread$s$0$0$stop;
import org.jruby.RubyThread$s$1$0$abort_on_exception_set_x;
import org.jruby.RubyThread$s$1$0$critical_set;
import org.jruby.RubyThread$s$1$0$kill;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Extends TypePopulator, from which populateMethod is inherited; it holds no fields, so all state
 * lives in the module and runtime passed to populate.
 */
public class org$jruby$RubyThread$Populator extends TypePopulator {
    /**
     * Installs every Thread method on cls. cls must already be attached to a runtime, since both
     * the runtime and its compatibility version are read from it before anything is registered.
     * Every method is added through the boot-time-only add path.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // One reusable slot: each block overwrites it with a new handle, so a handle must be fully
        // configured and added before the next block begins.
        JavaMethod javaMethod;
        // Class methods such as Thread.current and Thread.new are added to this metaclass, not to
        // cls, which is why their handles are built with singletonClass as owner.
        RubyClass singletonClass = cls.getSingletonClass();
        // Read once and tested twice for each side. RUBY1_8 adds critical, critical= and the bang
        // kill aliases, and RUBY1_9 adds backtrace. BOTH passes both tests, so it gets all of
        // them.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        // Taken from cls like compatVersion; used here only for the addBoundMethod records.
        Ruby runtime = cls.getRuntime();
        
        // Pattern for every block: the second populateMethod argument is the Ruby arity, which is
        // 0 here because the Java signature has only the receiver parameter. The fourth argument
        // is true for class methods. setNativeCall names the Java method, its return type and its
        // parameter list; a class method's list starts with the IRubyObject receiver and the call
        // ends with true.
        javaMethod = new RubyThread$s$0$0$list(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "list", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "list", RubyArray.class, new Class[] {
            IRubyObject.class}, true);
        // Added to singletonClass, so Ruby code reaches it as Thread.list rather than on a thread
        // instance.
        singletonClass.addMethodAtBootTimeOnly("list", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$stop(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "stop", true, CallConfiguration.FrameNoneScopeNone, false);
        // stop's Java signature takes a ThreadContext before the receiver; signatures that take a
        // context list it first, as initialize and backtrace do below.
        javaMethod.setNativeCall(RubyThread.class, "stop", IRubyObject.class, new Class[] {
            ThreadContext.class,
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("stop", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$main(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "main", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "main", RubyThread.class, new Class[] {
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("main", javaMethod);
        
        // The Java name and the Ruby name differ here: the handle targets abort_on_exception_x but
        // is installed as Thread.abort_on_exception. Because it lives on the metaclass, it does
        // not clash with the instance method of the same Ruby name registered later on cls.
        javaMethod = new RubyThread$s$0$0$abort_on_exception_x(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "abort_on_exception_x", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "abort_on_exception_x", RubyBoolean.class, new Class[] {
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("abort_on_exception", javaMethod);
        
        // Class-side kill has fixed arity 1: the Java signature is receiver, one argument, then
        // Block, and the Block parameter is not counted in the arity.
        javaMethod = new RubyThread$s$1$0$kill(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "kill", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "kill", IRubyObject.class, new Class[] {
            IRubyObject.class,
            IRubyObject.class,
            Block.class}, true);
        singletonClass.addMethodAtBootTimeOnly("kill", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$current(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "current", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "current", RubyThread.class, new Class[] {
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("current", javaMethod);
        
        // Arity -1 marks a variable-argument method and pairs with the IRubyObject[] parameter in
        // the Java signature; start, newInstance, raise, initialize and join all follow this
        // pairing.
        javaMethod = new RubyThread$s$0$0$start(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "start", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "start", RubyThread.class, new Class[] {
            IRubyObject.class,
            IRubyObject[].class,
            Block.class}, true);
        singletonClass.addMethodAtBootTimeOnly("start", javaMethod);
        
        // Installed under the setter name abort_on_exception=, so Thread.abort_on_exception = true
        // reaches abort_on_exception_set_x with the value as its second argument.
        javaMethod = new RubyThread$s$1$0$abort_on_exception_set_x(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "abort_on_exception_set_x", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "abort_on_exception_set_x", IRubyObject.class, new Class[] {
            IRubyObject.class,
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("abort_on_exception=", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$pass(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "pass", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "pass", IRubyObject.class, new Class[] {
            IRubyObject.class}, true);
        singletonClass.addMethodAtBootTimeOnly("pass", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$newInstance(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "newInstance", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "newInstance", IRubyObject.class, new Class[] {
            IRubyObject.class,
            IRubyObject[].class,
            Block.class}, true);
        // new and fork share this single handle, so Thread.fork and Thread.new dispatch to the
        // same newInstance call; only new is recorded with addBoundMethod below.
        singletonClass.addMethodAtBootTimeOnly("new", javaMethod);
        singletonClass.addMethodAtBootTimeOnly("fork", javaMethod);
        
        javaMethod = new RubyThread$s$0$0$s_exit(singletonClass, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "s_exit", true, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "s_exit", IRubyObject.class, new Class[] {
            IRubyObject.class,
            Block.class}, true);
        // This class method is exposed under the Ruby name exit rather than its Java name s_exit,
        // like the instance kill, which is also exposed as exit.
        singletonClass.addMethodAtBootTimeOnly("exit", javaMethod);
        
        // Bind ruby method names to these singleton java methods
        runtime.addBoundMethod("org.jruby.RubyThread.list", "list");
        runtime.addBoundMethod("org.jruby.RubyThread.stop", "stop");
        runtime.addBoundMethod("org.jruby.RubyThread.main", "main");
        // Each pairing uses the qualified Java method name as its first argument and the primary
        // Ruby name as its second. So abort_on_exception_x is paired with abort_on_exception, and
        // aliases such as fork get no entry of their own.
        runtime.addBoundMethod("org.jruby.RubyThread.abort_on_exception_x", "abort_on_exception");
        // The string org.jruby.RubyThread.kill also appears in the instance list below; both
        // pairings carry the Ruby name kill.
        runtime.addBoundMethod("org.jruby.RubyThread.kill", "kill");
        runtime.addBoundMethod("org.jruby.RubyThread.current", "current");
        runtime.addBoundMethod("org.jruby.RubyThread.start", "start");
        runtime.addBoundMethod("org.jruby.RubyThread.abort_on_exception_set_x", "abort_on_exception=");
        runtime.addBoundMethod("org.jruby.RubyThread.pass", "pass");
        runtime.addBoundMethod("org.jruby.RubyThread.newInstance", "new");
        runtime.addBoundMethod("org.jruby.RubyThread.s_exit", "exit");
        // Class-side 1.8 extras: both the handles and their name pairings sit inside the guard, so
        // under RUBY1_9 alone neither Thread.critical nor Thread.critical= is defined.
        if  (compatVersion == CompatVersion.RUBY1_8 || compatVersion == CompatVersion.BOTH) {
            
            javaMethod = new RubyThread$s$0$0$critical(singletonClass, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "critical", true, CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(RubyThread.class, "critical", IRubyObject.class, new Class[] {
                IRubyObject.class}, true);
            singletonClass.addMethodAtBootTimeOnly("critical", javaMethod);
            
            // critical_set has arity 1 and is installed as critical=, the setter form of the
            // critical reader above.
            javaMethod = new RubyThread$s$1$0$critical_set(singletonClass, Visibility.PUBLIC);
            populateMethod(javaMethod, 1, "critical_set", true, CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(RubyThread.class, "critical_set", IRubyObject.class, new Class[] {
                IRubyObject.class,
                IRubyObject.class}, true);
            singletonClass.addMethodAtBootTimeOnly("critical=", javaMethod);
            
            // Bind ruby method names to these singleton java methods
            runtime.addBoundMethod("org.jruby.RubyThread.critical", "critical");
            runtime.addBoundMethod("org.jruby.RubyThread.critical_set", "critical=");
        }
        
        // Instance-side blocks start here: handles are owned by cls, and populateMethod gets false
        // for the static flag. setNativeCall lists only the explicit arguments and ends with
        // false, since the receiver is the RubyThread itself. keys takes no arguments, hence the
        // empty parameter array.
        javaMethod = new RubyThread$i$0$0$keys(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "keys", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "keys", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("keys", javaMethod);
        javaMethod = new RubyThread$i$0$0$value(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "value", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "value", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("value", javaMethod);
        javaMethod = new RubyThread$i$0$0$group(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "group", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "group", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("group", javaMethod);
        javaMethod = new RubyThread$i$0$0$abort_on_exception(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "abort_on_exception", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "abort_on_exception", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("abort_on_exception", javaMethod);
        
        // One handle is installed as kill, exit and terminate, so the three Ruby names dispatch to
        // the same Java call; only kill gets a name pairing.
        javaMethod = new RubyThread$i$0$0$kill(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "kill", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "kill", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("kill", javaMethod);
        cls.addMethodAtBootTimeOnly("exit", javaMethod);
        cls.addMethodAtBootTimeOnly("terminate", javaMethod);
        
        // The Ruby setter priority= maps to priority_set, which takes the new priority as its
        // single argument; the reader priority is registered separately further down.
        javaMethod = new RubyThread$i$1$0$priority_set(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "priority_set", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "priority_set", IRubyObject.class, new Class[] {
            IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("priority=", javaMethod);
        
        javaMethod = new RubyThread$i$1$0$abort_on_exception_set(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "abort_on_exception_set", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "abort_on_exception_set", IRubyObject.class, new Class[] {
            IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("abort_on_exception=", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$safe_level(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "safe_level", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "safe_level", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("safe_level", javaMethod);
        
        // op_aref backs thread[key] with arity 1. op_aset below backs thread[key] = value with
        // arity 2, the key and the value, matching its two IRubyObject parameters.
        javaMethod = new RubyThread$i$1$0$op_aref(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "op_aref", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "op_aref", IRubyObject.class, new Class[] {
            IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("[]", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$status(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "status", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "status", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("status", javaMethod);
        
        // Ruby predicate names end in a question mark, so stop_p, key_p and alive_p are installed
        // as stop?, key? and alive?, and each declares RubyBoolean as its Java return type.
        javaMethod = new RubyThread$i$0$0$stop_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "stop_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "stop_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("stop?", javaMethod);
        
        // raise is variadic: whatever arguments the caller passes arrive together in the
        // IRubyObject[], followed by the Block.
        javaMethod = new RubyThread$i$0$3$raise(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "raise", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "raise", IRubyObject.class, new Class[] {
            IRubyObject[].class,
            Block.class}, false);
        cls.addMethodAtBootTimeOnly("raise", javaMethod);
        
        javaMethod = new RubyThread$i$2$0$op_aset(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 2, "op_aset", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "op_aset", IRubyObject.class, new Class[] {
            IRubyObject.class,
            IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("[]=", javaMethod);
        
        // This is the only handle built with Visibility.PRIVATE, so initialize cannot be called
        // from Ruby with an explicit receiver. Its Java signature takes the ThreadContext, the
        // argument array and the block.
        javaMethod = new RubyThread$i$0$0$initialize(cls, Visibility.PRIVATE);
        populateMethod(javaMethod, -1, "initialize", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "initialize", IRubyObject.class, new Class[] {
            ThreadContext.class,
            IRubyObject[].class,
            Block.class}, false);
        cls.addMethodAtBootTimeOnly("initialize", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$inspect(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "inspect", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "inspect", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("inspect", javaMethod);
        
        javaMethod = new RubyThread$i$1$0$key_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 1, "key_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "key_p", RubyBoolean.class, new Class[] {
            IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("key?", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$run(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "run", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "run", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("run", javaMethod);
        
        // join is the only method given CallConfiguration.FrameBacktraceScopeNone, so only join
        // asks for a frame carrying backtrace data; every other block uses FrameNoneScopeNone.
        javaMethod = new RubyThread$i$0$1$join(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, -1, "join", false, CallConfiguration.FrameBacktraceScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "join", IRubyObject.class, new Class[] {
            IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("join", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$priority(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "priority", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "priority", RubyFixnum.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("priority", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$alive_p(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "alive_p", false, CallConfiguration.FrameNoneScopeNone, false);
        javaMethod.setNativeCall(RubyThread.class, "alive_p", RubyBoolean.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("alive?", javaMethod);
        
        javaMethod = new RubyThread$i$0$0$wakeup(cls, Visibility.PUBLIC);
        populateMethod(javaMethod, 0, "wakeup", false, CallConfiguration.FrameNoneScopeNone, false);
        // The return type passed to setNativeCall is the Java method's declared type, and it
        // varies per method: RubyThread here, RubyArray for keys, RubyFixnum for priority, and
        // IRubyObject for most others.
        javaMethod.setNativeCall(RubyThread.class, "wakeup", RubyThread.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("wakeup", javaMethod);
        
        // Bind ruby method names to these instance java methods
        runtime.addBoundMethod("org.jruby.RubyThread.keys", "keys");
        runtime.addBoundMethod("org.jruby.RubyThread.value", "value");
        runtime.addBoundMethod("org.jruby.RubyThread.group", "group");
        runtime.addBoundMethod("org.jruby.RubyThread.abort_on_exception", "abort_on_exception");
        runtime.addBoundMethod("org.jruby.RubyThread.kill", "kill");
        runtime.addBoundMethod("org.jruby.RubyThread.priority_set", "priority=");
        runtime.addBoundMethod("org.jruby.RubyThread.abort_on_exception_set", "abort_on_exception=");
        runtime.addBoundMethod("org.jruby.RubyThread.safe_level", "safe_level");
        runtime.addBoundMethod("org.jruby.RubyThread.op_aref", "[]");
        runtime.addBoundMethod("org.jruby.RubyThread.status", "status");
        runtime.addBoundMethod("org.jruby.RubyThread.stop_p", "stop?");
        runtime.addBoundMethod("org.jruby.RubyThread.raise", "raise");
        runtime.addBoundMethod("org.jruby.RubyThread.op_aset", "[]=");
        // initialize gets a pairing like the public methods; visibility plays no part in the
        // recorded name.
        runtime.addBoundMethod("org.jruby.RubyThread.initialize", "initialize");
        runtime.addBoundMethod("org.jruby.RubyThread.inspect", "inspect");
        runtime.addBoundMethod("org.jruby.RubyThread.key_p", "key?");
        runtime.addBoundMethod("org.jruby.RubyThread.run", "run");
        runtime.addBoundMethod("org.jruby.RubyThread.join", "join");
        runtime.addBoundMethod("org.jruby.RubyThread.priority", "priority");
        runtime.addBoundMethod("org.jruby.RubyThread.alive_p", "alive?");
        runtime.addBoundMethod("org.jruby.RubyThread.wakeup", "wakeup");
        // Instance-side 1.8 extras: the bang forms of kill exist only when RUBY1_8 or BOTH is
        // configured.
        if  (compatVersion == CompatVersion.RUBY1_8 || compatVersion == CompatVersion.BOTH) {
            
            javaMethod = new RubyThread$i$0$0$kill_bang(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "kill_bang", false, CallConfiguration.FrameNoneScopeNone, false);
            javaMethod.setNativeCall(RubyThread.class, "kill_bang", IRubyObject.class, new Class[] {}, false);
            // kill_bang is installed under kill!, exit! and terminate!, mirroring the kill, exit
            // and terminate trio; only kill! is paired on the runtime.
            cls.addMethodAtBootTimeOnly("kill!", javaMethod);
            cls.addMethodAtBootTimeOnly("exit!", javaMethod);
            cls.addMethodAtBootTimeOnly("terminate!", javaMethod);
            
            // Bind ruby method names to these instance java methods
            runtime.addBoundMethod("org.jruby.RubyThread.kill_bang", "kill!");
        }
        // Only backtrace depends on RUBY1_9. Under RUBY1_8 alone, Thread#backtrace is never
        // defined, while BOTH defines it alongside the 1.8 extras.
        if  (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
            
            javaMethod = new RubyThread$i$0$0$backtrace(cls, Visibility.PUBLIC);
            populateMethod(javaMethod, 0, "backtrace", false, CallConfiguration.FrameNoneScopeNone, false);
            // backtrace has the ThreadContext as its sole Java parameter yet Ruby arity 0, since
            // the context is not an argument the Ruby caller passes.
            javaMethod.setNativeCall(RubyThread.class, "backtrace", IRubyObject.class, new Class[] {
                ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("backtrace", javaMethod);
            
            // Bind ruby method names to these instance java methods
            runtime.addBoundMethod("org.jruby.RubyThread.backtrace", "backtrace");
        }
    }
}
