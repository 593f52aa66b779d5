/*
 * Dispatches a Ruby call on an array, taking zero to three arguments plus a block, to the
 * RubyArray.fill overload with the same arity. Each path casts the receiver, puts the
 * ThreadContext first and the Block last, so a two-argument call reaches fill(context, a, b,
 * block).
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$fill extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeBlock {
    public RubyArray$i$fill(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * Arguments keep their positions, so arg1, arg2 and arg3 arrive at fill in the order the
     * caller supplied them.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3, Block block) {
        return ((RubyArray) caller).fill(context, arg1, arg2, arg3, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, Block block) {
        return ((RubyArray) caller).fill(context, arg1, arg2, block);
    }

    /**
     * With no arguments, only the context and block are forwarded.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyArray) caller).fill(context, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyArray) caller).fill(context, arg1, block);
    }

}
