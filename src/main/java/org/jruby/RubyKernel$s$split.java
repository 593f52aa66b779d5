/*
 * Wraps RubyKernel.split as a method object with zero, one or two arguments. Each form is
 * forwarded with the context and caller to the split overload of the same arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$split extends JavaMethod.JavaMethodZeroOrOneOrTwo {
public RubyKernel$s$split(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The no-argument form passes no defaults, so any missing values are left to the zero-argument
     * overload of split.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return RubyKernel.split(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.split(context, caller, arg0);
    }

    /**
     * arg0 and arg1 are forwarded in the order they were received, and clazz and name are dropped.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return RubyKernel.split(context, caller, arg0, arg1);
    }
}
