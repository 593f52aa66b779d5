/*
 * Wraps RubyKernel.rand as a method object with a no-argument and a one-argument call form. Each
 * form forwards the context and caller to the rand overload of matching arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$rand extends JavaMethod.JavaMethodZeroOrOne {
public RubyKernel$s$rand(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        // No value is supplied for the missing argument here; how its absence is handled is left
        // to rand.
        return RubyKernel.rand(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.rand(context, caller, arg0);
    }
}
