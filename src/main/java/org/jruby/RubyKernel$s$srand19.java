/*
 * Wraps RubyKernel.srand19 as a method object with a no-argument and a one-argument call form.
 * Each form forwards the context, caller and any argument to the srand19 overload of matching
 * arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$srand19 extends JavaMethod.JavaMethodZeroOrOne {
public RubyKernel$s$srand19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    /**
     * Nothing is filled in for the missing argument here; the zero-argument overload of srand19
     * decides how that case behaves.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return RubyKernel.srand19(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.srand19(context, caller, arg0);
    }
}
