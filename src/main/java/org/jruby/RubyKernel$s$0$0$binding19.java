/*
 * Wraps RubyKernel.binding19 as a method object whose only call form takes no arguments plus a
 * block, and passes the context, caller and block straight through.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$0$0$binding19 extends JavaMethod.JavaMethodZeroBlock {
public RubyKernel$s$0$0$binding19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        // The clazz and name parameters are dropped, so binding19 never sees them.
        return RubyKernel.binding19(context, caller, block);
    }
}
