/*
 * Binds the Ruby method read_array_of_string to AbstractMemory, forwarding calls with no argument
 * or one argument to the Java overload of the same arity.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$read_array_of_string extends JavaMethod.JavaMethodZeroOrOne {
    public AbstractMemory$i$read_array_of_string(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * Both forms return AbstractMemory's result unchanged and ignore clazz and name; a receiver of
     * another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((AbstractMemory)self).read_array_of_string(context);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((AbstractMemory)self).read_array_of_string(context, arg0);
    }
}
