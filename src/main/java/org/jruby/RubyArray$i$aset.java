/*
 * Bridges a Ruby call on an array to RubyArray.aset. The receiver is cast to RubyArray and the two
 * or three supplied arguments are forwarded in order, so the caller's argument count picks the
 * aset overload.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyArray$i$aset extends JavaMethod.JavaMethodTwoOrThree {
    public RubyArray$i$aset(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The three-argument form is declared first, but Java dispatch depends only on which overload
     * the caller invokes, not on the order of declaration.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2, IRubyObject arg3) {
        return ((RubyArray) caller).aset(arg1, arg2, arg3);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1, IRubyObject arg2) {
        return ((RubyArray) caller).aset(arg1, arg2);
    }

}
