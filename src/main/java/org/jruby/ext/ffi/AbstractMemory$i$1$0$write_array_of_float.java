/*
 * Binds a Ruby method object to AbstractMemory.write_array_of_float, so a call with one argument
 * is passed to that Java method on the receiver.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$write_array_of_float extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$write_array_of_float(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // Any receiver that is not an AbstractMemory fails this cast with ClassCastException; arg0
        // goes on unchanged, and clazz and name are ignored.
        return ((AbstractMemory) caller).write_array_of_float(context, arg0);
    }
}
