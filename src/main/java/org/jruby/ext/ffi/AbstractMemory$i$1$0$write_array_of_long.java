/*
 * Forwards a Ruby call with one argument to AbstractMemory.write_array_of_long on the receiving
 * object; the constructor only feeds the superclass.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$write_array_of_long extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$write_array_of_long(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // Any receiver that is not an AbstractMemory makes this cast throw ClassCastException;
        // context and arg0 go through unchanged, and clazz and name are unused.
        return ((AbstractMemory) caller).write_array_of_long(context, arg0);
    }
}
