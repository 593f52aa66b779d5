/*
 * Routes a one-argument Ruby call to AbstractMemory.read_array_of_int8 on the receiver; the
 * constructor's two values are simply handed to the superclass.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$read_array_of_int8 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$read_array_of_int8(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // This cast throws ClassCastException unless the receiver is an AbstractMemory; context
        // and arg0 go through untouched, and clazz and name are ignored.
        return ((AbstractMemory) caller).read_array_of_int8(context, arg0);
    }
}
