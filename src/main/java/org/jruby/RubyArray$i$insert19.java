/*
 * Dispatches calls to insert19 the same way. One or two arguments go straight to the matching
 * insert19 overload, and an argument array is forwarded whole after a count check that runs only
 * when the array holds no elements.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$insert19 extends JavaMethod.JavaMethodOneOrTwoOrN {
    public RubyArray$i$insert19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).insert19(arg1);
    }

    /**
     * Arity.checkArgumentCount receives the runtime from the context and bounds of 1 and 1. This
     * branch is reached only for length 0, so the array is always below that minimum there. A
     * non-empty array, such as one of length 4, skips the check and reaches insert19(args) as the
     * same reference.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args) {
        if (args.length < 1) {
            Arity.checkArgumentCount(context.getRuntime(), args, 1, 1);
        }
        return ((RubyArray) caller).insert19(args);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyArray) caller).insert19(arg1, arg2);
    }
}
