/*
 * Forwards module_exec calls to RubyModule.module_exec, with one overload for a bare block and one
 * taking any number of arguments as an array; both wrap the call in a frame push and a
 * finally-guarded pop.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule$i$module_exec extends JavaMethod.JavaMethodZeroOrNBlock {
    public RubyModule$i$module_exec(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_exec(context,block);
        } finally {
            postFrameOnly(context);
        }
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_exec(context,args,block);
        } finally {
            postFrameOnly(context);
        }
    }
}
