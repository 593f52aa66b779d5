/*
 * Routes a Ruby call with one argument to AbstractMemory.write_array_of_uint8 on the receiver,
 * keeping no state beyond what the superclass stores.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$write_array_of_uint8 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$write_array_of_uint8(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // The cast requires an AbstractMemory receiver and raises ClassCastException otherwise;
        // arg0 is forwarded unchanged, and clazz and name are ignored.
        return ((AbstractMemory) caller).write_array_of_uint8(context, arg0);
    }
}
