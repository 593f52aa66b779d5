/*
 * Forwards a Ruby call on a big integer to RubyBignum.to_s. It calls to_s() when no argument is
 * given and to_s(arg1) when one is, after casting the receiver to RubyBignum.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyBignum$i$to_s extends JavaMethod.JavaMethodZeroOrOne {
    public RubyBignum$i$to_s(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * No ThreadContext reaches to_s, and arg1 is passed through without any check here.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyBignum) caller).to_s(arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name) {
        return ((RubyBignum) caller).to_s();
    }

}
