/*
 * Routes a one-argument Ruby call to AbstractMemory.read_array_of_uint64 on the receiving object;
 * implementationClass and visibility only reach the superclass.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$1$0$read_array_of_uint64 extends JavaMethod.JavaMethodOne {

    public AbstractMemory$i$1$0$read_array_of_uint64(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // This cast fails with ClassCastException for a receiver that is not an AbstractMemory;
        // context and arg0 pass through, and clazz and name are ignored.
        return ((AbstractMemory) caller).read_array_of_uint64(context, arg0);
    }
}
