/*
 * Forwards a one-argument Ruby call to AbstractMemory.read_array_of_uint16 on the receiving
 * object; constructor arguments go directly to the superclass.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$read_array_of_uint16 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$read_array_of_uint16(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // Casting throws ClassCastException when the receiver is not an AbstractMemory; only
        // context and arg0 are passed on, while clazz and name are ignored.
        return ((AbstractMemory) caller).read_array_of_uint16(context, arg0);
    }
}
