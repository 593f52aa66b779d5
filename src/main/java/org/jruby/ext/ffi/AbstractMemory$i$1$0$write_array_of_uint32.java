/*
 * Binds a Ruby method object to AbstractMemory.write_array_of_uint32, so a one-argument call is
 * forwarded to that Java method on the receiver.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$write_array_of_uint32 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$write_array_of_uint32(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // A receiver of any other type makes this cast throw ClassCastException; arg0 goes on
        // unchanged, and clazz and name are not used.
        return ((AbstractMemory) caller).write_array_of_uint32(context, arg0);
    }
}
