/*
 * Routes Ruby calls with one or two arguments to the get_array_of_string overload of the same
 * arity on an AbstractMemory receiver. Which override runs depends only on how many arguments
 * arrive, and each one casts the receiver the same way.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$get_array_of_string extends JavaMethod.JavaMethodOneOrTwo {

    public AbstractMemory$i$get_array_of_string(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0, IRubyObject arg1) {
        // In the two-argument form, arg0 and arg1 are passed on in order without change; clazz and
        // name are ignored, and a receiver that is not an AbstractMemory throws
        // ClassCastException.
        return ((AbstractMemory) caller).get_array_of_string(context, arg0, arg1);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // The one-argument form calls the single-argument overload, so handling of the absent
        // second argument is left entirely to AbstractMemory.
        return ((AbstractMemory) caller).get_array_of_string(context, arg0);
    }

}
