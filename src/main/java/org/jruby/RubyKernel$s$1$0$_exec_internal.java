/*
 * Wraps RubyKernel._exec_internal as a method object that takes an argument array, which must hold
 * exactly four values and is checked before being forwarded unchanged.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyKernel$s$1$0$_exec_internal extends JavaMethod.JavaMethodN {
public RubyKernel$s$1$0$_exec_internal(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args) {
        // Arity.checkArgumentCount runs only on a mismatch, with both minimum and maximum set to
        // 4; for example, three arguments reach the check, while four skip it.
        if (args.length != 4) Arity.checkArgumentCount(context.getRuntime(), args, 4, 4);
        return RubyKernel._exec_internal(context, caller, args);
    }
}
