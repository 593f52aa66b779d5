/*
 * Wraps RubyKernel.srand as a method object with a one-argument and a no-argument call form. Each
 * form passes the context, caller and any argument to the srand overload of equal arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$srand extends JavaMethod.JavaMethodZeroOrOne {
public RubyKernel$s$srand(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.srand(context, caller, arg0);
    }

    /**
     * No value is substituted for the absent argument; the zero-argument overload of srand handles
     * that case.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return RubyKernel.srand(context, caller);
    }
}
