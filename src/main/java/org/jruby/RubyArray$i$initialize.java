/*
 * Connects a Ruby call on an array, with zero, one or two arguments and a block, to the
 * RubyArray.initialize overload of matching arity. The receiver is cast to RubyArray, and the
 * ThreadContext and Block are passed on every path, so a one-argument call reaches
 * initialize(context, arg1, block).
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$initialize extends JavaMethod.JavaMethodZeroOrOneOrTwoBlock {
    public RubyArray$i$initialize(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyArray) caller).initialize(context, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyArray) caller).initialize(context, arg1, block);
    }

    /**
     * The two arguments keep their order, and nothing here checks their types before the target
     * receives them.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, Block block) {
        return ((RubyArray) caller).initialize(context, arg1, arg2, block);
    }

}
