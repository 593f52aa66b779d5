/*
 * Wraps RubyKernel.new_complex as a method object that accepts zero, one or two arguments. Each
 * override forwards to the new_complex overload of the same arity with the context and caller, so
 * all argument handling stays in new_complex.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$new_complex extends JavaMethod.JavaMethodZeroOrOneOrTwo {
public RubyKernel$s$new_complex(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The overrides are listed in the order one, zero, two arguments; the order has no effect
     * because Java selects each one by its parameter list.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.new_complex(context, caller, arg0);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return RubyKernel.new_complex(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return RubyKernel.new_complex(context, caller, arg0, arg1);
    }
}
