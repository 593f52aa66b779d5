/*
 * Routes a Ruby call on an array, with or without one argument, to RubyArray.count. The
 * ThreadContext and the caller's Block are passed along with the receiver cast to RubyArray.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$count extends JavaMethod.JavaMethodZeroOrOneBlock {
    public RubyArray$i$count(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The block is forwarded in both forms, here alongside arg1, and this wrapper does not test
     * whether a block was given.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyArray) caller).count(context, arg1, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyArray) caller).count(context, block);
    }

}
