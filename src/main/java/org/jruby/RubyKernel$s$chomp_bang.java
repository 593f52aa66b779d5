/*
 * Wraps RubyKernel.chomp_bang as a method object with two call forms, no argument or one argument,
 * and each forwards the context and caller to the chomp_bang overload of matching arity.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$chomp_bang extends JavaMethod.JavaMethodZeroOrOne {
public RubyKernel$s$chomp_bang(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        // The zero-argument form calls the two-parameter overload, and no default argument is
        // filled in here.
        return RubyKernel.chomp_bang(context, caller);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg0) {
        return RubyKernel.chomp_bang(context, caller, arg0);
    }
}
