/*
 * Wraps RubyKernel.respond_to_p19 as a method object for one or two arguments. Each form passes
 * only the caller and its arguments to the respond_to_p19 overload of matching arity, and leaves
 * context, clazz and name unused.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$respond_to_p19 extends JavaMethod.JavaMethodOneOrTwo {
public RubyKernel$s$respond_to_p19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * The two-argument form is declared before the one-argument form; the order does not matter
     * because Java selects each override by its parameter list.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return RubyKernel.respond_to_p19(caller, arg0, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.respond_to_p19(caller, arg0);
    }
}
