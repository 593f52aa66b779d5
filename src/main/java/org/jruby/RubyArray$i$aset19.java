/*
 * Forwards a Ruby call on an array to aset19 in the same way: each overload casts the receiver to
 * RubyArray and passes its two or three arguments through unchanged, returning whatever aset19
 * returns. No ThreadContext reaches the target.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$aset19 extends JavaMethod.JavaMethodTwoOrThree {
    public RubyArray$i$aset19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyArray) caller).aset19(arg1, arg2);
    }

    /**
     * A receiver that is not a RubyArray fails the cast with ClassCastException before aset19
     * runs.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3) {
        return ((RubyArray) caller).aset19(arg1, arg2, arg3);
    }

}
