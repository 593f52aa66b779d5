/*
 * Binds a one-argument Ruby call on a big integer to RubyBignum.op_mul19. It casts the receiver to
 * RubyBignum and passes the ThreadContext along with the single operand.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyBignum$i$1$0$op_mul19 extends JavaMethod.JavaMethodOne {
    public RubyBignum$i$1$0$op_mul19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * arg1 is forwarded unconverted, so any handling of its type is left to op_mul19.
     */
    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz, String name, IRubyObject arg1) {
        return ((RubyBignum) caller).op_mul19(context, arg1);
    }

}
