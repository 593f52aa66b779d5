/*
 * Adapts a Ruby-level call on an array into a direct Java call. Each call overload casts the
 * receiver to RubyArray and forwards its one or two arguments to the matching aref19 overload,
 * returning that result unchanged.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$aref19 extends JavaMethod.JavaMethodOneOrTwo {
    public RubyArray$i$aref19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The cast throws ClassCastException when the receiver is not a RubyArray, and no argument is
     * checked or converted before aref19 runs.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).aref19(arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyArray) caller).aref19(arg1, arg2);
    }

}
