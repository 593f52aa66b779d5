/*
 * Dispatches a Ruby call on a basic object to RubyBasicObject.initialize19, using an overload for
 * zero, one, two or three arguments or one that takes an array. Every path casts the receiver to
 * RubyBasicObject and passes the ThreadContext first, so a two-argument call reaches
 * initialize19(context, arg1, arg2). No overload here takes a Block.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyBasicObject$i$initialize19 extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeOrN {
    public RubyBasicObject$i$initialize19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyBasicObject) caller).initialize19(context);
    }

    /**
     * The three arguments are forwarded in the caller's order, after the context.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3) {
        return ((RubyBasicObject) caller).initialize19(context, arg1, arg2, arg3);
    }

    /**
     * The array form forwards args whole, with no length check in this wrapper, so every element
     * the caller supplied reaches initialize19.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args) {
        return ((RubyBasicObject) caller).initialize19(context, args);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyBasicObject) caller).initialize19(context, arg1, arg2);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyBasicObject) caller).initialize19(context, arg1);
    }

}
