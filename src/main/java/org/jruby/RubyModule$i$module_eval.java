/*
 * Forwards module_eval calls with zero to three arguments plus an optional block to the
 * RubyModule.module_eval overload of the same arity on the receiver. Every overload pushes a frame
 * bound to the receiver, call name and block before the call and pops it in a finally block, so
 * the frame stack stays balanced whether module_eval returns or throws.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule$i$module_eval extends JavaMethod.JavaMethodZeroOrOneOrTwoOrThreeBlock {
    public RubyModule$i$module_eval(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_eval(context,arg0,arg1,arg2,block);
        } finally {
            postFrameOnly(context);
        }
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_eval(context,arg0,arg1,block);
        } finally {
            postFrameOnly(context);
        }
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_eval(context,arg0,block);
        } finally {
            postFrameOnly(context);
        }
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).module_eval(context,block);
        } finally {
            postFrameOnly(context);
        }
    }
}
