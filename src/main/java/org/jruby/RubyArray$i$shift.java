/*
 * Sends a Ruby call on an array, with zero or one argument, to the RubyArray.shift overload of the
 * same arity. It passes the ThreadContext and casts the receiver to RubyArray.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$shift extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$shift(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * arg1 is passed as given, and this wrapper performs no check on it.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).shift(context, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).shift(context);
    }

}
