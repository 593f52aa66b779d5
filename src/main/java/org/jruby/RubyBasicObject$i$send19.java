/*
 * Dispatches a Ruby call on a basic object to RubyBasicObject.send19, with overloads for zero to
 * three arguments and for an argument array, each taking a Block. Every path casts the receiver to
 * RubyBasicObject and passes the ThreadContext first and the Block last, so the caller's argument
 * count selects the overload. For example, two arguments reach send19(context, arg1, arg2, block).
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyBasicObject$i$send19 extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeOrNBlock {
    public RubyBasicObject$i$send19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, Block block) {
        return ((RubyBasicObject) caller).send19(context, arg1, arg2, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3, Block block) {
        return ((RubyBasicObject) caller).send19(context, arg1, arg2, arg3, block);
    }

    /**
     * The array form forwards args as one reference with no length check here, so the target sees
     * every element the caller supplied.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        return ((RubyBasicObject) caller).send19(context, args, block);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyBasicObject) caller).send19(context, arg1, block);
    }

    /**
     * With no arguments, only the context and block reach send19.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyBasicObject) caller).send19(context, block);
    }
}
