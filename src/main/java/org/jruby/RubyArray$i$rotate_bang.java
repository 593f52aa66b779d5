/*
 * Forwards a Ruby call on an array to RubyArray.rotate_bang. The ThreadContext is always passed,
 * and arg1 is added only when the caller supplied one argument.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$rotate_bang extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$rotate_bang(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * Whatever rotate_bang returns is handed back unchanged. The receiver must be a RubyArray, or
     * the cast throws ClassCastException.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).rotate_bang(context, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).rotate_bang(context);
    }

}
