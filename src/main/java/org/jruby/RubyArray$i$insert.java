/*
 * Forwards a Ruby call on an array to RubyArray.insert in one of three shapes: a single argument,
 * two arguments, or an argument array. Only the array form checks the count here, and it does so
 * only when the array is empty.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$insert extends JavaMethod.JavaMethodOneOrTwoOrN {
    public RubyArray$i$insert(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyArray) caller).insert(arg1, arg2);
    }

    /**
     * A call with three arguments has length 3, skips the check, and passes the whole array to
     * insert(args). A call with zero arguments has length 0 and reaches Arity.checkArgumentCount
     * with 1 as both bounds.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args) {
        if (args.length < 1) {
            Arity.checkArgumentCount(context.getRuntime(), args, 1, 1);
        }
        return ((RubyArray) caller).insert(args);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).insert(arg1);
    }
}
