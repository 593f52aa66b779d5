/*
 * Routes the Ruby method put_ulong to AbstractMemory.put_ulong, calling the Java overload that
 * takes the same one or two arguments the caller supplied.
 */
package org.jruby.ext.ffi;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class AbstractMemory$i$put_ulong extends JavaMethod.JavaMethodOneOrTwo {
    public AbstractMemory$i$put_ulong(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }
    
    /**
     * arg0 and arg1 keep their positions when forwarded, and the receiver is cast to
     * AbstractMemory without any check.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((AbstractMemory)self).put_ulong(context, arg0, arg1);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((AbstractMemory)self).put_ulong(context, arg0);
    }
}
