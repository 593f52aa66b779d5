/*
 * Maps a Ruby call on an array with zero or one argument onto RubyArray.pop. The ThreadContext is
 * forwarded in both cases, along with the receiver cast to RubyArray.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$pop extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$pop(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * With an argument the call becomes pop(context, arg1), and the argument is not inspected
     * here.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).pop(context, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).pop(context);
    }

}
