/*
 * Wraps RubyKernel.new_integer19 as a method object that takes one or two arguments. Each form is
 * forwarded to the new_integer19 overload of the same arity, together with the context and caller.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$new_integer19 extends JavaMethod.JavaMethodOneOrTwo {
public RubyKernel$s$new_integer19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.new_integer19(context, caller, arg0);
    }

    /**
     * The two-argument form passes arg0 and arg1 in the order they were received.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return RubyKernel.new_integer19(context, caller, arg0, arg1);
    }
}
