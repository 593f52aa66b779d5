/*
 * Dispatches the Ruby method get_string to AbstractMemory.get_string, supporting calls with zero,
 * one or two arguments by forwarding each to the Java overload with the same count.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$get_string extends JavaMethod.JavaMethodZeroOrOneOrTwo {
    public AbstractMemory$i$get_string(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The two-argument form passes arg0 and arg1 in the caller's order; swapping them here would
     * change which value AbstractMemory sees as which.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((AbstractMemory)self).get_string(context, arg0, arg1);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((AbstractMemory)self).get_string(context, arg0);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((AbstractMemory)self).get_string(context);
    }
}
