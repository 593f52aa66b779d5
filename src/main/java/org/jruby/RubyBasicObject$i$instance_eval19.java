/*
 * Connects a Ruby call on a basic object to RubyBasicObject.instance_eval19 for zero to three
 * arguments, always passing the ThreadContext first and the Block last. The receiver is cast to
 * RubyBasicObject, and the argument count alone picks the overload, so one argument with a block
 * reaches instance_eval19(context, arg1, block).
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyBasicObject$i$instance_eval19 extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeBlock {
    public RubyBasicObject$i$instance_eval19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyBasicObject) caller).instance_eval19(context, arg1, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3, Block block) {
        return ((RubyBasicObject) caller).instance_eval19(context, arg1, arg2, arg3, block);
    }

    /**
     * The block-only form forwards just the context and block, and this wrapper does not test
     * whether a block was supplied.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyBasicObject) caller).instance_eval19(context, block);
    }

    /**
     * The two arguments keep their order ahead of the block, matching the two-argument
     * instance_eval19 overload.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, Block block) {
        return ((RubyBasicObject) caller).instance_eval19(context, arg1, arg2, block);
    }

}
