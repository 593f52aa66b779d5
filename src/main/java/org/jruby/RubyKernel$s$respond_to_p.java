/*
 * Wraps RubyKernel.respond_to_p as a method object that takes one or two arguments, and forwards
 * the caller and arguments to the overload of equal arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$respond_to_p extends JavaMethod.JavaMethodOneOrTwo {
public RubyKernel$s$respond_to_p(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The context parameter is not forwarded: respond_to_p receives only the caller and arg0, and
     * the same holds for the two-argument form below.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.respond_to_p(caller, arg0);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return RubyKernel.respond_to_p(caller, arg0, arg1);
    }
}
