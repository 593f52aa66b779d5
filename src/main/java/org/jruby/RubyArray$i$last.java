/*
 * Forwards a Ruby call on an array to RubyArray.last, choosing last() for no argument and
 * last(arg1) for one. The receiver is cast to RubyArray and the result is returned unchanged.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$last extends JavaMethod.JavaMethodZeroOrOne {
    public RubyArray$i$last(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * No ThreadContext reaches last in either form.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyArray) caller).last(arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyArray) caller).last();
    }

}
