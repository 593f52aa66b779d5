/*
 * Forwards a one-argument Ruby call to AbstractMemory.write_array_of_float64 on the receiving
 * object; constructor values are handed to the superclass.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$write_array_of_float64 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$write_array_of_float64(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // This cast throws ClassCastException unless the receiver is an AbstractMemory; context
        // and arg0 pass through as received, and clazz and name are unused.
        return ((AbstractMemory) caller).write_array_of_float64(context, arg0);
    }
}
