/*
 * Dispatches a zero-argument call that may carry a block to RubyModule.initialize19 on the
 * receiver, which is cast to RubyModule and so must be one.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule$i$0$0$initialize19 extends JavaMethod.JavaMethodZeroBlock {
    public RubyModule$i$0$0$initialize19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, Block block) {
        preFrameOnly(context, self, name, block);
        try {
            return ((RubyModule) self).initialize19(context,block);
        } finally {
            // Runs in finally so the frame pushed above is popped even when initialize19 throws.
            postFrameOnly(context);
        }
    }
}
