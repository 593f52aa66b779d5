/*
 * Forwards a Ruby call on an array to RubyArray.cycle with the ThreadContext and Block. The
 * zero-argument form calls cycle(context, block), and the one-argument form places arg1 between
 * them.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$cycle extends JavaMethod.JavaMethodZeroOrOneBlock {
    public RubyArray$i$cycle(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * Neither overload inspects the block or the argument before forwarding, so the receiver cast
     * is the only step that can fail here.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, Block block) {
        return ((RubyArray) caller).cycle(context, block);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, Block block) {
        return ((RubyArray) caller).cycle(context, arg1, block);
    }

}
