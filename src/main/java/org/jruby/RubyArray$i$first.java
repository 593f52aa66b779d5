/*
 * Forwards a Ruby call on an array to RubyArray.first. With no argument it calls first(), and with
 * one it calls first(arg1); in both cases the receiver is cast to RubyArray first.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$first extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$first(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The ThreadContext is not passed on, so first works from the receiver and arg1 alone.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).first(arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).first();
    }

}
