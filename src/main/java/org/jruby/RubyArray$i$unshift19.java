/*
 * Forwards a Ruby call on an array to RubyArray.unshift19 in three shapes: no arguments, one
 * argument, or an argument array. No ThreadContext is forwarded, and the receiver is cast to
 * RubyArray on every path.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$unshift19 extends JavaMethod.JavaMethodZeroOrOneOrN {
    public RubyArray$i$unshift19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The array form passes args as the same array reference with no length check in this wrapper,
     * so an empty array also reaches unshift19(args).
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject[] args) {
        return ((RubyArray) caller).unshift19(args);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).unshift19(arg1);
    }
    
    /**
     * The zero-argument form calls unshift19() directly rather than building an empty array.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).unshift19();
    }

}
