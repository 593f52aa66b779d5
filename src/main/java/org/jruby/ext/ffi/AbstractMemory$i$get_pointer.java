/*
 * Connects the Ruby method get_pointer to AbstractMemory, forwarding calls with zero or one
 * argument to the Java overload of the same arity.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$get_pointer extends JavaMethod.JavaMethodZeroOrOne {
    public AbstractMemory$i$get_pointer(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * The no-argument form is declared first here, but order has no effect, since each call
     * reaches the overload whose parameter list it matches.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((AbstractMemory)self).get_pointer(context);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((AbstractMemory)self).get_pointer(context, arg0);
    }
}
