/*
 * Dispatches the Ruby method get_int16 on a memory object to AbstractMemory.get_int16, picking the
 * Java overload by argument count.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$get_int16 extends JavaMethod.JavaMethodZeroOrOne {
    public AbstractMemory$i$get_int16(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * With one argument, arg0 goes through as the raw IRubyObject, so any conversion or checking
     * of it is left to AbstractMemory.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((AbstractMemory)self).get_int16(context, arg0);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((AbstractMemory)self).get_int16(context);
    }
}
