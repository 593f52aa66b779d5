/*
 * Wraps RubyKernel.instance_eval as a method object that accepts zero to three arguments plus a
 * block. Each override maps its argument count onto the instance_eval overload with the same
 * count. It passes the context, caller, the arguments in order and the block, and drops clazz and
 * name.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$instance_eval extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeBlock {
public RubyKernel$s$instance_eval(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * In the three-argument form, arg0, arg1 and arg2 keep their positions in the forwarded call.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2, Block block) {
        return RubyKernel.instance_eval(context, caller, arg0, arg1, arg2, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, Block block) {
        return RubyKernel.instance_eval(context, caller, arg0, arg1, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, Block block) {
        return RubyKernel.instance_eval(context, caller, arg0, block);
    }

    /**
     * In the no-argument form, only the block is passed to instance_eval besides the context and
     * caller.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return RubyKernel.instance_eval(context, caller, block);
    }
}
