/*
 * Wraps RubyKernel.rand19 as a method object with a no-argument and a one-argument call form. Each
 * form passes the context, caller and any argument to the rand19 overload of equal arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$rand19 extends JavaMethod.JavaMethodZeroOrOne {
public RubyKernel$s$rand19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        // The missing argument is not replaced by a default here; the zero-argument overload of
        // rand19 decides what it means.
        return RubyKernel.rand19(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.rand19(context, caller, arg0);
    }
}
