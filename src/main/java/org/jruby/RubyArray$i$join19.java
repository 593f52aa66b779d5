/*
 * Routes a Ruby call on an array to RubyArray.join19 and passes the ThreadContext in both forms.
 * It calls join19(context) when no argument is supplied and join19(context, arg1) when one is.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$join19 extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$join19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * arg1 is forwarded as received, and this wrapper does no type check or conversion on it.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).join19(context, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).join19(context);
    }

}
