/*
 * Routes Ruby calls with zero or one argument to the get_float32 overload of matching arity on an
 * AbstractMemory receiver; each override performs the same cast.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$get_float32 extends JavaMethod.JavaMethodZeroOrOne {

    public AbstractMemory$i$get_float32(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name, IRubyObject arg0) {
        // With one argument, arg0 is forwarded unchanged; clazz and name are unused, and a
        // receiver that is not an AbstractMemory throws ClassCastException.
        return ((AbstractMemory) caller).get_float32(context, arg0);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject caller, RubyModule clazz,
            String name) {
        // The no-argument call uses the context-only overload, so any behaviour for the missing
        // argument is decided inside AbstractMemory.
        return ((AbstractMemory) caller).get_float32(context);
    }
}
